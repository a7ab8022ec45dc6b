/*
 * Supplies a MediaDao by handing the database from one provider to MediaUploadModule.mediaDao. get
 * calls provideInstance, which resolves the provider each time. The component bypasses the
 * provider and calls proxyMediaDao with its parent's database. Nothing is cached here.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.android.storage.dao.MediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridMediaUploadService_MediaUploadModule_MediaDaoFactory implements
    Factory<MediaDao> {
  private final GridMediaUploadService.MediaUploadModule module;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  public GridMediaUploadService_MediaUploadModule_MediaDaoFactory(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    this.module = module;
    this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
  }

  @Override
  public MediaDao get() {
    return provideInstance(module, unumRoomDatabaseProvider);
  }

  public static MediaDao provideInstance(
      GridMediaUploadService.MediaUploadModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    // The database is fetched from the provider anew on each call, with no reuse between calls.
    return proxyMediaDao(module, unumRoomDatabaseProvider.get());
  }

  public static GridMediaUploadService_MediaUploadModule_MediaDaoFactory create(
      GridMediaUploadService.MediaUploadModule module, Provider<UnumRoomDatabase> unumRoomDatabaseProvider) {
    return new GridMediaUploadService_MediaUploadModule_MediaDaoFactory(module, unumRoomDatabaseProvider);
  }

  /**
   * A null from the module's mediaDao becomes a NullPointerException with this message, so a null
   * MediaDao is never handed out.
   */
  public static MediaDao proxyMediaDao(
      GridMediaUploadService.MediaUploadModule instance, UnumRoomDatabase unumRoomDatabase) {
    return Preconditions.checkNotNull(
        instance.mediaDao(unumRoomDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
