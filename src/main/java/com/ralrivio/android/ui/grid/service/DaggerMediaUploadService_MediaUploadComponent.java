package com.ralrivio.android.ui.grid.service;

import dagger.internal.Preconditions;

/**
 * Component for MediaUploadService. The service declares no injected fields, so injection sets
 * nothing; the parent component is only required to be present.
 */
public final class DaggerMediaUploadService_MediaUploadComponent implements MediaUploadService.MediaUploadComponent {
  private DaggerMediaUploadService_MediaUploadComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(MediaUploadService service) {}

  public static final class Builder {
    private MediaUploadService.ParentComponent parentComponent;

    private Builder() {}

    public MediaUploadService.MediaUploadComponent build() {
      if (parentComponent == null) {
        throw new IllegalStateException(MediaUploadService.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMediaUploadService_MediaUploadComponent(this);
    }

    public Builder parentComponent(MediaUploadService.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
