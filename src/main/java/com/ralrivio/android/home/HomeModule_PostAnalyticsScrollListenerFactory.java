/*
 * Supplies a PostAnalyticsScrollListener by passing a ScrollManager, fetched from its provider, to
 * the module's postAnalyticsScrollListener method. It takes the same ScrollManager input type as
 * the grid scroll listener and scroll stream factories, though each of them resolves it through
 * its own provider field.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_PostAnalyticsScrollListenerFactory
    implements Factory<PostAnalyticsScrollListener> {
  private final HomeModule module;

  private final Provider<ScrollManager> scrollManagerProvider;

  public HomeModule_PostAnalyticsScrollListenerFactory(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    this.module = module;
    this.scrollManagerProvider = scrollManagerProvider;
  }

  @Override
  public PostAnalyticsScrollListener get() {
    return provideInstance(module, scrollManagerProvider);
  }

  public static PostAnalyticsScrollListener provideInstance(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    // The lookup happens here on every call, so the listener is built against whatever manager the
    // provider yields at that time.
    return proxyPostAnalyticsScrollListener(module, scrollManagerProvider.get());
  }

  public static HomeModule_PostAnalyticsScrollListenerFactory create(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    return new HomeModule_PostAnalyticsScrollListenerFactory(module, scrollManagerProvider);
  }

  public static PostAnalyticsScrollListener proxyPostAnalyticsScrollListener(
      HomeModule instance, ScrollManager scrollManager) {
    // A null listener triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.postAnalyticsScrollListener(scrollManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
