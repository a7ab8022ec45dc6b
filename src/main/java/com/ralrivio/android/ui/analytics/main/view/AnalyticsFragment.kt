/*
 * Runs the analytics screen for the signed-in Instagram account: top post, three best posting
 * times, top hashtags, a likes-and-comments chart, follower gain and loss, and a sentiment card
 * for the elite plan, plus a flow for changing the paid plan. Loading starts from onResume,
 * swipe-to-refresh or a regained connection, each calling getFollowersDetails and
 * getInstagramDetails. The presenter reports chart and follower results through the AnalyticsView
 * callbacks, while RestServices hands the post list to userDetails, which sorts it, builds the
 * hashtag ranking and fills the views. The plan change goes subscribe, then a confirm dialog or
 * card entry, then onActivityResult and Stripe tokenizing, then onConfirmCardAccepted. The post
 * lists, hashtag list and hashtag text are shared state that clearDetails resets before a refresh,
 * and isLoading keeps refreshes from overlapping.
 */
package com.ralrivio.android.ui.analytics.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cooltechworks.creditcarddesign.CardEditActivity
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.github.mikephil.charting.data.LineData
import com.google.common.base.Splitter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.ralrivio.android.R
import com.ralrivio.android.Stripe.Subscribe
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.base.DateTimeUtil
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.base.Utils
import com.ralrivio.android.base.data.retrofit.RetrofitException
import com.ralrivio.android.base.extensions.rx.subscribeWithError
import com.ralrivio.android.helper.Callbacks
import com.ralrivio.android.helper.HashTagComparator
import com.ralrivio.android.helper.InstagramComparator
import com.ralrivio.android.helper.NetworkStateChangeReciever
import com.ralrivio.android.model.PostScore
import com.ralrivio.android.model.payment.MetaCustomer
import com.ralrivio.android.model.payment.UpdatePlanRequest
import com.ralrivio.android.network.AuthInterceptor
import com.ralrivio.android.network.CustomMoshiConverterFactory
import com.ralrivio.android.network.RestServices
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor
import com.ralrivio.android.network.retrofit.CustomRxJava2CallAdapterFactory
import com.ralrivio.android.network.services.CustomerService
import com.ralrivio.android.network.services.SentimentService
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.android.network.social.InstagramCallbacks
import com.ralrivio.android.network.social.InstagramModel
import com.ralrivio.android.ui.activity.Subscription
import com.ralrivio.android.ui.analytics.besthashtags.BestHashTagsActivity
import com.ralrivio.android.ui.analytics.besttimes.BestTimesActivity
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository
import com.ralrivio.android.ui.analytics.followers.views.FollowerGainLostPreviewCard
import com.ralrivio.android.ui.analytics.followers.views.TotalGainLoss
import com.ralrivio.android.ui.analytics.likeandcomments.LikesAndCommentsView
import com.ralrivio.android.ui.analytics.main.interactor.LikesAndCommentsInteractor
import com.ralrivio.android.ui.analytics.main.interactor.OverallFollowersInteractor
import com.ralrivio.android.ui.analytics.main.presenter.AnalyticsPresenterImpl
import com.ralrivio.android.ui.analytics.sentiment.SentimentActivity
import com.ralrivio.android.ui.analytics.sentiment.views.SentimentCardView
import com.ralrivio.android.ui.analytics.topten.Top10PostActivity
import com.ralrivio.android.ui.grid.interactor.InstagramInteractor
import com.ralrivio.android.ui.grid.repository.InstagramRepository
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.payments.confirmpayment.PaymentConfirmDialogFragment
import com.ralrivio.android.utils.Comparators
import com.ralrivio.android.utils.HashTagUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Collections
import java.util.TimeZone

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import timber.log.Timber

/**
 * Acts as the view for AnalyticsPresenterImpl, the connectivity listener, the Instagram results
 * listener and the payment confirm dialog's callback at once, so each of those sources calls back
 * into this one object.
 */
