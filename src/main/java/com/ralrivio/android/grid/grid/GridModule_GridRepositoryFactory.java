/*
 * Supplies a GridRepository to Dagger by taking a Room database and a Retrofit wrapper from two
 * providers and passing them to GridModule.gridRepository. get delegates to provideInstance, which
 * resolves both providers on every call and hands the results to proxyGridRepository. Nothing is
 * cached here, so each get returns whatever the module builds for that call.
 */
package com.ralrivio.android.grid.grid;

import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.storage.UnumRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GridModule_GridRepositoryFactory implements Factory<GridRepository> {
  private final GridModule module;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  private final Provider<UnumRetrofit> unumRetrofitProvider;

  public GridModule_GridRepositoryFactory(
      GridModule module,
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
      GridModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<UnumRetrofit> unumRetrofitProvider) {
    // Both providers are resolved before the module method runs, database first and then Retrofit,
    // so a failure in either provider stops the call before the module is touched.
    return proxyGridRepository(module, unumRoomDatabaseProvider.get(), unumRetrofitProvider.get());
  }

  public static GridModule_GridRepositoryFactory create(
      GridModule module,
      Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<UnumRetrofit> unumRetrofitProvider) {
    return new GridModule_GridRepositoryFactory(
        module, unumRoomDatabaseProvider, unumRetrofitProvider);
  }

  /**
   * A null from the module's method is turned into a NullPointerException carrying this message,
   * so callers never receive a null repository.
   */
  public static GridRepository proxyGridRepository(
      GridModule instance, UnumRoomDatabase unumRoomDatabase, UnumRetrofit unumRetrofit) {
    return Preconditions.checkNotNull(
        instance.gridRepository(unumRoomDatabase, unumRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
