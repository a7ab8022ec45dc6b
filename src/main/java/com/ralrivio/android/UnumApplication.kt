/*
 * On start, the application stores itself as a static instance and sets up emoji fonts, time-zone
 * data, crash reporting and in-app chat. It then builds the Dagger main component from the base
 * class's core component. Other code reaches the app context and the media list through this
 * object.
 */
package com.ralrivio.android

import android.app.Application
import android.content.Context

import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig

import com.crashlytics.android.Crashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.ralrivio.android.base.BaseApplication
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.dagger.MainComponent

import io.fabric.sdk.android.Fabric
import io.intercom.android.sdk.Intercom

class UnumApplication: BaseApplication() {

    private lateinit var mainComponent: MainComponent
    override fun onCreate() {
        super.onCreate()

        // This is assigned first so the companion's context works for anything the following
        // initialisers trigger.
        instance = this
        initEmojiFonts()
        AndroidThreeTen.init(this)
        //Crashlytics Integration
        Fabric.with(this, Crashlytics())

        //Intercom.com chat Integration
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id))

        // This must run after super.onCreate(), which supplies coreApplicationComponent. Calling
        // mainApplicationComponent() before this line throws, because the lateinit field is still
        // unset.
        mainComponent = MainComponent.create(coreApplicationComponent)
    }

    override fun mainApplicationComponent(): MainComponent {
        return this.mainComponent
    }

    var media: List<Media>? = null

    /**
     * This returns the same list held in media, which is null until some caller assigns it.
     */
    override val mediaList: List<Media>? get() {
        return media
    }

    /**
     * The emoji font comes from the Google Play services font provider, checked against the
     * certificate array. setReplaceAll(true) makes EmojiCompat replace every emoji it recognises,
     * not only those the system font lacks.
     */
    private fun initEmojiFonts() {
        val fontRequest = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs)
        val config: EmojiCompat.Config = FontRequestEmojiCompatConfig(applicationContext, fontRequest)
        config.setReplaceAll(true)
        EmojiCompat.init(config)
    }

    companion object {
        /**
         * Reading instance or context before onCreate has run throws, because the lateinit field
         * is still unset.
         */
        lateinit var instance: UnumApplication
            private set

        val context: Context
            get() = instance
    }
}
