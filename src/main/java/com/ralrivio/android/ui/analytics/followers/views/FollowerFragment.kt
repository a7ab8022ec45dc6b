/*
 * Shows a follower analytics screen with two swipeable tabbed pages and the current user's
 * follower count. onViewCreated builds a pager adapter on the child fragment manager, sets it on
 * the ViewPager and ties the TabLayout to that same pager, so tabs take their titles from
 * getPageTitle. onAttach keeps the host as a Callback if it implements one and asks it to hide the
 * toolbar and bottom bar. onDetach asks the same host to show both bars again.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralrivio.android.R
import com.ralrivio.android.network.session.Session

class FollowerFragment : Fragment() {

    companion object {
        /**
         * getCount returns this value, but getItem and getPageTitle only handle positions 0 and 1,
         * so any higher count lands in their else branches (a week page titled "N/A").
         */
        private const val NUM_PAGES = 2

        @JvmStatic
        fun newInstance(): FollowerFragment {
            val fragment = FollowerFragment()
            val args = Bundle()

            // The arguments Bundle is empty; it is attached so that arguments is non-null for this
            // fragment.
            fragment.arguments = args
            return fragment
        }
    }

    //region Member variables
    private var callback: Callback? = null

    private lateinit var pagerAdapter: ScreenSlidePagerAdapter
    //endregion

    //region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_follower, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager is used because the pages are nested inside this fragment.
        val pagerAdapter = ScreenSlidePagerAdapter(childFragmentManager)
        this.pagerAdapter = pagerAdapter
        requireView().findViewById<ViewPager>(R.id.fragment_followers_view_pager).apply {
            adapter = pagerAdapter
        }
        // The tab layout builds one tab per adapter page, titled by getPageTitle, and keeps its
        // selection in step with the pager.
        requireView().findViewById<TabLayout>(R.id.fragment_followers_tab_layout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.fragment_followers_view_pager))

        // The count is read from Session once, when the view is created, and nothing here updates
        // it afterwards.
        requireView().findViewById<TextView>(R.id.follower_page_followers_numbers_textview).apply {
            text =
                    Session.getCurrentUser(this@FollowerFragment.context).numberOfFollowers.toString()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The as? cast yields null when the host does not implement Callback, so both
        // hideNavigation calls are skipped for that host.
        callback = context as? Callback

        callback?.hideNavigation(true, true)
    }

    override fun onDetach() {
        super.onDetach()

        // This undoes the hiding done in onAttach, showing the toolbar and bottom bar again.
        callback?.hideNavigation(false, isBottomNavBarHidden = false)
    }
    //endregion

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FollowerPageFragment.newInstance(FollowerPageFragment.Companion.TimeInterval.WEEK)
                1 -> FollowerPageFragment.newInstance(FollowerPageFragment.Companion.TimeInterval.MONTH)
                else -> FollowerPageFragment.newInstance(FollowerPageFragment.Companion.TimeInterval.WEEK)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "Week"
                1 -> "Month"
                else -> "N/A"
            }
        }

        override fun getCount(): Int = NUM_PAGES
    }

    interface Callback {
        fun hideNavigation(isToolbarHidden: Boolean, isBottomNavBarHidden: Boolean)
    }
}
