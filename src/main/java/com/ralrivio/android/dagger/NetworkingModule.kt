/*
 * Dagger module for app-scoped networking: one UnumOkhttpClient built from the application, shared
 * by both Retrofit wrappers, plus a single Session.
 */
package com.ralrivio.android.dagger

import android.app.Application

import com.ralrivio.android.base.di.AppScope
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumOkhttpClient
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session

import dagger.Module
import dagger.Provides

@Module
class NetworkingModule {

    @AppScope
    @Provides
    fun unumOkhttpClient(application: Application): UnumOkhttpClient {
        return UnumOkhttpClient(application)
    }

    /**
     * Both Retrofit wrappers receive the same client instance because it is scoped to the app, so
     * they share whatever configuration it holds.
     */
    @AppScope
    @Provides
    fun instagramRetrofit(unumOkhttpClient: UnumOkhttpClient): InstagramRetrofit {
        return InstagramRetrofit(unumOkhttpClient)
    }

    @AppScope
    @Provides
    fun unumRetrofit(unumOkhttpClient: UnumOkhttpClient): UnumRetrofit {
        return UnumRetrofit(unumOkhttpClient)
    }

    @AppScope
    @Provides
    fun session(): Session {
        return Session()
    }
}
