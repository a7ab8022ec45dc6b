/*
 * Fills the presenter field of a ViewInteractor for Dagger. injectMembers takes a value from the
 * provider and hands it to injectPresenter, which assigns it to the field.
 */
package com.ralrivio.components;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewInteractor_MembersInjector<
        R extends Router<R, C, I>,
        C extends InteractorComponent<R, C, I>,
        I extends Interactor<R, C, I>,
        P extends Presenter<?>>
    implements MembersInjector<ViewInteractor<R, C, I, P>> {
  /**
   * Whether each instance gets a new presenter or a shared one depends on this provider.
   */
  private final Provider<P> presenterProvider;

  public ViewInteractor_MembersInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <
          R extends Router<R, C, I>,
          C extends InteractorComponent<R, C, I>,
          I extends Interactor<R, C, I>,
          P extends Presenter<?>>
      MembersInjector<ViewInteractor<R, C, I, P>> create(Provider<P> presenterProvider) {
    // The static factory does the same as the constructor.
    return new ViewInteractor_MembersInjector<R, C, I, P>(presenterProvider);
  }

  @Override
  public void injectMembers(ViewInteractor<R, C, I, P> instance) {
    // get is called once for each instance that is injected.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field directly, so ViewInteractor.presenter cannot be private.
   */
  public static <
          R extends Router<R, C, I>,
          C extends InteractorComponent<R, C, I>,
          I extends Interactor<R, C, I>,
          P extends Presenter<?>>
      void injectPresenter(ViewInteractor<R, C, I, P> instance, P presenter) {
    instance.presenter = presenter;
  }
}
