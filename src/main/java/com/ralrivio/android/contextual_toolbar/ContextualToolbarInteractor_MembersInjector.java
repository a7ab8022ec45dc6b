/*
 * Fills the dependency fields of a ContextualToolbarInteractor from five providers. injectMembers
 * asks each provider for a value and writes it into the instance. The presenter goes through the
 * shared ViewInteractor injector. The grid service, room database, selection clear listener and
 * selection stream go through this class's static helpers. Those helpers assign the fields
 * directly, so a component can call them with values it got elsewhere without creating this
 * injector.
 */
package com.ralrivio.android.contextual_toolbar;

import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContextualToolbarInteractor_MembersInjector implements MembersInjector<ContextualToolbarInteractor> {
    private final Provider<ContextualToolbarPresenter> presenterProvider;

    private final Provider<GridService> gridServiceProvider;

    private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

    private final Provider<SelectionClearListener> selectionClearListenerProvider;

    private final Provider<GridSelectionStream> gridSelectionStreamProvider;

    /**
     * Only stores the providers; no value is requested until injectMembers runs.
     */
    public ContextualToolbarInteractor_MembersInjector(Provider<ContextualToolbarPresenter> presenterProvider,
            Provider<GridService> gridServiceProvider, Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
            Provider<SelectionClearListener> selectionClearListenerProvider,
            Provider<GridSelectionStream> gridSelectionStreamProvider) {
        this.presenterProvider = presenterProvider;
        this.gridServiceProvider = gridServiceProvider;
        this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
        this.selectionClearListenerProvider = selectionClearListenerProvider;
        this.gridSelectionStreamProvider = gridSelectionStreamProvider;
    }

    public static MembersInjector<ContextualToolbarInteractor> create(
            Provider<ContextualToolbarPresenter> presenterProvider,
            Provider<GridService> gridServiceProvider, Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
            Provider<SelectionClearListener> selectionClearListenerProvider,
            Provider<GridSelectionStream> gridSelectionStreamProvider) {
        return new ContextualToolbarInteractor_MembersInjector(presenterProvider, gridServiceProvider, unumRoomDatabaseProvider, selectionClearListenerProvider, gridSelectionStreamProvider);
    }

    /**
     * Calls get() on every provider on each injection, so whether two interactors share one object
     * depends on each provider. If a provider throws, the fields set before it stay set and the
     * later ones are left untouched.
     */
    @Override
    public void injectMembers(ContextualToolbarInteractor instance) {
        ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectGridService(instance, gridServiceProvider.get());
        injectUnumRoomDatabase(instance, unumRoomDatabaseProvider.get());
        injectSelectionClearListener(instance, selectionClearListenerProvider.get());
        injectGridSelectionStream(instance, gridSelectionStreamProvider.get());
    }

    /**
     * Writes the field directly with no null check, so any value passed, including null, replaces
     * what the instance held.
     */
    public static void injectGridService(ContextualToolbarInteractor instance, GridService gridService) {
        instance.gridService = gridService;
    }

    public static void injectUnumRoomDatabase(ContextualToolbarInteractor instance,
            UnumRoomDatabase unumRoomDatabase) {
        instance.unumRoomDatabase = unumRoomDatabase;
    }

    public static void injectSelectionClearListener(ContextualToolbarInteractor instance,
            SelectionClearListener selectionClearListener) {
        instance.selectionClearListener = selectionClearListener;
    }

    public static void injectGridSelectionStream(ContextualToolbarInteractor instance,
            GridSelectionStream gridSelectionStream) {
        instance.gridSelectionStream = gridSelectionStream;
    }
}
