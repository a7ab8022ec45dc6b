/*
 * Fills the six dependency fields of a GridMediaUploadService by assigning them directly. An
 * injector instance holds one provider per field. injectMembers resolves each provider once, in a
 * fixed order, and passes the result to the matching static inject method. Those static methods
 * are also called on their own by the component in this package, which supplies values without
 * going through providers. Because the fields are assigned from another class, they cannot be
 * private in GridMediaUploadService.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.CachedFeatures;
import com.ralrivio.android.grid.grid.GridRepository;
import com.ralrivio.android.storage.dao.GridWorkerStatusDao;
import com.ralrivio.android.storage.dao.MediaDao;
import com.ralrivio.android.storage.dao.UploadStatusDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridMediaUploadService_MembersInjector implements
    MembersInjector<GridMediaUploadService> {
  private final Provider<GridRepository> gridRepositoryProvider;

  private final Provider<MediaDao> mediaDaoProvider;

  private final Provider<GridWorkerStatusDao> gridWorkerStatusDaoProvider;

  private final Provider<UploadStatusDao> uploadStatusDaoProvider;

  private final Provider<CachedFeatures> cachedFeaturesProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * The providers are stored as given and are not checked for null. A null provider shows up only
   * when injectMembers calls it.
   */
  public GridMediaUploadService_MembersInjector(
      Provider<GridRepository> gridRepositoryProvider,
      Provider<MediaDao> mediaDaoProvider,
      Provider<GridWorkerStatusDao> gridWorkerStatusDaoProvider,
      Provider<UploadStatusDao> uploadStatusDaoProvider,
      Provider<CachedFeatures> cachedFeaturesProvider,
      Provider<Navigator> navigatorProvider) {
    this.gridRepositoryProvider = gridRepositoryProvider;
    this.mediaDaoProvider = mediaDaoProvider;
    this.gridWorkerStatusDaoProvider = gridWorkerStatusDaoProvider;
    this.uploadStatusDaoProvider = uploadStatusDaoProvider;
    this.cachedFeaturesProvider = cachedFeaturesProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<GridMediaUploadService> create(
      Provider<GridRepository> gridRepositoryProvider,
      Provider<MediaDao> mediaDaoProvider,
      Provider<GridWorkerStatusDao> gridWorkerStatusDaoProvider,
      Provider<UploadStatusDao> uploadStatusDaoProvider,
      Provider<CachedFeatures> cachedFeaturesProvider,
      Provider<Navigator> navigatorProvider) {
    return new GridMediaUploadService_MembersInjector(gridRepositoryProvider, mediaDaoProvider, gridWorkerStatusDaoProvider, uploadStatusDaoProvider, cachedFeaturesProvider, navigatorProvider);
  }

  /**
   * The six providers are resolved in this order: repository, media DAO, worker status DAO, upload
   * status DAO, cached features, navigator. If one throws, the fields already assigned stay set
   * and the rest keep their earlier values.
   */
  @Override
  public void injectMembers(GridMediaUploadService instance) {
    injectGridRepository(instance, gridRepositoryProvider.get());
    injectMediaDao(instance, mediaDaoProvider.get());
    injectGridWorkerStatusDao(instance, gridWorkerStatusDaoProvider.get());
    injectUploadStatusDao(instance, uploadStatusDaoProvider.get());
    injectCachedFeatures(instance, cachedFeaturesProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  /**
   * The static inject methods assign their argument without a null check, so whatever the caller
   * passes, null included, ends up in the field.
   */
  public static void injectGridRepository(GridMediaUploadService instance,
      GridRepository gridRepository) {
    instance.gridRepository = gridRepository;
  }

  public static void injectMediaDao(GridMediaUploadService instance, MediaDao mediaDao) {
    instance.mediaDao = mediaDao;
  }

  public static void injectGridWorkerStatusDao(GridMediaUploadService instance,
      GridWorkerStatusDao gridWorkerStatusDao) {
    instance.gridWorkerStatusDao = gridWorkerStatusDao;
  }

  public static void injectUploadStatusDao(GridMediaUploadService instance,
      UploadStatusDao uploadStatusDao) {
    instance.uploadStatusDao = uploadStatusDao;
  }

  public static void injectCachedFeatures(GridMediaUploadService instance,
      CachedFeatures cachedFeatures) {
    instance.cachedFeatures = cachedFeatures;
  }

  public static void injectNavigator(GridMediaUploadService instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
