/*
 * Dagger module for the web-login screen: it supplies the presenter wired to the given view and
 * interactor, and Retrofit-generated login APIs.
 */
package com.ralrivio.android.login.web

import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import dagger.Module
import dagger.Provides

@Module
class LoginWebModule(val interactor: LoginWebInteractor, val view: LoginStateWebView) {
    /**
     * The presenter is scoped, so one instance serves each LoginWebScope.
     */
    @LoginWebScope
    @Provides
    fun LoginWebPresenter(): LoginWebPresenter {
        return LoginWebPresenter(view, interactor)
    }

    @LoginWebScope
    @Provides
    fun instagramLoginApi(instagramRetrofit: InstagramRetrofit): InstagramLoginApi {
        return instagramRetrofit.retrofit.create(InstagramLoginApi::class.java)
    }

    /**
     * This is unscoped, so each injection creates a new instance, built from the no-auth Retrofit.
     */
    @Provides
    fun unumLoginApi(unumRetrofit: UnumRetrofit): UnumLoginApi {
        return unumRetrofit.noAuthRetrofit.create(UnumLoginApi::class.java)
    }
}
