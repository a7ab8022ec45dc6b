/*
 * Exchanges an Instagram access token for an app session: it fetches the Instagram profile, sends
 * it to the login endpoint, and on a 404 creates the account first, then caches the user and
 * starts the session. The network work runs on the io scheduler. Results come back on the main
 * thread, and the subscription is bound to this interactor's lifecycle through AutoDispose.
 * Success moves the login state to SPLASH and logs an analytics event. Any error makes the
 * presenter show a login error, and onLoginFailed returns the state to LOGIN.
 */
package com.ralrivio.android.login.web

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.uber.autodispose.AutoDispose
import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.base.utils.WebViewScrollUtil
import com.ralrivio.android.login.LoginState
import com.ralrivio.android.login.LoginStateListener
import com.ralrivio.android.network.kotlin.NetworkResponse
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.session.User
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import org.json.JSONObject

class LoginWebInteractor :
        ViewInteractor<LoginWebRouter, LoginWebComponent, LoginWebInteractor, LoginWebPresenter>(),
        LoginWebPresenter.Listener {

    @Inject
    internal lateinit var activity: ComponentActivity<*, *>

    @Inject
    internal lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    internal lateinit var instagramLoginApi: InstagramLoginApi

    @Inject
    internal lateinit var loginStateListener: LoginStateListener

    @Inject
    internal lateinit var unumLoginApi: UnumLoginApi

    /**
     * Called by the base class when the interactor activates; super runs first so base setup is
     * done before the activity gets scroll assistance.
     */
    override fun didBecomeActive() {
        super.didBecomeActive()

        WebViewScrollUtil.assistActivity(activity)
    }

    /**
     * The token is used twice: it fetches the profile and is kept in the account, so it is sent on
     * to the login and create-user requests.
     */
    override fun loginWithInstagram(token: String) {
        instagramLoginApi.getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .flatMap { response ->
                    return@flatMap when (response) {
                        is NetworkResponse.Success -> {
                            // The profile response is paired with the caller's token here, since
                            // the account needs both to build later requests.
                            val userAccount = getInstagramAccount(response.body, token)
                            // The zip pairs the login result with the account so the next flatMap
                            // has both. Single.just cannot fail, so the zip fails only if
                            // loginToUnum fails.
                            Single.zip(unumLoginApi.loginToUnum(getUnumLoginRequest(userAccount)),
                                    Single.just(userAccount),
                                    BiFunction { networkResourceResponse, creds -> Pair(networkResourceResponse, creds) }
                            )
                        }

                        is NetworkResponse.ServerError -> throw IllegalStateException(IllegalStateException("").toString())
                        is NetworkResponse.NetworkError -> throw IllegalStateException(IOException("").toString())
                    }
                }
                .flatMap { response ->
                    when (response.first) {
                        is NetworkResponse.Success -> {
                            // The explicit cast is needed because the when branch does not narrow
                            // the pair's first element.
                            val user = getUser((response.first as NetworkResponse.Success).body)
                            // The user and account are stored before Session.startSingle, whose
                            // Single<Boolean> becomes the chain's result and feeds the Boolean
                            // subscriber.
                            storeUserResponse(user, response.second)
                            Session.startSingle(activity, user)
                        }

                        is NetworkResponse.ServerError -> {
                            // A 404 means the user has no account yet, so one is created
                            when ((response.first as NetworkResponse.ServerError).code) {
                                // createUser returns the same Single<Boolean> shape as the success
                                // branch, so both paths end in one subscriber.
                                404 -> createUser(response.second)
                                else -> throw IllegalStateException(IllegalStateException("").toString())
                            }
                        }

                        is NetworkResponse.NetworkError -> throw IllegalStateException(IOException("").toString())
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Boolean>(this))
                .subscribe({
                    // This runs on the main thread because of the earlier observeOn.
                    loginStateListener.setLoginState(LoginState.SPLASH)
                    firebaseAnalytics.logEvent("login_webview_successful", null)
                }, {
                    // It receives every failure: API errors, the IllegalStateExceptions thrown by
                    // non-404 server errors and network errors, and failures from the session
                    // start.
                    presenter.showLoginError()
                })
    }

    /**
     * This presenter callback sends the app back to the plain LOGIN state.
     */
    override fun onLoginFailed() {
        loginStateListener.setLoginState(LoginState.LOGIN)
    }

    /**
     * Any current user and basic auth credentials are cleared before caching. The Instagram
     * account is set on a static field, and the user is cached as a JSONObject built from its Gson
     * serialization.
     */
    internal fun storeUserResponse(user: User, userAccount: Instagram.UserAccount) {
        Session.setCurrentUser(null)
        Session.setBasicAuth(activity, null, null)
        Instagram.userAccount = userAccount
        Session.cacheLastSessionState(activity, JSONObject(Gson().toJson(user)))
    }

    private fun getOffset(): Int {
        // TimeZone.getOffset returns milliseconds for the current instant, including daylight
        // saving; dividing by 1000 gives seconds, e.g. UTC+2 gives 7200000 ms, which becomes 7200.
        return TimeZone.getDefault().getOffset(Date().getTime())/1000
    }

    /**
     * Constructor arguments are positional: id, token, picture, username, full name, then media,
     * followers and follows counts.
     */
    private fun getInstagramAccount(response: InstagramLoginResponse, token: String): Instagram.UserAccount {
        return Instagram.UserAccount(
                response.data.id,
                token,
                response.data.profilePicture,
                response.data.username,
                response.data.fullName,
                response.data.counts.media,
                response.data.counts.followers,
                response.data.counts.follows
        )
    }

    internal fun getUnumLoginRequest(userAccount: Instagram.UserAccount): UnumLoginRequest {
        userAccount.let {
            // "android" fills the first positional parameter; the rest are named and copied from
            // the account, plus the device's UTC offset.
            return UnumLoginRequest(
                    "android",
                    instagramId = it.userId,
                    instagramToken = it.accessToken,
                    username = it.username,
                    fullName = it.fullName,
                    numPosts = it.numPosts,
                    numFollowers = it.numFollowers,
                    numFollowing = it.numFollowing,
                    UTCOffset = getOffset())
        }
    }

    /**
     * Fields are copied one by one from the login response into a new User. The function also has
     * a global side effect, shown below.
     */
    internal fun getUser(unumLoginResponse : UnumLoginResponse) : User {
        with(User()) {
            _id = unumLoginResponse._id
            instagramId = unumLoginResponse.instagramId
            instagramToken = unumLoginResponse.instagramToken
            fullName = unumLoginResponse.fullName
            username = unumLoginResponse.username
            avatarUrl = unumLoginResponse.avatarUrl
            numberOfFollowers = unumLoginResponse.numFollowers
            numberOfFollowing = unumLoginResponse.numFollowing
            numberOfPosts = unumLoginResponse.numPosts
            isDraftEnabled = unumLoginResponse.isDraftEnabled
            liveGridEnabled = unumLoginResponse.liveGridEnabled
            isFreeUser = unumLoginResponse.isFreeUser
            subscription_via = unumLoginResponse.subscriptionVia
            numTiles = unumLoginResponse.numTiles

            // The mapped Kotlin lists are copied into ArrayLists, the collection type the User
            // fields hold.
            sessions = ArrayList(unumLoginResponse.sessions.map { it.toDeviceSession() })
            drafts = ArrayList(unumLoginResponse.drafts.map { it.toDraft() })
            // This updates the app-wide tile count as a side effect of building the user.
            AppConstants.setNumberOfTiles(numTiles)

            return this
        }
    }

    /**
     * After creation succeeds, loginToUnum runs only to sequence the next step. The User is built
     * from the creation response body, not from the login result.
     */
    private fun createUser(userAccount: Instagram.UserAccount): Single<Boolean> {
        return unumLoginApi.createUser(createUserRequest(userAccount))
                .flatMap { response ->
                    return@flatMap when (response){
                        is NetworkResponse.Success -> {
                            unumLoginApi.loginToUnum(getUnumLoginRequest(userAccount))
                                    .flatMap {
                                        val user = getUser(response.body)
                                        storeUserResponse(user, userAccount)
                                        Session.startSingle(activity, user)
                                    }
                        }
                        is NetworkResponse.ServerError -> throw IllegalStateException(IllegalStateException("").toString())
                        is NetworkResponse.NetworkError -> throw IllegalStateException(IOException("").toString())
                    }
                }
    }

    /**
     * The fields match the login request except for the leading "android" value; the UTC offset is
     * computed fresh.
     */
    private fun createUserRequest(userAccount: Instagram.UserAccount): UnumCreateUserRequest {
        userAccount.let {
            return UnumCreateUserRequest(
                    instagramId = it.userId,
                    instagramToken = it.accessToken,
                    username = it.username,
                    fullName = it.fullName,
                    numPosts = it.numPosts,
                    numFollowers = it.numFollowers,
                    numFollowing = it.numFollowing,
                    UTCOffset = getOffset())
        }
    }
}
