/*
 * Adapts GridModule.gridRefreshWorker(repository, draftId) to a Provider. get() goes through
 * provideInstance(), which pulls a repository and a draft id from the stored providers and passes
 * them to proxyGridRefreshWorker(). That step calls the module and turns a null worker into a
 * NullPointerException. Each get() repeats every call, so the repository and draft id are only
 * shared when the providers passed in cache them, as DaggerGridComponent's do.
 */
package com.ralrivio.android.grid.grid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridModule_GridRefreshWorkerFactory implements Factory<GridRefreshWorker> {
  private final GridModule module;

  private final Provider<GridRepository> gridRepositoryProvider;

  private final Provider<String> draftIdProvider;

  public GridModule_GridRefreshWorkerFactory(
      GridModule module,
      Provider<GridRepository> gridRepositoryProvider,
      Provider<String> draftIdProvider) {
    this.module = module;
    this.gridRepositoryProvider = gridRepositoryProvider;
    this.draftIdProvider = draftIdProvider;
  }

  @Override
  public GridRefreshWorker get() {
    return provideInstance(module, gridRepositoryProvider, draftIdProvider);
  }

  public static GridRefreshWorker provideInstance(
      GridModule module,
      Provider<GridRepository> gridRepositoryProvider,
      Provider<String> draftIdProvider) {
    // The repository is requested before the draft id. With caching providers, a second call
    // within one component receives the same two objects as the first.
    return proxyGridRefreshWorker(module, gridRepositoryProvider.get(), draftIdProvider.get());
  }

  public static GridModule_GridRefreshWorkerFactory create(
      GridModule module,
      Provider<GridRepository> gridRepositoryProvider,
      Provider<String> draftIdProvider) {
    return new GridModule_GridRefreshWorkerFactory(module, gridRepositoryProvider, draftIdProvider);
  }

  public static GridRefreshWorker proxyGridRefreshWorker(
      GridModule instance, GridRepository gridRepository, String draftId) {
    return Preconditions.checkNotNull(
        instance.gridRefreshWorker(gridRepository, draftId),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
