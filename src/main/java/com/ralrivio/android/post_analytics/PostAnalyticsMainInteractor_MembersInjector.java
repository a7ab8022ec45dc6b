/*
 * Injects a PostAnalyticsMainInteractor from two supplied providers. injectMembers pulls one value
 * from each provider per call and assigns the presenter through ViewInteractor_MembersInjector. It
 * assigns the scroll listener by writing the interactor's field directly. The static
 * injectPostAnalyticsScrollListener is the same field write that DaggerPostAnalyticsMainComponent
 * calls, so both paths set the field in the same way.
 */
package com.ralrivio.android.post_analytics;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostAnalyticsMainInteractor_MembersInjector
    implements MembersInjector<PostAnalyticsMainInteractor> {
  private final Provider<PostAnalyticsMainPresenter> presenterProvider;

  private final Provider<PostAnalyticsScrollListener> postAnalyticsScrollListenerProvider;

  public PostAnalyticsMainInteractor_MembersInjector(
      Provider<PostAnalyticsMainPresenter> presenterProvider,
      Provider<PostAnalyticsScrollListener> postAnalyticsScrollListenerProvider) {
    this.presenterProvider = presenterProvider;
    this.postAnalyticsScrollListenerProvider = postAnalyticsScrollListenerProvider;
  }

  public static MembersInjector<PostAnalyticsMainInteractor> create(
      Provider<PostAnalyticsMainPresenter> presenterProvider,
      Provider<PostAnalyticsScrollListener> postAnalyticsScrollListenerProvider) {
    return new PostAnalyticsMainInteractor_MembersInjector(
        presenterProvider, postAnalyticsScrollListenerProvider);
  }

  @Override
  public void injectMembers(PostAnalyticsMainInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Unlike the component path, this path makes no null check: whatever the provider returns,
    // null included, is stored in the field.
    injectPostAnalyticsScrollListener(instance, postAnalyticsScrollListenerProvider.get());
  }

  public static void injectPostAnalyticsScrollListener(
      PostAnalyticsMainInteractor instance,
      PostAnalyticsScrollListener postAnalyticsScrollListener) {
    instance.postAnalyticsScrollListener = postAnalyticsScrollListener;
  }
}