class AnalyticsFragment : Fragment(), View.OnClickListener, Callbacks.NetworkStateChange,
    Callbacks.SubscribeCallBack, InstagramCallbacks, PaymentConfirmDialogFragment.Callback,
    AnalyticsView {


    private var topPostImageView: ImageView? = null
    private var likes: TextView? = null
    private var comments: TextView? = null
    private var progressBar: LinearLayout? = null
    private var analyticsSwipeRefresh: SwipeRefreshLayout? = null
    private var parentScroll: ScrollView? = null
    /**
     * Created in onViewCreated with this fragment as its listener, then registered in onResume and
     * unregistered in onPause.
     */
    private var networkStateChangeReciever: NetworkStateChangeReciever? = null

    private lateinit var followersGainLostPreviewCard: FollowerGainLostPreviewCard
    private lateinit var likesAndCommentsView: LikesAndCommentsView

    /**
     * Created and attached once in onAttach if still null; it is detached in onDetach.
     */
    var subscribe: Subscribe? = null
    private var topPostContainer: CardView? = null
    private var bestTimePost: CardView? = null
    private var bestHashTagsContainer: CardView? = null
    private var follow_total: TextView? = null
    private var follow_gained: TextView? = null
    private var follow_lost: TextView? = null
    private var bst_tm_1: TextView? = null
    private var bst_tm_2: TextView? = null
    private var bst_tm_3: TextView? = null
    private var bestHashTags: TextView? = null
    private var graphHeader: TextView? = null

    /**
     * Plan chosen in subscribe; onConfirmCardAccepted reads it with !!, so it must be set before
     * the confirm dialog reports acceptance.
     */
    @JvmField
    var planType: String? = null

    @JvmField
    var callback: Callback? = null

    private var followerGained: String? = null
    private var followerLost: String? = null

    /**
     * Combined score of the first post after sorting, sent to BestTimesActivity.
     */
    private var bestPostScore = 0

    private var gson: Gson? = null

    /**
     * Starts as an empty list, so the first onResume sees size 0 and triggers a full load. After
     * userDetails() it holds the posts sorted by score.
     */
    private var userDetails: ArrayList<InstagramModel>? = ArrayList()
    /**
     * Shallow copy of the posts in the order they arrived, taken before sorting.
     */
    private var originalList: ArrayList<InstagramModel> = ArrayList()
    /**
     * Hashtag scores sorted best first; setBestHashTags appends to it and only clearDetails
     * empties it, so it must be cleared before the next result is added.
     */
    private val bestHasTag: ArrayList<PostScore> = ArrayList()

    /**
     * Map returned by HashTagUtils.getBestHashTag, whose values feed bestHasTag.
     */
    private var hashTag: HashMap<String, PostScore>? = HashMap()
    /**
     * Text for the best-hashtags card, the top tags each followed by two spaces; populateView
     * shows a fallback message when it is empty.
     */
    private var stringBuilder: StringBuilder = StringBuilder()
    /**
     * Set when a load starts and cleared in userDetails(); the refresh listener starts a new load
     * only while it is false.
     */
    private var isLoading = false

    private var sentimentService: SentimentService? = null
    /**
     * Holds the sentiment, customer and plan-update subscriptions so onDetach can cancel them
     * together.
     */
    val compositeDisposable = CompositeDisposable()
    private lateinit var sentimentCardView: SentimentCardView

    /**
     * Each lazy dependency below gets its value on first access and keeps it, so if context is
     * null at that moment the value stays null for the fragment's lifetime.
     */
    private val instagramRepository by lazy {
        context?.let {
            InstagramRepository(it)
        }
    }

    private val likesAndCommentsInteractor by lazy {
        instagramRepository?.let {
            LikesAndCommentsInteractor(it)
        }
    }

    private val followersRepository by lazy {
        context?.let {
            FollowersRepository(it)
        }
    }

    private val instagramInteractor by lazy {
        instagramRepository?.let {
           InstagramInteractor(it)
        }
    }

    private val overallFollowersInteractor by lazy {
       followersRepository?.let {
           OverallFollowersInteractor(it)
       }
    }

    /**
     * Built only when all three interactors exist; otherwise null, and every presenter call below
     * is a safe call that then does nothing.
     */
    private val analyticsPresenter by lazy {
        if (likesAndCommentsInteractor != null && instagramInteractor != null && overallFollowersInteractor != null) {
            AnalyticsPresenterImpl(this, likesAndCommentsInteractor!!, instagramInteractor!!, overallFollowersInteractor!!)
        } else {
            null
        }
    }

    var customerService: CustomerService? = null

    /**
     * The receiver is registered on every resume and unregistered in onPause, so registrations
     * stay paired.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context!!.registerReceiver(networkStateChangeReciever, filter)
        // An empty list means no posts have loaded yet, so both followers and posts are fetched.
        // Otherwise the cached posts are redrawn and only followers are fetched again.
        if (userDetails != null && userDetails!!.size <= 0) {
            progressBar?.visibility = View.VISIBLE
            getFollowersDetails()
            getInstagramDetails()
        } else {
            progressBar?.visibility = View.GONE
            if (userDetails != null) {
                populateView()
                getFollowersDetails()
            }
        }
    }

    /**
     * Only a LegacyHomeActivity host becomes the toolbar callback; with any other host, callback
     * stays null and the toggles are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LegacyHomeActivity) {
            callback = context
        }
        if (subscribe == null) {
            subscribe = Subscribe()
            subscribe?.attach(context)
        }
    }

    /**
     * The context check avoids a crash if the fragment has already lost its host when paused.
     */
    override fun onPause() {
        super.onPause()
        if (context != null) {
            context!!.unregisterReceiver(networkStateChangeReciever)
        }
    }

    /**
     * Resets every piece of list and hashtag state so a refresh rebuilds the ranking from scratch
     * instead of appending to old results.
     */
    private fun clearDetails() {
        userDetails?.clear()
        originalList.clear()
        stringBuilder = StringBuilder()
        bestHasTag.clear()
        hashTag?.clear()
    }

    /**
     * When the fragment is shown again through show/hide, the host toolbar is switched back to
     * analytics mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            callback?.toggleAnalyticsToolbarMode()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        callback?.toggleAnalyticsToolbarMode()

        // The Retrofit services must exist before onViewCreated, because initView may call
        // getSentiment, which dereferences sentimentService with !!.
        setupRetrofit()

        return inflater.inflate(R.layout.fragment_analytics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The connectivity receiver is created here, before onResume registers it.
        networkStateChangeReciever = NetworkStateChangeReciever(this)
        gson = GsonBuilder().create()
        val plan: String =
            Session.getCurrentUser(context).plan
        initView(view, plan)
    }

    /**
     * Looks up the views, wires the click handlers and the plan-specific cards, then installs the
     * scroll and refresh listeners.
     */
    private fun initView(view: View, plan: String) {
        sentimentCardView = view.findViewById(R.id.analytics_fragment_sentiment_card_view)
        analyticsSwipeRefresh = view.findViewById(R.id.analyticsSwipeRefresh)
        parentScroll = view.findViewById(R.id.parentScroll)
        progressBar = view.findViewById(R.id.analyticsProgressBar)
        likes = view.findViewById(R.id.likes)
        comments = view.findViewById(R.id.comments)
        topPostImageView = view.findViewById(R.id.analytics_topPost)
        topPostContainer = view.findViewById(R.id.topPostContainer)
        bestTimePost = view.findViewById(R.id.bestTimePost)
        bestHashTagsContainer = view.findViewById(R.id.besthashtagcontainer)
        followersGainLostPreviewCard = view.findViewById(R.id.fragment_analytics_follower_gain_lost_preview_view)
        likesAndCommentsView = view.findViewById(R.id.fragment_analytics_likes_and_comment_view)
        bst_tm_1 = view.findViewById(R.id.bst_tm_1)
        bst_tm_2 = view.findViewById(R.id.bst_tm_2)
        bst_tm_3 = view.findViewById(R.id.bst_tm_3)
        bestHashTags = view.findViewById(R.id.bestHashTags)

        topPostContainer?.setOnClickListener(this)
        bestTimePost?.setOnClickListener(this)
        bestHashTagsContainer?.setOnClickListener(this)

        // Only the exact string "elite" unlocks the sentiment card, starts its request and makes
        // it open SentimentActivity; any other plan shows it as unpaid with no spinner.
        if (plan == "elite") {
            sentimentCardView.isPaid = true
            getSentiment()
            sentimentCardView.setOnClickListener {
                val intent = Intent(activity, SentimentActivity::class.java)
                startActivity(intent)
            }
        } else {
            sentimentCardView.isPaid = false
            sentimentCardView.isProgressBarVisible = false
        }

        // The follower preview card opens through SubscribeClickListener, which receives this
        // fragment.
        followersGainLostPreviewCard.setOnClickListener(SubscribeClickListener(this))

        // For elite users, a plan chosen through Subscribe is routed into subscribe(type).
        if (Session.getCurrentUser(context).plan.equals("elite", ignoreCase = true)) {
            subscribe?.setCallback(object : Callbacks.SubscribeCallBack {
                override fun setPlanType(type: String) {
                    subscribe(type)
                }
            })
        }
        // Swipe-to-refresh is only allowed while the content is scrolled to the top
        parentScroll?.viewTreeObserver?.addOnScrollChangedListener {
            analyticsSwipeRefresh?.isEnabled = parentScroll?.scrollY == 0
        }
        // With network, the pull spinner is stopped right away and the full-screen progress bar is
        // shown instead. A new load starts only if none is running.
        analyticsSwipeRefresh?.setOnRefreshListener {
            if (Utils.isNetworkAvailable(context)) {
                analyticsSwipeRefresh?.isRefreshing = false
                progressBar?.visibility = View.VISIBLE
                if (!isLoading) {
                    isLoading = true
                    // Old posts and hashtags are cleared first, because setBestHashTags appends to
                    // bestHasTag rather than replacing it.
                    clearDetails()
                    getFollowersDetails()
                    getInstagramDetails()
                }
            } else {
                analyticsSwipeRefresh?.isRefreshing = false
                progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Starts both post-based loads: the likes-and-comments chart through the presenter and the
     * recent media list through RestServices, which reports back to this fragment as its
     * InstagramCallbacks.
     */
    private fun getInstagramDetails() {
        isLoading = true
        analyticsPresenter?.loadLikesAndCommentsLineChart(requireContext(), Session.getCurrentUser(context).instagramToken)
        // Requests up to 250 recent posts for the account token held by Instagram.userAccount.
        val url =
            ApiUtils.MEDIA_FEED_URL + "/v1/instagram/self/media/recent?access_token=" + Instagram.userAccount.accessToken + "&count=250"
        RestServices.getInstagramPostDetails(requireContext(), url, gson, this, true)
    }

    /**
     * Each count is shown after a tab character, for example 42 likes becomes "\t42".
     */
    private fun setToppostDetails(likecount: Int, commentCount: Int, s: String) {
        likes!!.text = "\t$likecount"
        comments!!.text = "\t$commentCount"

        // Disk caching is turned off for the top post image, and a placeholder drawable shows
        // while it loads.
        var options =
            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.loadlines)
        Glide.with(requireContext()).load(s).apply(options).into(topPostImageView!!)
    }

    /**
     * Builds one OkHttp client with auth, Stetho and Firebase logging interceptors and shares it
     * between two Retrofit instances. Nothing is built when context is null, leaving both services
     * null.
     */
    private fun setupRetrofit() {
        if (context != null) {
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(context!!))
                .addInterceptor(StethoInterceptor())
                .addInterceptor(FirebaseLoggingInterceptor())
                .build()

            val builder = Retrofit.Builder()
                .addCallAdapterFactory(CustomRxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomMoshiConverterFactory.create(true))
                .client(okHttpClient)

            // The builder is reused: this instance is built with the insight host first, then
            // baseUrl is replaced for the second build. Building before the change keeps the two
            // hosts separate.
            val sentimentRetrofit = builder.baseUrl(ApiUtils.INSIGHT_HOST_URL).build()

            sentimentService = sentimentRetrofit.create(
                SentimentService::class.java
            )

            val retrofit = builder.baseUrl(ApiUtils.BASE_URL).build()

            customerService = retrofit.create(
                CustomerService::class.java
            )
        }
    }

    /**
     * Shows the card's spinner, fetches sentiments on the IO scheduler, and delivers the result or
     * error on the main thread.
     */
    private fun getSentiment() {
        sentimentCardView.isPaid = true
        sentimentCardView.isProgressBarVisible = true
        val maybe = sentimentService!!.getSentiments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(
            maybe.subscribeWithError({ result ->
                sentimentCardView.sentiments = result
                sentimentCardView.isProgressBarVisible = false
            }, { error ->
                sentimentCardView.isProgressBarVisible = false
                // After a failed load the card's click handler is removed, so tapping it no longer
                // opens SentimentActivity.
                sentimentCardView.setOnClickListener(null)
                // The error kind picks the toast: no internet, HTTP error or unknown error.
                when (error.kind) {
                    RetrofitException.Kind.NETWORK -> Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_LONG).show()
                    RetrofitException.Kind.HTTP -> Toast.makeText(context, R.string.message_http_error, Toast.LENGTH_LONG).show()
                    RetrofitException.Kind.UNEXPECTED -> Toast.makeText(context, R.string.message_unknown_error, Toast.LENGTH_LONG).show()
                }
            }))
    }


    /**
     * Each card opens its detail screen with the data it needs: the sorted posts and best score
     * for best times, the sorted posts for top ten, and at most ten hashtags for best hashtags.
     */
    override fun onClick(view: View) {
        val intent: Intent
        when (view.id) {
            R.id.bestTimePost -> {
                intent = Intent(context, BestTimesActivity::class.java)
                intent.putParcelableArrayListExtra(
                    BestTimesActivity.INSTAGRAM_MODEL_ARG,
                    userDetails
                )
                intent.putExtra(BestTimesActivity.BEST_TIMES_ARG, bestPostScore)
                startActivity(intent)
            }
            R.id.topPostContainer -> {
                intent = Intent(context, Top10PostActivity::class.java)
                intent.putExtra(Top10PostActivity.USER_DETAILS_ARG, userDetails as Serializable?)
                startActivity(intent)
            }
            R.id.besthashtagcontainer -> {
                intent = Intent(context, BestHashTagsActivity::class.java)
                val posts: ArrayList<PostScore> = ArrayList()
                if (bestHasTag.size > 0) {
                    // Caps the list at ten: 14 scored tags send the first 10, and 3 tags send all
                    // 3.
                    val size = if (bestHasTag.size >= 10) 10 else bestHasTag.size
                    val subList = bestHasTag.subList(0, size)
                    // The sub-list is copied into a new ArrayList, so the extra holds a standalone
                    // list rather than a view of bestHasTag.
                    posts.addAll(subList)
                }
                intent.putExtra(BestHashTagsActivity.POST_SCORE_ARG, posts as Serializable?)
                startActivity(intent)
            }
        }
    }

    /**
     * Receives the loaded posts, clears the loading flag and the progress bar, sorts the posts in
     * place, then builds the hashtag text before populateView reads it.
     */
    override fun userDetails(users: ArrayList<InstagramModel>) {
        progressBar?.visibility = View.GONE
        originalList.clear()
        userDetails = users
        // The copy is taken before sorting, so originalList keeps the server order while
        // userDetails is reordered.
        originalList = users.clone() as ArrayList<InstagramModel>
        isLoading = false
        // The three score comparators are passed to InstagramComparator, which sorts userDetails
        // in place.
        Collections.sort(
            userDetails, InstagramComparator(
                CombinedScoreComparator(),
                CommentScoreComparator(),
                LikeScoreComparator()
            )
        )
        setBestHashTags()
        populateView()
    }

    /**
     * Sorts posts by combined score, highest first: scores 5 and 8 compare as 1, so the 8 post
     * comes before the 5 post.
     */
    class CombinedScoreComparator : Comparator<InstagramModel> {
        override fun compare(a: InstagramModel, b: InstagramModel): Int {
            return when {
                a.combinedScore < b.combinedScore -> 1
                b.combinedScore < a.combinedScore -> -1
                else -> 0
            }
        }
    }

    /**
     * Highest comment count first; equal counts return 0.
     */
    class CommentScoreComparator : Comparator<InstagramModel> {
        override fun compare(a: InstagramModel, b: InstagramModel): Int {
            return when {
                a.comments.count < b.comments.count -> 1
                b.comments.count < a.comments.count -> -1
                else -> 0
            }
        }
    }

    /**
     * Highest like count first; equal counts return 0.
     */
    class LikeScoreComparator : Comparator<InstagramModel> {
        override fun compare(a: InstagramModel, b: InstagramModel): Int {
            return when {
                a.likes.count < b.likes.count -> 1
                b.likes.count < a.likes.count -> -1
                else -> 0
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the card entry screen started by startCardEditActivity()
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            try {
                SpinnerFragment.start_progress(context, "")
                data!!.getStringExtra("card_holder_name")
                val cardNumber = data.getStringExtra("card_number")
                val cardExpiry = data.getStringExtra("card_expiry")
                // Expiry is split at the slash, so a month part of "05" becomes 5. With no slash,
                // indexOf gives -1, substring throws, and the catch below reports the failure.
                val cardMonth =
                    cardExpiry.substring(0, cardExpiry.indexOf("/")).toInt()
                // The text after the slash is appended to "20", turning a two-digit year into a
                // four-digit one.
                val cardYear =
                    ("20" + cardExpiry.substring(cardExpiry.indexOf("/") + 1)).toInt()
                val cardCvv = data.getStringExtra("card_cvv")
                // Groups the card number into blocks of four separated by dashes
                val result = StringBuilder()
                for ((count, group) in Splitter.fixedLength(4).split(cardNumber).withIndex()) {
                    // The first three groups get a trailing dash and any later ones do not; 16
                    // digits give four groups of four joined by three dashes.
                    if (count < 3) {
                        result.append("$group-")
                    } else {
                        result.append(group)
                    }
                }
                // The card is tokenized with the app's Stripe key, and PlanTokenCallback receives
                // the result; nothing is sent if the fragment has lost its context.
                if (context != null) {
                    val card = Card(cardNumber, cardMonth, cardYear, cardCvv)
                    val stripe = Stripe(context!!, ApiUtils.STRIPE_KEY)
                    stripe.createToken(card, PlanTokenCallback(this))
                }
            } catch (ex: Exception) {
                Timber.e(ex)
                SpinnerFragment.stop_progress()
                showErrorDialog()
            }
        }
    }

    /**
     * Implemented by the host activity; onAttach only assigns it when the host is a
     * LegacyHomeActivity.
     */
    interface Callback {
        fun toggleAnalyticsToolbarMode()
        fun showFollowerFragment()
    }

    /**
     * Shows a focusable popup centred on screen. Renew is handled by ErrorDialogClickListener and
     * cancel dismisses the popup; nothing is shown without a context.
     */
    fun showErrorDialog() {
        if (context != null) {
            val inflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.subscriptionerrordialog, null)
            val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            val renew = view.findViewById<TextView>(R.id.renew)
            renew.setOnClickListener(ErrorDialogClickListener(this))
            val cancel = view.findViewById<TextView>(R.id.cancel)
            cancel.setOnClickListener(DismissClickListener(popup))
            popup.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Fills the cards from the sorted list; with an empty list nothing is touched, including the
     * hashtag text.
     */
    private fun populateView() {
        if (userDetails!!.isNotEmpty()) {
            // The top post and first best time are shown only when the best post's combined score
            // is above zero, so an account whose posts all score 0 keeps the layout defaults.
            if (userDetails!![0].combinedScore > 0) {
                setToppostDetails(userDetails!![0].likes.count, userDetails!![0].comments.count, userDetails!![0].images.thumbnail.url)
                bestPostScore = userDetails!![0].combinedScore
                bst_tm_1!!.text =
                    DateTimeUtil.getBestTimeStamp(userDetails!![0].created_time.toLong())
            }

            // The second and third best times come from list positions 1 and 2 and are shown only
            // when the list is long enough and that post scores above zero; a list of 2 fills only
            // two times.
            if (1 < userDetails!!.size && userDetails!![1].combinedScore > 0 && userDetails!![1].combinedScore > 0) {
                bst_tm_2!!.text =
                    DateTimeUtil.getBestTimeStamp(userDetails!![1].created_time.toLong())
            }

            if (2 < userDetails!!.size && userDetails!![2].combinedScore > 0 && userDetails!![2].combinedScore > 0) {
                bst_tm_3!!.text =
                    DateTimeUtil.getBestTimeStamp(userDetails!![2].created_time.toLong())
            }

            // Follower totals are written only once both gained and lost counts are known, as "+n"
            // and "-n".
            if (followerGained != null && followerLost != null) {
                follow_total!!.text = Session.getCurrentUser(context).numberOfFollowers.toString()
                follow_gained!!.text = String.format("+%s", followerGained)
                follow_lost!!.text = String.format("-%s", followerLost)
            }

            if (stringBuilder.toString() != "") {
                bestHashTags!!.text = stringBuilder.toString()
            } else {
                bestHashTags!!.text = "You've never used a hashtag"
            }
        }
    }

    /**
     * Collects the tag scores from HashTagUtils, sorts them with four comparators passed to
     * HashTagComparator, and joins the first ten tags into the card text.
     */
    private fun setBestHashTags() {
        hashTag =
            HashTagUtils.getBestHashTag(hashTag, userDetails)
        for ((_, value) in hashTag!!) {
            bestHasTag.add(value)
        }

        Collections.sort(
            bestHasTag,
            HashTagComparator(
                Comparators.CombinedScoreComparatorHashTag(),
                Comparators.CommentScoreComparatorHashTag(),
                Comparators.LikeScoreComparatorHashTag(),
                Comparators.CreatedStampComparatorHashTag()
            )
        )

        stringBuilder = StringBuilder()
        // Caps at ten: 25 tags use the first 10, and 4 tags use all 4.
        val size = if (bestHasTag.size <= 10) bestHasTag.size else 10

        for (i in 0 until size) {
            // Each tag is followed by two spaces, so tags a, b and c give "a  b  c  ".
            stringBuilder.append(bestHasTag[i].tag + "  ")
        }
    }

    /**
     * Followers are loaded only for the elite plan (any letter case), using the device's default
     * time zone id. Other plans show the no-subscription state instead.
     */
    private fun getFollowersDetails() {
        if (!Session.getCurrentUser(context).plan.equals("elite", true)) {
            analyticsPresenter?.showFollowersPreviewMessage()
        } else {
            val timeZone = TimeZone.getDefault()
            analyticsPresenter?.loadOverallFollowers(Session.getCurrentUser(context).instagramToken, timeZone.id)
        }
    }

    /**
     * On a regained connection, loads everything if no posts are cached yet, otherwise redraws
     * from the cached posts.
     */
    override fun connected() {
        if (userDetails != null && userDetails!!.size <= 0) {
            getFollowersDetails()
            getInstagramDetails()
        } else {
            if (userDetails != null) {
                populateView()
            }
        }
    }

    override fun disconnected() {}
    override fun setPlanType(type: String) {}

    /**
     * Disposing the CompositeDisposable cancels pending requests, and anything added to it
     * afterwards is disposed at once.
     */
    override fun onDetach() {
        super.onDetach()
        analyticsPresenter?.detach()
        compositeDisposable.dispose()
        subscribe?.detach()
    }

    /**
     * Called once the user accepts the saved card: sends the chosen plan with the customer's
     * Stripe id and shows a spinner until the reply.
     */
    override fun onConfirmCardAccepted(customer: MetaCustomer) {
        SpinnerFragment.start_progress(activity, "Changing subscription...")
        val maybe = customerService!!.updatePlan(UpdatePlanRequest(planType!!, customer.stripe.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        maybe.subscribeWithError({ result ->
            SpinnerFragment.stop_progress()
            // The tile count and session plan change only when the reply carries numTiles; in
            // every success case Subscription opens and the host activity finishes.
            if (result?.numTiles != null) {
                AppConstants.setNumberOfTiles(result.numTiles!!)
                Session.getCurrentUser(context).plan = planType
            }
            val intent = Intent(activity, Subscription::class.java)
            startActivity(intent)
            activity!!.finish()
        }, { error ->
            SpinnerFragment.stop_progress()
            when (error.kind) {
                RetrofitException.Kind.NETWORK -> Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_LONG).show()
                RetrofitException.Kind.HTTP -> {
                    if (error.code != null) {
                        // HTTP 400 and 404 send the user to card entry; other codes do nothing,
                        // and only a missing code shows the HTTP toast.
                        if (error.code == 404 || error.code == 400) startCardEditActivity()
                    } else {
                        Toast.makeText(context, R.string.message_http_error, Toast.LENGTH_LONG).show()
                    }
                }
                RetrofitException.Kind.UNEXPECTED -> Toast.makeText(context, R.string.message_unknown_error, Toast.LENGTH_LONG).show()
            }
        }).addTo(compositeDisposable)
    }

    override fun onConfirmCardDenied() {
        startCardEditActivity()
    }

    /**
     * Fetches the customer record and decides the next step: the confirm dialog when a card is on
     * file and a subscription id exists, otherwise card entry.
     */
    fun subscribe(planType: String) {
        val maybe = customerService!!.getCustomer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The request is subscribed only when the network is available; without it nothing is sent
        // and no message appears.
        if (Utils.isNetworkAvailable(context)) {
            compositeDisposable.add(
                maybe.subscribeWithError({ value ->
                    val (_, _, customer) = value
                    // planType is stored before any dialog opens, because onConfirmCardAccepted
                    // reads it later.
                    this.planType = planType
                    if (customer != null) {
                        // No saved payment sources, or no existing subscription id, both lead to
                        // card entry; a null customer leads nowhere.
                        if (!customer.customer.sources!!.data!!.isEmpty()) {
                            if (customer.stripe.subscriptionId != null) {
                                val fragment = PaymentConfirmDialogFragment.newInstance(customer)
                                fragment.setCallback(this)
                                fragment.show(childFragmentManager, null)
                            } else {
                                startCardEditActivity()
                            }
                        } else {
                            startCardEditActivity()
                        }
                    }
                }, { error ->
                    when (error.kind) {
                        RetrofitException.Kind.NETWORK -> Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_LONG).show()
                        RetrofitException.Kind.HTTP -> {
                            if (error.code != null) {
                                if (error.code == 404 || error.code == 400) {
                                    startCardEditActivity()
                                }
                            } else {
                                Toast.makeText(context, R.string.message_http_error, Toast.LENGTH_LONG).show()
                            }
                        }
                        RetrofitException.Kind.UNEXPECTED -> Toast.makeText(context, R.string.message_unknown_error, Toast.LENGTH_LONG).show()
                    }
                })
            )
        }
    }

    /**
     * Opens card entry with request code 123, which onActivityResult checks to read the returned
     * card.
     */
    fun startCardEditActivity() {
        val intent =
            Intent(context, CardEditActivity::class.java)
        startActivityForResult(
            intent,
            123
        )
    }

    /**
     * Orders PostScore entries by combined score, highest first, with ties returning 0.
     */
    class CombinedScoreComparatorHashTag : Comparator<PostScore> {
        override fun compare(a: PostScore, b: PostScore): Int {
            return when {
                a.combinedScore < b.combinedScore -> 1
                b.combinedScore < a.combinedScore -> -1
                else -> 0
            }
        }
    }

    /**
     * Gives the chart its data and hides the full-screen progress bar.
     */
    override fun onLikesAndCommentsLineDataSuccess(lineData: LineData) {
        likesAndCommentsView.lineData = lineData
        progressBar?.visibility = View.GONE
    }

    override fun onLikesAndCommentsLineDataInProgress() {
        likesAndCommentsView.status = LikesAndCommentsView.Status.IN_PROGRESS
    }

    /**
     * Marks the chart finished, shows a short failure toast and hides the progress bar, so a
     * failed load does not leave the spinner up.
     */
    override fun onLikesAndCommentsLineDataFailure(throwable: Throwable) {
        likesAndCommentsView.status = LikesAndCommentsView.Status.FINISH
        Toast.makeText(
            context,
            R.string.likes_and_comments_load_failed,
            Toast.LENGTH_SHORT
        ).show()
        progressBar?.visibility = View.GONE
    }

    /**
     * The status is set to FINISH before the totals are handed over.
     */
    override fun onTotalGainLossSuccess(totalGainLoss: TotalGainLoss) {
        followersGainLostPreviewCard.status = FollowerGainLostPreviewCard.Status.FINISH
        followersGainLostPreviewCard.totalGainLoss = totalGainLoss
    }

    override fun onTotalGainLossInProgress() {
        followersGainLostPreviewCard.status = FollowerGainLostPreviewCard.Status.IN_PROGRESS
    }

    override fun onTotalGainLossFailure(throwable: Throwable) {
        followersGainLostPreviewCard.status = FollowerGainLostPreviewCard.Status.ERROR
    }

    /**
     * Shown for non-elite plans in place of follower numbers.
     */
    override fun showFollowersPreviewMessage() {
        followersGainLostPreviewCard.status = FollowerGainLostPreviewCard.Status.NO_SUBSCRIPTION
    }

    companion object {
        @JvmStatic
        fun newInstance(): AnalyticsFragment {
            val args = Bundle()
            val fragment = AnalyticsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
