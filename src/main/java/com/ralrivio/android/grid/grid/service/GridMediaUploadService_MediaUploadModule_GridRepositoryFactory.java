/*
 * Supplies a GridRepository from GridMediaUploadService.MediaUploadModule, using a Room database
 * and a Retrofit wrapper taken from two providers. get calls provideInstance, which resolves both
 * providers on every call and passes them to proxyGridRepository. The component in this package
 * skips the providers and calls proxyGridRepository directly with values from its parent
 * component. No instance is kept, so every call produces whatever the module returns at that
 * moment.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.grid.grid.GridRepository;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.storage.UnumRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridMediaUploadService_MediaUploadModule_GridRepositoryFactory implements Factory<GridRepository> {
  private final GridMediaUploadService.MediaUploadModule module;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  private final Provider<UnumRetrofit> unumRetrofitProvider;

  public GridMediaUploadService_MediaUploadModule_GridRepositoryFactory(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<UnumRetrofit> unumRetrofitProvider) {
    this.module = module;
    this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
    this.unumRetrofitProvider = unumRetrofitProvider;
  }

  @Override
  public GridRepository get() {
    return provideInstance(module, unumRoomDatabaseProvider, unumRetrofitProvider);
  }

  public static GridRepository provideInstance(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<UnumRetrofit> unumRetrofitProvider) {
    // The database provider is resolved before the Retrofit provider. Both are fetched again on
    // each call.
    return proxyGridRepository(module, unumRoomDatabaseProvider.get(), unumRetrofitProvider.get());
  }

  public static GridMediaUploadService_MediaUploadModule_GridRepositoryFactory create(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<UnumRetrofit> unumRetrofitProvider) {
    return new GridMediaUploadService_MediaUploadModule_GridRepositoryFactory(module, unumRoomDatabaseProvider, unumRetrofitProvider);
  }

  /**
   * The module's result is null-checked, so a null repository raises a NullPointerException with
   * this message instead of being injected.
   */
  public static GridRepository proxyGridRepository(
      GridMediaUploadService.MediaUploadModule instance, UnumRoomDatabase unumRoomDatabase, UnumRetrofit unumRetrofit) {
    return Preconditions.checkNotNull(
        instance.gridRepository(unumRoomDatabase, unumRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
