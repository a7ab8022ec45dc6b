/*
 * Adapts PostAnalyticsMainModule to a Factory in which every get() calls the module's
 * PostAnalyticsMainPresenter() method anew. Any reuse of one presenter must come from a wrapper
 * such as the DoubleCheck the component applies.
 */
package com.ralrivio.android.post_analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PostAnalyticsMainModule_PostAnalyticsMainPresenterFactory
    implements Factory<PostAnalyticsMainPresenter> {
  private final PostAnalyticsMainModule module;

  public PostAnalyticsMainModule_PostAnalyticsMainPresenterFactory(
      PostAnalyticsMainModule module) {
    this.module = module;
  }

  @Override
  public PostAnalyticsMainPresenter get() {
    return provideInstance(module);
  }

  public static PostAnalyticsMainPresenter provideInstance(PostAnalyticsMainModule module) {
    return proxyPostAnalyticsMainPresenter(module);
  }

  public static PostAnalyticsMainModule_PostAnalyticsMainPresenterFactory create(
      PostAnalyticsMainModule module) {
    return new PostAnalyticsMainModule_PostAnalyticsMainPresenterFactory(module);
  }

  public static PostAnalyticsMainPresenter proxyPostAnalyticsMainPresenter(
      PostAnalyticsMainModule instance) {
    // A null returned by the module method becomes a NullPointerException with this message,
    // rather than a null presenter.
    return Preconditions.checkNotNull(
        instance.PostAnalyticsMainPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
