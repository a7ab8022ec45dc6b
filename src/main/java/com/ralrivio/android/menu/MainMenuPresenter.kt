/*
 * Builds the drawer menu rows from a string-array resource, gives them to a MainMenuAdapter on the
 * view, and passes row taps on to its Listener. It also opens the social-share dialog and two
 * logout confirmations, keeping one reference per dialog kind so willUnload can dismiss them.
 * Confirming a logout starts a progress spinner before the Listener is told, and
 * hideLogoutProgress stops it.
 */
package com.ralrivio.android.menu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.network.session.Session
import com.ralrivio.components.Presenter

class MainMenuPresenter(view: MainMenuView, private val listener: Listener, private val socialDialogCallback: SocialDialog.SocialDialogCallback) : Presenter<MainMenuView>(view), MainMenuAdapter.Listener
{
    // Holds only the latest SocialDialog; each showSocialDialog call replaces it without
    // dismissing the old one.
    private var socialDialog: SocialDialog? = null
    private var logoutDialog: LogoutDialog? = null

    override fun didLoad()
    {
        super.didLoad()

        val adapter = MainMenuAdapter(this)
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.adapter = adapter

        val drawerMenuItems = view.context.resources.getStringArray(R.array.drawer_menu)
        val menuItems = mutableListOf<MenuItem>()

        // Rows keep the resource order; only positions 1 and 8 get extra text, and every other
        // index gets a null subtitle.
        for (i in drawerMenuItems.indices)
        {
            when (i)
            {
                // Position 1 keeps its array title and gets a subtitle from
                // R.string.current_plan_format filled with the current user's plan.
                1    -> menuItems.add(MenuItem(drawerMenuItems[i], view.context.getString(R.string.current_plan_format, Session.getCurrentUser(view.context).plan)))
                8    ->
                {
                    var text = drawerMenuItems[i]
                    // When a current user exists, position 8's title gains a suffix: title T and
                    // username u give "T @u"; with no user the title stays as is.
                    Session.getCurrentUser(view.context)?.let {
                        text = text + " @${it.username}"
                    }
                    menuItems.add(MenuItem(text, null))
                }
                else -> menuItems.add(MenuItem(drawerMenuItems[i], null))
            }
        }

        adapter.setMenuItems(menuItems)
    }

    override fun willUnload()
    {
        super.willUnload()

        // Dismisses any dialog still open so none stays on screen after unload, then clears both
        // references.
        if (socialDialog != null)
        {
            socialDialog!!.dismiss()
        }

        socialDialog = null

        if (logoutDialog != null)
        {
            logoutDialog!!.dismiss()
        }

        logoutDialog = null
    }

    override fun onItemClick(index: Int)
    {
        listener.onItemClick(index)
    }

    internal fun showSocialDialog()
    {
        // The callback is set before show, and the dialog's buttons read it only when tapped.
        socialDialog = SocialDialog(view.context)
        socialDialog?.callback = socialDialogCallback

        if (socialDialog != null)
        {
            socialDialog!!.show()
        }
    }

    internal fun showLogoutOfAccountDialog()
    {
        logoutDialog = LogoutDialog(view.context, view.context.getString(R.string.logout_of_account, Session.getCurrentUser(view.context).username),
                object : LogoutDialog.Listener
                {
                    override fun onOkClicked()
                    {
                        // Order: spinner first, then the Listener starts the logout, then the
                        // dialog closes; the spinner stays up until hideLogoutProgress runs.
                        showLogoutProgress()
                        listener.onLogoutOfAccount()
                        logoutDialog?.dismiss()
                    }

                    override fun onCancelClicked()
                    {
                        logoutDialog?.dismiss()
                    }
                })

        logoutDialog?.show()
    }

    internal fun showLogoutOfAllAccountsDialog()
    {
        logoutDialog = LogoutDialog(view.context, view.context.getString(R.string.logout_of_all_accounts),
                object : LogoutDialog.Listener
                {
                    override fun onOkClicked()
                    {
                        showLogoutProgress()
                        listener.onLogoutOfAllAccounts()
                        logoutDialog?.dismiss()
                    }

                    override fun onCancelClicked()
                    {
                        logoutDialog?.dismiss()
                    }
                })

        logoutDialog?.show()
    }

    internal fun showLogoutProgress()
    {
        SpinnerFragment.start_progress(view.context, view.context.getString(R.string.logout_progress))
    }

    internal fun hideLogoutProgress()
    {
        SpinnerFragment.stop_progress()
    }

    interface Listener
    {
        fun onItemClick(index: Int)
        fun onLogoutOfAccount()
        fun onLogoutOfAllAccounts()
    }
}
