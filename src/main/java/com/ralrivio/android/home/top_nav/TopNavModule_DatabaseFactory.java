/*
 * Produces an SQLiteDatabase by calling TopNavModule.database with an activity fetched from the
 * given provider. Each get fetches the activity again and calls the module again, with no caching
 * here. DaggerTopNavComponent wraps this factory in DoubleCheck, so the call happens once per
 * component. A null database from the module raises NullPointerException.
 */
package com.ralrivio.android.home.top_nav;

import android.database.sqlite.SQLiteDatabase;

import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopNavModule_DatabaseFactory implements Factory<SQLiteDatabase> {
  private final TopNavModule module;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  public TopNavModule_DatabaseFactory(TopNavModule module,
      Provider<ComponentActivity<?, ?>> componentActivityProvider) {
    this.module = module;
    this.componentActivityProvider = componentActivityProvider;
  }

  @Override
  public SQLiteDatabase get() {
    return provideInstance(module, componentActivityProvider);
  }

  public static SQLiteDatabase provideInstance(TopNavModule module,
      Provider<ComponentActivity<?, ?>> componentActivityProvider) {
    // The activity is resolved at call time, not at construction, so this factory can be built
    // before the activity is available, as long as the provider can return it by the first get.
    return proxyDatabase(module, componentActivityProvider.get());
  }

  public static TopNavModule_DatabaseFactory create(TopNavModule module,
      Provider<ComponentActivity<?, ?>> componentActivityProvider) {
    return new TopNavModule_DatabaseFactory(module, componentActivityProvider);
  }

  public static SQLiteDatabase proxyDatabase(TopNavModule instance,
      ComponentActivity<?, ?> componentActivity) {
    return Preconditions.checkNotNull(instance.database(componentActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
