/*
 * Supplies an UploadStatusDao by passing the database from one provider to
 * MediaUploadModule.uploadStatusDao. get delegates to provideInstance, which resolves the provider
 * on every call. The component instead calls proxyUploadStatusDao directly with the database from
 * its parent. No DAO is kept between calls.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.android.storage.dao.UploadStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridMediaUploadService_MediaUploadModule_UploadStatusDaoFactory implements
    Factory<UploadStatusDao> {
  private final GridMediaUploadService.MediaUploadModule module;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  public GridMediaUploadService_MediaUploadModule_UploadStatusDaoFactory(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    this.module = module;
    this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
  }

  @Override
  public UploadStatusDao get() {
    return provideInstance(module, unumRoomDatabaseProvider);
  }

  public static UploadStatusDao provideInstance(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    // The provider is resolved on each call, so repeated get calls may each produce a separate
    // DAO.
    return proxyUploadStatusDao(module, unumRoomDatabaseProvider.get());
  }

  public static GridMediaUploadService_MediaUploadModule_UploadStatusDaoFactory create(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    return new GridMediaUploadService_MediaUploadModule_UploadStatusDaoFactory(module, unumRoomDatabaseProvider);
  }

  /**
   * A null from the module's uploadStatusDao is refused with a NullPointerException and this
   * message, instead of being returned.
   */
  public static UploadStatusDao proxyUploadStatusDao(
      GridMediaUploadService.MediaUploadModule instance, UnumRoomDatabase unumRoomDatabase) {
    return Preconditions.checkNotNull(
        instance.uploadStatusDao(unumRoomDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
