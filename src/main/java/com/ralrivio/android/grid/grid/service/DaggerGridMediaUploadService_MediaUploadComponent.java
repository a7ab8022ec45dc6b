/*
 * Builds the object graph for GridMediaUploadService. A Builder collects a MediaUploadModule and a
 * ParentComponent, and inject fills six fields of the service. Four of them, the repository and
 * three DAOs, come from the module's provides methods through the factories' static proxy methods,
 * each given the parent's database (and its Retrofit wrapper for the repository). The other two
 * come straight from the parent. Nothing is cached: each inject call asks the parent for the
 * database four times and builds new module outputs.
 */
package com.ralrivio.android.grid.grid.service;

import com.ralrivio.android.grid.grid.GridRepository;
import com.ralrivio.android.storage.dao.GridWorkerStatusDao;
import com.ralrivio.android.storage.dao.MediaDao;
import com.ralrivio.android.storage.dao.UploadStatusDao;

import dagger.internal.Preconditions;

public final class DaggerGridMediaUploadService_MediaUploadComponent implements GridMediaUploadService.MediaUploadComponent {
  private GridMediaUploadService.MediaUploadModule mediaUploadModule;

  private GridMediaUploadService.ParentComponent parentComponent;

  private DaggerGridMediaUploadService_MediaUploadComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each parent result is null-checked before use, so a null database or Retrofit from the parent
   * fails with a NullPointerException here instead of reaching the module.
   */
  private GridRepository getGridRepository() {
    return GridMediaUploadService_MediaUploadModule_GridRepositoryFactory.proxyGridRepository(mediaUploadModule,
        Preconditions.checkNotNull(parentComponent.unumDatabase(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(parentComponent.unumRetrofit(), "Cannot return null from a non-@Nullable component method"));
  }

  private MediaDao getMediaDao() {
    return GridMediaUploadService_MediaUploadModule_MediaDaoFactory.proxyMediaDao(mediaUploadModule,
        Preconditions.checkNotNull(parentComponent.unumDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  private GridWorkerStatusDao getGridWorkerStatusDao() {
    return GridMediaUploadService_MediaUploadModule_GridWorkerStatusDaoFactory.proxyGridWorkerStatusDao(mediaUploadModule,
        Preconditions.checkNotNull(parentComponent.unumDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  private UploadStatusDao getUploadStatusDao() {
    return GridMediaUploadService_MediaUploadModule_UploadStatusDaoFactory.proxyUploadStatusDao(mediaUploadModule,
        Preconditions.checkNotNull(parentComponent.unumDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The fields are copied from the builder. build has already defaulted the module and required
   * the parent, so neither field is null when the getters run.
   */
  private void initialize(final Builder builder) {
    this.mediaUploadModule = builder.mediaUploadModule;
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(GridMediaUploadService gridMediaUploadService) {
    injectGridMediaUploadService(gridMediaUploadService);
  }

  /**
   * Fields are set in a fixed order: repository, media DAO, worker status DAO, upload status DAO,
   * cached features, navigator. If a later lookup throws, the fields set before it stay assigned
   * on the instance.
   */
  private GridMediaUploadService injectGridMediaUploadService(GridMediaUploadService instance) {
    GridMediaUploadService_MembersInjector.injectGridRepository(instance, getGridRepository());
    GridMediaUploadService_MembersInjector.injectMediaDao(instance, getMediaDao());
    GridMediaUploadService_MembersInjector.injectGridWorkerStatusDao(instance, getGridWorkerStatusDao());
    GridMediaUploadService_MembersInjector.injectUploadStatusDao(instance, getUploadStatusDao());
    GridMediaUploadService_MembersInjector.injectCachedFeatures(instance, Preconditions.checkNotNull(parentComponent.cachedFeatures(), "Cannot return null from a non-@Nullable component method"));
    GridMediaUploadService_MembersInjector.injectNavigator(instance, Preconditions.checkNotNull(parentComponent.navigator(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private GridMediaUploadService.MediaUploadModule mediaUploadModule;

    private GridMediaUploadService.ParentComponent parentComponent;

    private Builder() {
    }

    /**
     * A missing module is replaced by a new default MediaUploadModule. A missing parent cannot be
     * defaulted, so build throws an IllegalStateException naming the ParentComponent class.
     */
    public GridMediaUploadService.MediaUploadComponent build() {
      if (mediaUploadModule == null) {
        this.mediaUploadModule = new GridMediaUploadService.MediaUploadModule();
      }
      if (parentComponent == null) {
        throw new IllegalStateException(GridMediaUploadService.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGridMediaUploadService_MediaUploadComponent(this);
    }

    /**
     * Null is rejected here at once, so a caller that passes null fails at the setter rather than
     * silently getting the default module at build.
     */
    public Builder mediaUploadModule(GridMediaUploadService.MediaUploadModule mediaUploadModule) {
      this.mediaUploadModule = Preconditions.checkNotNull(mediaUploadModule);
      return this;
    }

    /**
     * The null check is done eagerly. This makes a null parent fail here, while a parent that was
     * never set fails only in build.
     */
    public Builder parentComponent(GridMediaUploadService.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
