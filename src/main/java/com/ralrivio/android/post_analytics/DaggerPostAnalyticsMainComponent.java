/*
 * Builds the object graph that fills a PostAnalyticsMainInteractor with its presenter and its
 * scroll listener. A Builder must receive both a PostAnalyticsMainModule and a parent component
 * before build(). initialize then wraps the module's presenter factory in a DoubleCheck provider,
 * so the presenter is created on the first injection and that same instance is reused by every
 * later inject call on this component. The scroll listener is not cached here: each injection asks
 * the parent component for it again and rejects a null answer.
 */
package com.ralrivio.android.post_analytics;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPostAnalyticsMainComponent implements PostAnalyticsMainComponent {
  private Provider<PostAnalyticsMainPresenter> PostAnalyticsMainPresenterProvider;

  private PostAnalyticsMainBuilder.ParentComponent parentComponent;

  private DaggerPostAnalyticsMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck makes the factory lazy and memoizing; without it, each inject would call the
    // module's provider method again and could receive a different presenter.
    this.PostAnalyticsMainPresenterProvider =
        DoubleCheck.provider(
            PostAnalyticsMainModule_PostAnalyticsMainPresenterFactory.create(
                builder.postAnalyticsMainModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(PostAnalyticsMainInteractor postAnalyticsMainInteractor) {
    injectPostAnalyticsMainInteractor(postAnalyticsMainInteractor);
  }

  private PostAnalyticsMainInteractor injectPostAnalyticsMainInteractor(
      PostAnalyticsMainInteractor instance) {
    // The presenter is assigned first and the listener second, so a null listener from the parent
    // throws NullPointerException after the presenter has already been set on the instance.
    ViewInteractor_MembersInjector.injectPresenter(
        instance, PostAnalyticsMainPresenterProvider.get());
    PostAnalyticsMainInteractor_MembersInjector.injectPostAnalyticsScrollListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.postAnalyticsScrollListener(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private PostAnalyticsMainModule postAnalyticsMainModule;

    private PostAnalyticsMainBuilder.ParentComponent parentComponent;

    private Builder() {}

    public PostAnalyticsMainComponent build() {
      if (postAnalyticsMainModule == null) {
        throw new IllegalStateException(
            PostAnalyticsMainModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            PostAnalyticsMainBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPostAnalyticsMainComponent(this);
    }

    public Builder postAnalyticsMainModule(PostAnalyticsMainModule postAnalyticsMainModule) {
      this.postAnalyticsMainModule = Preconditions.checkNotNull(postAnalyticsMainModule);
      return this;
    }

    public Builder parentComponent(PostAnalyticsMainBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
