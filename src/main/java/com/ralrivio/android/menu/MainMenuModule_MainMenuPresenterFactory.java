/*
 * Supplies MainMenuPresenter instances by calling the module's MainMenuPresenter method, with get,
 * provideInstance and proxyMainMenuPresenter forming one delegation chain. Nothing is cached here,
 * so each get calls the module again unless a caller wraps the factory.
 */
package com.ralrivio.android.menu;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainMenuModule_MainMenuPresenterFactory implements Factory<MainMenuPresenter> {
  private final MainMenuModule module;

  public MainMenuModule_MainMenuPresenterFactory(MainMenuModule module) {
    this.module = module;
  }

  @Override
  public MainMenuPresenter get() {
    return provideInstance(module);
  }

  public static MainMenuPresenter provideInstance(MainMenuModule module) {
    return proxyMainMenuPresenter(module);
  }

  public static MainMenuModule_MainMenuPresenterFactory create(MainMenuModule module) {
    return new MainMenuModule_MainMenuPresenterFactory(module);
  }

  public static MainMenuPresenter proxyMainMenuPresenter(MainMenuModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.MainMenuPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
