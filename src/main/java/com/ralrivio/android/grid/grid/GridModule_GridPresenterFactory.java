/*
 * Adapts GridModule.GridPresenter(listener, analytics) to a Provider. get() passes the stored
 * module and providers to provideInstance(), which pulls one listener and one analytics object and
 * hands them to proxyGridPresenter(). That last step calls the module and rejects a null presenter
 * with a NullPointerException. Nothing is cached, so each get() asks both providers and the module
 * again.
 */
package com.ralrivio.android.grid.grid;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridModule_GridPresenterFactory implements Factory<GridPresenter> {
  private final GridModule module;

  private final Provider<GridSelectionListener> gridSelectionListenerProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public GridModule_GridPresenterFactory(
      GridModule module,
      Provider<GridSelectionListener> gridSelectionListenerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.module = module;
    this.gridSelectionListenerProvider = gridSelectionListenerProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public GridPresenter get() {
    return provideInstance(module, gridSelectionListenerProvider, firebaseAnalyticsProvider);
  }

  public static GridPresenter provideInstance(
      GridModule module,
      Provider<GridSelectionListener> gridSelectionListenerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    // Both providers are read on every call, listener first, before the module method runs. A
    // failure in either one, such as the parent returning null, stops the call before any
    // presenter is built.
    return proxyGridPresenter(
        module, gridSelectionListenerProvider.get(), firebaseAnalyticsProvider.get());
  }

  public static GridModule_GridPresenterFactory create(
      GridModule module,
      Provider<GridSelectionListener> gridSelectionListenerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new GridModule_GridPresenterFactory(
        module, gridSelectionListenerProvider, firebaseAnalyticsProvider);
  }

  /**
   * Can be called with values already in hand, without going through the providers. The null check
   * still applies to what the module returns.
   */
  public static GridPresenter proxyGridPresenter(
      GridModule instance,
      GridSelectionListener gridSelectionListener,
      FirebaseAnalytics firebaseAnalytics) {
    return Preconditions.checkNotNull(
        instance.GridPresenter(gridSelectionListener, firebaseAnalytics),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
