/*
 * Dagger module exposing the Room database, obtained from UnumRoomDatabase.getDatabase with the
 * application.
 */
package com.ralrivio.android.dagger

import android.app.Application

import com.ralrivio.android.base.di.AppScope
import com.ralrivio.android.storage.UnumRoomDatabase

import dagger.Module
import dagger.Provides

@Module
class StorageModule {

    @AppScope
    @Provides
    fun unumDatabase(application: Application): UnumRoomDatabase {
        return UnumRoomDatabase.getDatabase(application)
    }
}
