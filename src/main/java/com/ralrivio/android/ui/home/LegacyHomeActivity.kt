/*
 * Hosts the signed-in home screen: a drawer menu, a toolbar account spinner, and a bottom bar that
 * switches between a creative tab and an analytics tab, both kept alive in one frame container by
 * hiding and showing them. Child fragments call back through the implemented interfaces to push
 * more fragments, pop the back stack, hide the toolbar or bottom bar, and change toolbar modes.
 * Account switching and logout go through Session and clear the Room database on an io thread,
 * then restart this activity or open the login screen. Pending Rx work is held in one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.ralrivio.android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.ralrivio.android.R
import com.ralrivio.android.SharedPreferenceManager
import com.ralrivio.android.adapter.MenuAdapter
import com.ralrivio.android.base.GenericCallbacks
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.base.Utils
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.textview.RegularTextView
import com.ralrivio.android.base.textview.SemiboldTextView
import com.ralrivio.android.featureflagoverrides.UnumFeatureFlagOverrideProvider
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.model.MenuItem
import com.ralrivio.android.model.TagModel
import com.ralrivio.android.network.ThemeChanger
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.android.reminders.SchedulerActivity
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.ui.activity.Settings
import com.ralrivio.android.ui.activity.Subscription
import com.ralrivio.android.ui.activity.TagCloudActivity
import com.ralrivio.android.ui.activity.auth.login.LoginWebViewFragment
import com.ralrivio.android.ui.analytics.followers.views.FollowerFragment
import com.ralrivio.android.ui.analytics.main.view.AnalyticsFragment
import com.ralrivio.android.ui.creative.CreativeFragment
import com.ralrivio.android.ui.fragments.CaptionTabFragment
import com.ralrivio.android.ui.fragments.HashTagCloudFragment
import com.ralrivio.android.ui.fragments.LoadWebPages
import com.ralrivio.android.ui.fragments.MainTemplate
import com.ralrivio.android.ui.fragments.PostInstagramFragment
import com.ralrivio.android.views.common.UnumToolbarView
import com.ralrivio.android.views.dialogs.SocialDialog
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import timber.log.Timber

class LegacyHomeActivity :
  AppCompatActivity(),
  AnalyticsFragment.Callback,
  CreativeFragment.Callback,
  PostInstagramFragment.Callback,
  MainTemplate.Callback,
  FollowerFragment.Callback,
  HashTagCloudFragment.Callback,
  CaptionTabFragment.Callback {

  /**
   * Each id doubles as the fragment manager tag, so a tab fragment that already exists can be
   * found and reused. NOT_INSTANTIATED is only the starting state, so the first load call always
   * runs its transaction.
   */
  enum class FRAGMENT(val id: String) {
    CREATIVE_FRAGMENT("creative_fragment_id"),
    ANALYTICS_FRAGMENT("analytics_fragment_id"),
    NOT_INSTANTIATED("not_instantiated_id")
  }

  /**
   * Drawer labels in resource order. A label's index is the position the click handler in
   * addDrawerMenus switches on.
   */
  private val menuItems = ArrayList<MenuItem>()
  private lateinit var menuAdapter: MenuAdapter
  private var analyticsFragment: AnalyticsFragment? = null
  private var creativeFragment: CreativeFragment? = null
  /**
   * Guards loadCreativeFragment and loadAnalyticsFragment, so tapping the tab that is already
   * shown does not start a transaction.
   */
  private var activeFragment: FRAGMENT = FRAGMENT.NOT_INSTANTIATED
  /**
   * Toolbar spinner labels built by setupToolbar. onAccountSelected reads the label at the
   * selected position, so this list must stay in the same order as the toolbar items.
   */
  private lateinit var userList: ArrayList<String>
  /**
   * Filled in setupToolbar. onAccountSelected searches it, so setupToolbar has to run before any
   * account can be selected.
   */
  private lateinit var connectedUsers: ArrayList<Session.MultiUser>
  /**
   * Holds the database-clearing subscriptions. Disposing it in onDestroy cancels any that are
   * still pending, so their success or error steps never run.
   */
  private val compositeDisposable = CompositeDisposable()
  private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before setContentView, so the layout is inflated after the theme call.
    ThemeChanger.changeTheme(this)
    setContentView(R.layout.activity_home)

    // With no current user, none of the UI is set up. All accounts are logged out instead, with no
    // popup to dismiss.
    if (Session.getCurrentUser(this) == null) {
      val logoutSpinnerString = getString(R.string.logout_spinner_error)
      logoutOfAllAccounts(null, logoutSpinnerString)
    } else {
      // setupToolbar must run before the spinner can report a selection, because it fills userList
      // and connectedUsers. loadCreativeFragment then makes the creative tab the initial one.
      addDrawerMenus()
      setupBottomNavBar()
      setupToolbar()
      setupIntercom()
      loadCreativeFragment()

      // AppCenter analytics and crash reporting are started only on the signed-in branch.
      AppCenter.start(
        this.application, "APP_CENTER_APP_SECRET",
        Analytics::class.java, Crashes::class.java
      )
    }
  }

  private fun setupIntercom() {
    val currentUser = Session.getCurrentUser(this)
    // Relies on onCreate having called this only when Session.getCurrentUser returned a user.
    val registration =
      Registration.create().withUserId(currentUser!!.username)
    // Logging out any earlier Intercom identity first means the messenger is registered to the
    // current username, also after an account switch.
    Intercom.client().logout()
    Intercom.client().registerIdentifiedUser(registration)

    val sharedPreferenceManager = SharedPreferenceManager(this)
    // Whether the feedback prompt appears is decided by SharedPreferenceManager. "Later" just
    // closes the dialog.
    if (sharedPreferenceManager.shouldShowAppRunCount()) {
      val alertDialog = AlertDialog.Builder(this)
      alertDialog.setTitle(R.string.send_feedback).setMessage(R.string.app_feedback)
        .setPositiveButton(
          R.string.feedback
        ) { _, _ -> Intercom.client().displayMessenger() }
        .setNegativeButton(R.string.later) { _, _ -> }
        .show()
    }
  }

  private fun setupBottomNavBar() {
    val bottomNavBar = findViewById<BottomNavigationView>(R.id.home_activity_bottom_nav_bar)
    bottomNavBar.setOnNavigationItemSelectedListener {
      when (it.itemId) {
        R.id.bottom_nav_view_creative -> loadCreativeFragment()
        R.id.bottom_nav_view_analytics -> loadAnalyticsFragment()
      }
      // Returning true for every item lets the bottom bar mark the tapped item as selected, even
      // for ids not matched above.
      true
    }
  }

  override fun onResume() {
    super.onResume()
    ThemeChanger.refreshTheme(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    compositeDisposable.dispose()
  }

  /**
   * sets up the adapter and item clicks for the drawer menu
   */
  private fun addDrawerMenus() {
    // Clearing first prevents labels from being duplicated if this method runs again.
    menuItems.clear()
    val drawerArray = resources.getStringArray(R.array.drawer_menu)
    for (i in drawerArray.indices) {
      val item: MenuItem
      // Position 8 is the entry that logs out the current account in the click handler below. Its
      // label gets the username appended, so a label "L" for user "u1" becomes "L @u1".
      if (i == 8) {
        var text = drawerArray[i]
        val currentUser = Session.getCurrentUser(this)
        if (currentUser != null) {
          text += " @" + currentUser.username
        }
        item = MenuItem(text)
      } else
        item = MenuItem(drawerArray[i])
      menuItems.add(item)
    }
    // setDrawerMenu receives the same list instance that was passed to the constructor.
    menuAdapter = MenuAdapter(this, menuItems)
    menuAdapter.setDrawerMenu(menuItems)
    findViewById<ListView>(R.id.home_activity_list_view).adapter = menuAdapter
    findViewById<ListView>(R.id.home_activity_list_view).setOnItemClickListener { _, view, i, _ ->
      val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      // Begun once per click. Only the social dialog callbacks of position 4 use this transaction;
      // positions 6 and 7 begin their own.
      val fragmentTransaction: FragmentTransaction =
        supportFragmentManager.beginTransaction()
      when (i) {
        1 -> startActivity(Intent(this, Subscription::class.java))
        2 -> startActivity(Intent(this, Settings::class.java))
        // Sends a local broadcast with the action "tips" and does nothing else here.
        3 -> LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("tips"))
        4 -> {
          val socialDialog = SocialDialog(this)
          socialDialog.callback = (object : SocialDialog.SocialDialogCallback {
            override fun onFacebookClick() {
              LoadWebPages().show(fragmentTransaction, "facebook")
            }

            override fun onTwitterClick() {
              LoadWebPages().show(fragmentTransaction, "twitter")
            }

            override fun onInstagramClick() {
              LoadWebPages().show(fragmentTransaction, "instagram")
            }

            override fun onTumblrClick() {
              LoadWebPages().show(fragmentTransaction, "tumblr")
            }
          })
          socialDialog.show()
        }
        5 -> {
          Intercom.client().displayMessenger()
        }
        6 -> {
          val fragmentTransaction =
            supportFragmentManager.beginTransaction()
          LoadWebPages().show(fragmentTransaction, "terms")
        }
        7 -> {
          val fragmentTransaction =
            supportFragmentManager.beginTransaction()
          LoadWebPages().show(fragmentTransaction, "privacy")
        }
        8 -> {
          // Without a network connection this position does nothing, apart from the drawer closing
          // at the end of the handler.
          if (Utils.isNetworkAvailable(this)) {
            val logoutView =
              inflater.inflate(R.layout.logout, null)
            val titleText =
              logoutView.findViewById<SemiboldTextView>(R.id.placeHolder)
            val `continue` =
              logoutView.findViewById<RegularTextView>(R.id.ok)
            val cancel =
              logoutView.findViewById<RegularTextView>(R.id.cancel)
            titleText.text = "Logout of " + Session.getCurrentUser(this)!!.username + "?"

            val logoutpopup = PopupWindow(
              logoutView, LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT, true
            )

            logoutpopup.showAtLocation(view, Gravity.CENTER, 0, 0)
            `continue`.setOnClickListener {
              // The spinner starts and the popup closes straight away; the tables are cleared in the
              // background.
              SpinnerFragment.start_progress(this, "logging out")
              logoutpopup.dismiss()

              // Rebuilds the current account as a MultiUser from the stored basic auth and the
              // current username, so the matching stored entry can be removed.
              var currentUser = Session.MultiUser()
              currentUser.basicAuthUsername = Session.getBasicAuthUsername()
              currentUser.basicAuthPassword = Session.getBasicAuthPassword()
              currentUser.username = Session.getCurrentUser(this)!!.username

              Session.MultiUser.removeMultiUser(this, currentUser)

              // Ends the session only after the username above has been read from it.
              Session.end(this)

              val connectedAccounts = Session.MultiUser.getAllConnectedAccounts(this)

              if (!connectedAccounts.isEmpty()) {
                // The first remaining connected account becomes the next active one. Its basic
                // auth is set before the database is cleared and before the switch.
                currentUser = connectedAccounts.get(0)
                Session.setBasicAuth(this, currentUser.basicAuthUsername, currentUser.basicAuthPassword)
                // The next account is loaded only once this account's tables are cleared.
                Single.fromCallable { UnumRoomDatabase.getDatabase(this).clearAllTables() }
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe({
                    Session.MultiUser.switchToAccount(
                        this, currentUser,
                        object : GenericCallbacks.GenericCallback {
                          override fun onSuccess(response: Any?) {
                            SpinnerFragment.stop_progress()
                            // On success the current screen is finished and a fresh home activity
                            // starts, so every setup step runs again for the new account.
                            this@LegacyHomeActivity.finish()
                            this@LegacyHomeActivity.startActivity(
                                Intent(
                                    this@LegacyHomeActivity,
                                    LegacyHomeActivity::class.java
                                )
                            )
                          }

                          override fun onFail(error: Any?) {
                            SpinnerFragment.stop_progress()
                            this@LegacyHomeActivity.startActivity(
                                Intent(this@LegacyHomeActivity, LoginActivity::class.java)
                            )
                            this@LegacyHomeActivity.finish()
                          }
                        }
                    )
                  }, { e ->
                    Crashlytics.logException(e)
                    SpinnerFragment.stop_progress()
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                  })
                  .addTo(compositeDisposable)
              } else {
                // With no accounts left, the clearing is started without waiting for it. Login
                // opens straight away, and any error is only reported to Crashlytics.
                clearRoomTablesOnBackground()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
              }
            }
            cancel.setOnClickListener { logoutpopup.dismiss() }
          }
        }
        // Asks for confirmation in a full-screen popup. The continue button passes the popup to
        // logoutOfAllAccounts, which dismisses it on success and on error.
        9 -> { // logout of all accounts
          if (Utils.isNetworkAvailable(this)) {
            val logout = inflater.inflate(R.layout.logout, null)
            val tx1 = logout.findViewById<TextView>(R.id.placeHolder)
            val continueBtn = logout.findViewById<TextView>(R.id.ok)
            val cancel = logout.findViewById<TextView>(R.id.cancel)
            tx1.text = "Logout of ALL accounts?"

            val logoutpopup = PopupWindow(
              logout, LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT, true
            )
            logoutpopup.showAtLocation(view, Gravity.CENTER, 0, 0)
            continueBtn.setOnClickListener { logoutOfAllAccounts(logoutpopup, "logging out") }
            cancel.setOnClickListener {
              logoutpopup.dismiss()
            }
          } else {
            onNoNetwork()
          }
        }
        10 -> { // Show Feature Flag Settings
          UnumFeatureFlagOverrideProvider().featureFlagOverrides(this)
        }
      }

      // Runs for every position, including positions that have no case above.
      findViewById<DrawerLayout>(R.id.home_activity_drawer_layout).closeDrawers()
    }
  }

  fun clearSelectionListener(): Observable<Boolean> {

    // hide() exposes the toolbar relay only as an Observable, so subscribers can listen for
    // clear-selection events but cannot emit them.
    return findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).clearRelay.hide()
  }

  fun toggleClearButton(isShown: Boolean) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).showClearButton = isShown
  }

  private fun setupToolbar() {
    userList = ArrayList<String>()
    connectedUsers = Session.MultiUser.getAllConnectedAccounts(this)
    val userAccount = Instagram.userAccount
    // The Instagram account comes first in the list. For current "u1" and connected accounts u1
    // and u2, the list is ["@u1", "@u2", "Add Account"] and the index below stays 0.
    if (userAccount?.username != null)
      userList.add("@" + Instagram.userAccount?.username)

    for (user in connectedUsers) {
      // Skips the account already added first, so each username appears once.
      if (user.username != Instagram.userAccount?.username)
        userList.add("@" + user.username)
    }
    // "Add Account" is always the last entry, after all usernames.
    userList.add("Add Account")
    // get position of current account
    var i = 0
    // The index falls back to 0 when the current label is not in the list.
    if (userList.contains("@" + Instagram.userAccount?.username))
      i = userList.indexOf("@" + Instagram.userAccount?.username)

    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).items = userList
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).spinnerIndex = i
    // Toolbar events are forwarded to this activity's own handlers. Adding an account opens the
    // login web view fragment over the frame container.
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).mainModeListener = (
        object : UnumToolbarView.MainModeListener {
          override fun onNoNetworkListener() {
            onNoNetwork()
          }

          override fun onLogoIconClicked() {
            this@LegacyHomeActivity.onLogoIconClicked()
          }

          override fun onSchedulerIconClick() {
            onSchedulerIconClicked()
          }

          override fun onAddAccountClicked() {
            showLogin()
          }

          override fun onAccountSelected(username: String, position: Int) {
            this@LegacyHomeActivity.onAccountSelected(username, position)
          }
        }
    )
  }

  internal fun onNoNetwork() {
    Toast.makeText(this, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show()
  }

  private fun onAccountSelected(
    username: String,
    position: Int
  ) {
    // The spinner starts before any check. Every branch below stops it, except a successful
    // switch, which finishes this activity instead.
    SpinnerFragment.start_progress(this, "Loading...")
    Timber.d(Session.getCurrentUser(this)!!.username)
    // Selecting the label of the account that is already current does not switch. The else branch
    // moves the spinner back to that account.
    if (username != "@" + Session.getCurrentUser(this)!!.username) {

      var selectedUser: Session.MultiUser? = null
      // Logged before the lookup, so a switch that later fails, or finds no user, still counts as
      // an event.
      firebaseAnalytics.logEvent("SWITCH_ACCOUNT", null)
      // The selected user is matched by comparing "@"+username with the label at the selected
      // position. A label with no match, such as "Add Account", leaves selectedUser null.
      for (user in connectedUsers) {

        if ("@" + user.username == userList[position]) {
          selectedUser = user
        }
      }
      if (selectedUser != null) {
        Timber.d("Inside switch to user.")
        Session.MultiUser.switchToAccount(
            this, selectedUser,
            object : GenericCallbacks.GenericCallback {
              override fun onSuccess(response: Any?) {
                Timber.d("On Success")
                // A successful switch restarts the home activity, so the toolbar and tabs are
                // rebuilt for the new account.
                startActivity(Intent(this@LegacyHomeActivity, LegacyHomeActivity::class.java))
                finish()
              }

              override fun onFail(error: Any?) {
                Toast.makeText(
                    this@LegacyHomeActivity, "there was an error, please try again.",
                    Toast.LENGTH_LONG
                ).show()
                SpinnerFragment.stop_progress()
              }
            }
        )
      } else {
        SpinnerFragment.stop_progress()
        Toast.makeText(this, "Couldn't switch accounts", Toast.LENGTH_LONG).show()
      }
    } else {
      SpinnerFragment.stop_progress()
      val indexOfCurrentAccount = userList.indexOf("@" + Session.getCurrentUser(this)!!.username)
      //change spinner back to current account
      findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view).spinnerIndex = indexOfCurrentAccount
    }
  }

  fun showLogin() {
    // Added rather than replaced, and put on the back stack, so Back removes it and the tab
    // underneath reappears.
    supportFragmentManager.beginTransaction()
      .add(R.id.home_activity_frame_container, LoginWebViewFragment.newInstance(false)).addToBackStack(null)
      .commit()
  }

  private fun loadCreativeFragment() {
    if (activeFragment != FRAGMENT.CREATIVE_FRAGMENT) {
      val fragmentTransaction = supportFragmentManager.beginTransaction()
      // Hides the other tab instead of removing it, so both fragments keep their state between tab
      // switches.
      analyticsFragment?.let { fragmentTransaction.hide(it) }
      // Looks up the fragment by tag before creating one, so an instance the fragment manager
      // already holds, for example after the activity is recreated, is reused rather than
      // duplicated.
      val creativeFragmentInFragmentManager = (
        supportFragmentManager.findFragmentByTag(
            FRAGMENT.CREATIVE_FRAGMENT.id
          )
        ) as? CreativeFragment
      creativeFragmentInFragmentManager?.run {
        creativeFragment = this
        fragmentTransaction.show(creativeFragmentInFragmentManager)
      } ?: run {
        creativeFragment = CreativeFragment.newInstance()
        fragmentTransaction.add(
            R.id.home_activity_frame_container,
            creativeFragment!!, FRAGMENT.CREATIVE_FRAGMENT.id
          )
      }
      fragmentTransaction.commit()
      // Set after the commit call, so a repeated tap on the same tab returns at the guard above.
      activeFragment = FRAGMENT.CREATIVE_FRAGMENT
    }
  }

  private fun loadAnalyticsFragment() {
    if (activeFragment != FRAGMENT.ANALYTICS_FRAGMENT) {
      val fragmentTransaction = supportFragmentManager.beginTransaction()
      // Mirrors loadCreativeFragment, with the creative tab as the one that gets hidden.
      creativeFragment?.let { fragmentTransaction.hide(it) }
      // Finds an existing analytics fragment by its tag so it is shown again rather than added a
      // second time.
      val analyticsFragmentInFragmentManager = supportFragmentManager.findFragmentByTag(
        FRAGMENT.ANALYTICS_FRAGMENT.id
      ) as? AnalyticsFragment
      analyticsFragmentInFragmentManager?.run {
        analyticsFragment = this
        fragmentTransaction.show(analyticsFragmentInFragmentManager)
      } ?: run {
        analyticsFragment = AnalyticsFragment.newInstance()
        fragmentTransaction.add(
            R.id.home_activity_frame_container,
            analyticsFragment!!, FRAGMENT.ANALYTICS_FRAGMENT.id
          )
      }
      fragmentTransaction.commit()
      // Records the analytics tab as active so repeated taps on it skip the transaction.
      activeFragment = FRAGMENT.ANALYTICS_FRAGMENT
    }
  }

  override fun showPostInstagram(media: Media, isAlbum: Boolean) {
    val postInstagramFragment = PostInstagramFragment.newInstance(media, isAlbum)
    // replace removes the fragments currently in the container, including the tab fragments.
    // Because the transaction is on the back stack, popping it brings them back.
    supportFragmentManager.beginTransaction()
      .replace(R.id.home_activity_frame_container, postInstagramFragment).addToBackStack(null).commit()
  }

  override fun showCaptionFragment(isMain: Boolean, media: ArrayList<Media>) {
    // isMain chooses the draft preference name that is passed to MainTemplate: "DraftMain" when
    // true, otherwise "DraftSecondary".
    val preference = if (isMain) "DraftMain" else "DraftSecondary"
    supportFragmentManager.beginTransaction().add(
        R.id.home_activity_frame_container,
        MainTemplate.getInstance("caption", preference, media)
      ).addToBackStack(null).commit()
  }

  internal fun logoutOfAllAccounts(
    logoutpopup: PopupWindow?,
    logoutString: String
  ) {
    // logoutpopup is null when this is called from onCreate because no user is signed in. The
    // safe-call dismissals below then do nothing.
    SpinnerFragment.start_progress(this, logoutString)

    // Clearing runs on the io thread; the success step waits a further 2 seconds and then runs on
    // the main thread. The session and stored accounts are removed only after clearing succeeds;
    // on error the exception is reported, the spinner stops, the popup closes and both are kept.
    val logoutSingle =
      Single.fromCallable { UnumRoomDatabase.getDatabase(this).clearAllTables() }
        .delay(2, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
        logoutpopup?.dismiss()

        Session.end(this)
        // Removes every stored connected account, unlike the single-account logout, which removes
        // only the current one.
        Session.MultiUser.removeAllMultiUser(this)
        SpinnerFragment.stop_progress()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
      }, { e ->
        Crashlytics.logException(IllegalStateException("Cannot log out: " + e.message))
        SpinnerFragment.stop_progress()
        logoutpopup?.dismiss()
      })

    // Being in the composite means that if the activity is destroyed during the delay, the session
    // and accounts are left as they were.
    logoutSingle.addTo(compositeDisposable)
  }

  internal fun clearRoomTablesOnBackground() {
    // Not added to compositeDisposable, so destroying the activity does not cancel it. A success
    // needs no action, and an error is only reported.
    Single.fromCallable { UnumRoomDatabase.getDatabase(this).clearAllTables() }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ }, { Crashlytics.logException(it) })
  }

  private fun onLogoIconClicked() {
    // open drawer
    findViewById<DrawerLayout>(R.id.home_activity_drawer_layout).openDrawer(Gravity.START)
  }

  private fun onSchedulerIconClicked() {
    // Logs the navigation event before opening the scheduler screen.
    firebaseAnalytics.logEvent("REMINDER_NAVIGATE", null)
    startActivity(Intent(this, SchedulerActivity::class.java))
  }

  override fun showFollowerFragment() {
    // Added on top of the current fragment and put on the back stack, so onFragmentPop or Back
    // returns to the screen underneath.
    supportFragmentManager.beginTransaction()
      .add(
          R.id.home_activity_frame_container,
          FollowerFragment.newInstance()
        ).addToBackStack(null).commit()
  }

  /**
   * Each flag is applied on its own. true sets the view to GONE, so it takes no layout space, and
   * false makes it VISIBLE again.
   */
  override fun hideNavigation(
    isToolbarHidden: Boolean,
    isBottomNavBarHidden: Boolean
  ) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.visibility = if (isToolbarHidden) View.GONE else View.VISIBLE
    }
    findViewById<BottomNavigationView>(R.id.home_activity_bottom_nav_bar)?.let {
      it.visibility = if (isBottomNavBarHidden) View.GONE else View.VISIBLE
    }
  }

  /**
   * The safe-call lets this do nothing when the toolbar view is not found in the layout.
   */
  override fun setToolbarDraftMode(unumToolbarViewMode: UnumToolbarView.MODE) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.viewMode = unumToolbarViewMode
    }
  }

  /**
   * Does the same as addDraftModeListener: both set the toolbar's single draftModeListener, so the
   * last one set replaces any earlier one.
   */
  override fun addToolbarDraftModeListener(draftModeListener: UnumToolbarView.DraftModeListener) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.draftModeListener = draftModeListener
    }
  }

  /**
   * Always switches the toolbar to ANALYTICS mode, whatever mode it was in before.
   */
  override fun toggleAnalyticsToolbarMode() {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.viewMode = UnumToolbarView.MODE.ANALYTICS
    }
  }

  override fun addDraftModeListener(draftModeListener: UnumToolbarView.DraftModeListener) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.draftModeListener = draftModeListener
    }
  }

  /**
   * Replaces the listener set in setupToolbar, so the toolbar's account, logo and scheduler events
   * then go to this listener instead of this activity.
   */
  override fun addMainModeListener(mainModeListener: UnumToolbarView.MainModeListener) {
    findViewById<UnumToolbarView>(R.id.home_activity_unum_toolbar_view)?.let {
      it.mainModeListener = mainModeListener
    }
  }

  override fun onFragmentPop() {
    // Pops only when there is an entry, so the tab fragments, which are not on the back stack, are
    // never removed this way.
    if (supportFragmentManager.backStackEntryCount > 0) {
      supportFragmentManager.popBackStack()
    }
  }

  override fun onTagCloudClicked(
    hashtagModels: ArrayList<TagModel>,
    hashTagModel: Int?
  ) {
    val intent = Intent(this, TagCloudActivity::class.java)
    intent.putExtra("callingClass", "HashTag")
    // A non-null hashTagModel marks an edit (TYPE "UPDATE" and an edit event). null marks a new
    // caption (TYPE "SAVE" and a create event).
    if (hashTagModel != null) {
      firebaseAnalytics.logEvent("CAPTION_EDIT_NAVIGATE", null)
      intent.putExtra("TYPE", "UPDATE")
    }
    else {
      firebaseAnalytics.logEvent("CAPTION_CREATE_NAVIGATE", null)
      intent.putExtra("TYPE", "SAVE")
    }
    // Int is Serializable, so the cast lets the nullable value go in as a Serializable extra,
    // whether or not it is null.
    intent.putExtra(TagCloudActivity.HASH_TAG_MODEL_ARG, hashTagModel as Serializable?)
    intent.putExtra(TagCloudActivity.HASH_TAG_MODELS_ARG, hashtagModels as Serializable)
    startActivity(intent)
  }
}
