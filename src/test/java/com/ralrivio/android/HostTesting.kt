package com.ralrivio.android

import android.content.Context
import com.ralrivio.android.base.ApiUtils
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/** What a device's system does for the app and Robolectric does not. */
object HostTesting {

    /**
     * Points the app's settings (ApiUtils: the backend and the other hosts the code names) at [url],
     * the backend stand-in. The fields are read once per class loader, which Robolectric keeps
     * across test classes, so they are set as well as the properties.
     */
    fun pointAppAt(url: String) {
        System.setProperty("unum.api.url", url)
        for (name in listOf("caption-api", "analytics-api", "sentiment-api", "insight-host", "media-feed",
                "social", "api", "instagram-api")) {
            System.setProperty("unum.host.$name", url)
        }
        ApiUtils.BASE_URL = url
        ApiUtils.CAPTION_API_URL = url
        ApiUtils.ANALYTICS_API_URL = url
        ApiUtils.SENTIMENT_API_URL = url
        ApiUtils.INSIGHT_HOST_URL = url
        ApiUtils.MEDIA_FEED_URL = url
        ApiUtils.SOCIAL_URL = url
        ApiUtils.API_EXAMPLE_URL = url
        ApiUtils.INSTAGRAM_API_URL = url
    }

    /**
     * The manifest's WorkManager initializer: Robolectric runs no ContentProvider. WorkManager keeps
     * its instance in a static that outlives each test's application, so it is replaced, not added.
     */
    fun initWorkManager(app: Context) {
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration,
                WorkManagerTaskExecutor(configuration.taskExecutor)))
    }
}
