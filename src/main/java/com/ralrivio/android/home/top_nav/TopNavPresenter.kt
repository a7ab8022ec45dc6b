/*
 * Formats account names for the top navigation spinner, adds an add-account entry, and passes menu
 * clicks and spinner choices to a Listener. setAccountList changes the caller's list in place
 * before giving it to the view. didLoad wires the menu icon and spinner after the view has loaded.
 * Choosing the last spinner item calls onAddAccount; any other item is passed on as a username.
 */
package com.ralrivio.android.home.top_nav

import android.widget.Toast
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.home.R
import com.ralrivio.components.Presenter

class TopNavPresenter(view: TopNavView,
                               val listener: TopNavPresenter.Listener) : Presenter<TopNavView>(view) {

    /**
     * Rewrites each entry in place and then appends one entry, so a list of 2 names becomes 3
     * entries and the add-account entry sits at index 2.
     */
    fun setAccountList(accounts: MutableList<String>, selectedPosition: Int) {
        for (i in 0 until accounts.size) {
            accounts[i] = view.context.getString(R.string.account_format, accounts[i])
        }
        accounts.add(view.context.getString(R.string.add_account))
        view.setAccountList(accounts, selectedPosition)
    }

    fun showSwitchAccountError() {
        Toast.makeText(view.context,
                R.string.switch_account_error,
                Toast.LENGTH_LONG).show()
    }

    fun selectAccount(selectedPosition: Int) {
        view.spinner.setSelectedIndex(selectedPosition)
    }

    override fun didLoad() {
        super.didLoad()
        view.menuIcon.setOnClickListener {
            listener.onMenuClicked()
        }
        view.spinner.setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<String> { spinnerView, position, _, item ->
            // The last entry is the "add account" item
            if (position == spinnerView.getItems<String>().size - 1) {
                listener.onAddAccount()
            } else {
                // Removes the first character of the displayed text and passes the rest, from
                // index 1 to the end, as the username.
                listener.onAccountSelected(item.substring(1, item.length))
            }
        })
    }

    interface Listener {
        fun onMenuClicked()
        fun onAddAccount()
        fun onAccountSelected(username: String)
    }
}
