/*
 * Turns GridModule.draftId() into a Provider<String>. get() and provideInstance() both route to
 * proxyDraftId(), which calls the module each time and throws a NullPointerException if it returns
 * null. An empty string passes this check. Caching comes from the DoubleCheck wrapper in
 * DaggerGridComponent, not from this class.
 */
package com.ralrivio.android.grid.grid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GridModule_DraftIdFactory implements Factory<String> {
  private final GridModule module;

  public GridModule_DraftIdFactory(GridModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(GridModule module) {
    return proxyDraftId(module);
  }

  public static GridModule_DraftIdFactory create(GridModule module) {
    return new GridModule_DraftIdFactory(module);
  }

  public static String proxyDraftId(GridModule instance) {
    return Preconditions.checkNotNull(
        instance.draftId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
