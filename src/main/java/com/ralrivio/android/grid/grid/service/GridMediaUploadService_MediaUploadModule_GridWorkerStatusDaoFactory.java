/*
 * Supplies a GridWorkerStatusDao by passing the database from one provider to
 * MediaUploadModule.gridWorkerStatusDao. get goes through provideInstance, which resolves the
 * provider on each call. The component calls the static proxyGridWorkerStatusDao directly with the
 * parent's database. No DAO is cached between calls.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.android.storage.dao.GridWorkerStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridMediaUploadService_MediaUploadModule_GridWorkerStatusDaoFactory implements
    Factory<GridWorkerStatusDao> {
  private final GridMediaUploadService.MediaUploadModule module;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  public GridMediaUploadService_MediaUploadModule_GridWorkerStatusDaoFactory(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    this.module = module;
    this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
  }

  @Override
  public GridWorkerStatusDao get() {
    return provideInstance(module, unumRoomDatabaseProvider);
  }

  public static GridWorkerStatusDao provideInstance(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    // The provider is asked for the database on every call, so the DAO is built against whatever
    // database it returns at that time.
    return proxyGridWorkerStatusDao(module, unumRoomDatabaseProvider.get());
  }

  public static GridMediaUploadService_MediaUploadModule_GridWorkerStatusDaoFactory create(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    return new GridMediaUploadService_MediaUploadModule_GridWorkerStatusDaoFactory(module, unumRoomDatabaseProvider);
  }

  /**
   * A null DAO from the module is rejected with a NullPointerException carrying this message.
   */
  public static GridWorkerStatusDao proxyGridWorkerStatusDao(
      GridMediaUploadService.MediaUploadModule instance, UnumRoomDatabase unumRoomDatabase) {
    return Preconditions.checkNotNull(
        instance.gridWorkerStatusDao(unumRoomDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
