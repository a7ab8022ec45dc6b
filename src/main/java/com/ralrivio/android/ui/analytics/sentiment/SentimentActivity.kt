/*
 * Shows a sentiment analytics screen by fetching two data sets over the network and handing them
 * to four card views. An OkHttp client with auth, inspection and logging interceptors and a
 * 3-second connect timeout backs a Retrofit instance. That instance turns responses into RxJava
 * streams through Moshi. onCreate applies the theme, inflates the layout, shows a spinner and
 * starts both requests on the IO scheduler, delivering results on the main thread. Each
 * subscription is held in one CompositeDisposable, which onDestroy clears.
 */
package com.ralrivio.android.ui.analytics.sentiment

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.model.analytics.UserAnalytics
import com.ralrivio.android.network.AuthInterceptor
import com.ralrivio.android.network.ThemeChanger
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor
import com.ralrivio.android.network.services.SentimentService
import com.ralrivio.android.ui.analytics.sentiment.views.Last20PostsCardView
import com.ralrivio.android.ui.analytics.sentiment.views.OverallSpectrumCardView
import com.ralrivio.android.ui.analytics.sentiment.views.ScoreboardCardView
import com.ralrivio.android.ui.analytics.sentiment.views.SentimentGraphCardView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class SentimentActivity : AppCompatActivity() {
    /**
     * Built when the activity object is constructed, before onCreate, with the activity itself
     * handed to AuthInterceptor as its context; interceptors run in the order they are added.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(this))
        .addInterceptor(StethoInterceptor())
        .addInterceptor(FirebaseLoggingInterceptor())
        .connectTimeout(3, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create())
        .client(client)
        .baseUrl(ApiUtils.SENTIMENT_API_URL)
        .build()

    /**
     * Retrofit generates the SentimentService implementation; each call returns a stream that
     * makes its request only when subscribed.
     */
    private val sentimentService = retrofit.create(SentimentService::class.java)

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so that whatever theme it applies can take effect on the
        // views inflated from the layout.
        ThemeChanger.changeTheme(this)
        setContentView(R.layout.activity_sentiment)

        SpinnerFragment.start_progress(this, "Fetching sentiment data...")
        // The two requests run independently and their callbacks may arrive in either order; each
        // success path calls stop_progress on its own.
        disposables.add(this.sentimentService.getSentiments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { sentiments ->
                this.findViewById<Last20PostsCardView>(R.id.activity_last_20_posts_card_view).sentiments = sentiments
                // The graph card receives the same list as the last-20-posts card.
                this.findViewById<SentimentGraphCardView>(R.id.activity_sentiment_graph_card_view).sentiment = sentiments
                SpinnerFragment.stop_progress()
            }, Consumer {
                Toast.makeText(this, "An error occured.", Toast.LENGTH_LONG).show()
            }))
        disposables.add(this.sentimentService.getUserAnalytics()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<UserAnalytics> {
                override fun accept(userAnalytics: UserAnalytics) {
                    this@SentimentActivity.findViewById<ScoreboardCardView>(R.id.activity_sentiment_scoreboard_card_view)
                        .userAnalytics = userAnalytics
                    this@SentimentActivity.findViewById<OverallSpectrumCardView>(R.id.activity_overall_spectrum_card_view)
                        .userAnalytics = userAnalytics
                    SpinnerFragment.stop_progress()
                }
            }, object: Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    SpinnerFragment.stop_progress()
                    // UnknownHostException is a subclass of IOException, so it must be checked
                    // first to get its own message. Error types matching none of these branches
                    // only stop the spinner, with no message.
                    if (t is UnknownHostException) {
                        // no internet connection
                        Toast.makeText(this@SentimentActivity, R.string.message_no_internet_message, Toast.LENGTH_SHORT)
                            .show()
                    } else if (t is IOException) {
                        // Other I/O failures land here, such as a connect timeout after the
                        // 3-second limit.
                        Toast.makeText(this@SentimentActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    } else if (t is HttpException) {
                        // Retrofit raises HttpException for responses with a non-2xx status; these
                        // share the generic network error text.
                        Toast.makeText(this@SentimentActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }
                }
            }))
    }

    override fun onDestroy() {
        // Clearing disposes both subscriptions so a late response cannot update views of a
        // destroyed activity; unlike dispose, clear leaves the container reusable.
        disposables.clear()
        super.onDestroy()
    }


}
