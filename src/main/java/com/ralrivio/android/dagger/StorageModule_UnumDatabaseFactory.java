/*
 * Supplies UnumRoomDatabase by passing the Application to StorageModule.unumDatabase. get() goes
 * through provideInstance, which fetches the Application at call time, and then proxyUnumDatabase,
 * which throws NullPointerException if the module returns null. Nothing is cached here, so each
 * get() calls the module, and a single shared database depends on the caller wrapping this
 * factory.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.ralrivio.android.storage.UnumRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_UnumDatabaseFactory implements Factory<UnumRoomDatabase> {
  private final StorageModule module;

  private final Provider<Application> applicationProvider;

  public StorageModule_UnumDatabaseFactory(
      StorageModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UnumRoomDatabase get() {
    return provideInstance(module, applicationProvider);
  }

  public static UnumRoomDatabase provideInstance(
      StorageModule module, Provider<Application> applicationProvider) {
    return proxyUnumDatabase(module, applicationProvider.get());
  }

  public static StorageModule_UnumDatabaseFactory create(
      StorageModule module, Provider<Application> applicationProvider) {
    return new StorageModule_UnumDatabaseFactory(module, applicationProvider);
  }

  /**
   * Arguments are passed unchecked; only the result is tested for null.
   */
  public static UnumRoomDatabase proxyUnumDatabase(StorageModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.unumDatabase(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
