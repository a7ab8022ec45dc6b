/*
 * Supplies the TopNavScope bindings: a presenter that pairs the given view with the interactor,
 * and a database opened from the parent's activity. Each is created once per component instance.
 */
package com.ralrivio.android.home.top_nav

import android.database.sqlite.SQLiteDatabase
import com.ralrivio.android.storage.DatabaseHandler
import com.ralrivio.components.android.ComponentActivity
import dagger.Module
import dagger.Provides

@Module
class TopNavModule(val interactor: TopNavInteractor, val view: TopNavView) {

    @TopNavScope
    @Provides
    fun TopNavPresenter(): TopNavPresenter {
        return TopNavPresenter(view, interactor)
    }

    @TopNavScope
    @Provides
    fun database(componentActivity: ComponentActivity<*, *>): SQLiteDatabase {
        return DatabaseHandler.getDatabase(componentActivity)
    }
}
