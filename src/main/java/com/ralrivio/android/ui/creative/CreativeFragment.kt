/*
 * Shows the user's grids in a ViewPager with two pages: a main grid at position 0 and a secondary
 * grid at position 1, which can only be reached when drafts are enabled for the current user. Both
 * grid fragments are built in onCreate, and the adapter set up in onViewCreated hands out those
 * same instances, so onCreate must run first. The host context, through Callback, has its toolbar
 * mode kept in step with the visible page and gets the toolbar's back and swap listener. While the
 * fragment is resumed, clear-selection events from the home activity go to whichever grid is
 * showing.
 */
package com.ralrivio.android.ui.creative

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.R
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.ui.grid.widget.GridFragment
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.views.common.UnumToolbarView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import timber.log.Timber

class CreativeFragment : Fragment() {
    /**
     * Contract for the host. onAttach stores it only when the context implements it; otherwise
     * callback stays null and every call made through it is skipped.
     */
    interface Callback {
        fun addDraftModeListener(draftModeListener: UnumToolbarView.DraftModeListener)
        fun addToolbarDraftModeListener(draftModeListener: UnumToolbarView.DraftModeListener)
        fun addMainModeListener(mainModeListener: UnumToolbarView.MainModeListener)
        fun setToolbarDraftMode(unumToolbarViewMode: UnumToolbarView.MODE)
        fun showCaptionFragment(isMain: Boolean, drafts: ArrayList<Media>)
        fun showPostInstagram(media: Media, isAlbum: Boolean)
    }

    private lateinit var pageAdapter: PageAdapter

    /**
     * Lazy so that context!! is read only on first use, once the fragment is attached; reading it
     * before attach would throw.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context!!)
    }

    var callback: Callback? = null
    /**
     * Subscription to clear-selection events, held only from onResume until onPause.
     */
    private var disposable: Disposable? = null

    /**
     * Both grids must be set before setupViewPager, since PageAdapter.getItem returns these
     * lateinit fields.
     */
    lateinit var gridMain: GridFragment
    lateinit var gridSecondary: GridFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restart (a draft swap recreates the home) brings back the old pages, built for the
        // draft ids of before; they are dropped, so the pages are always the two built below (the
        // pager keeps no state either: it starts again on page 0, as the toolbar does).
        childFragmentManager.fragments.forEach { childFragmentManager.beginTransaction().remove(it).commitNow() }
        gridMain = GridFragment.newInstance(
            Session.getCurrentUser(context!!).getMainDraftId(context!!), true
        )
        gridSecondary = GridFragment.newInstance(
            Session.getCurrentUser(context!!).getSecondaryId(context!!), false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            when {
                // On becoming visible, the toolbar mode is restored from the pager: item 0 gives
                // MAIN and item 1 gives DRAFT. If no pager is found, neither branch matches and
                // the toolbar is left unchanged.
                view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager)?.currentItem == 0 -> callback?.setToolbarDraftMode(
                    UnumToolbarView.MODE.MAIN
                )
                view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager)?.currentItem == 1 -> callback?.setToolbarDraftMode(
                    UnumToolbarView.MODE.DRAFT
                )
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A missing user is only reported as a non-fatal exception; the lifecycle carries on.
        if (Session.getCurrentUser(context) == null) {
            Crashlytics.logException(Throwable("Current user is not here"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_creative, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and disposing in onPause limits clear events to the resumed state. If
        // the host is not a LegacyHomeActivity, the safe calls leave disposable null and nothing
        // is subscribed.
        disposable = (activity as? LegacyHomeActivity)?.clearSelectionListener()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // With one page only the main grid can be shown, so it always gets the clear. With
                // two pages the current item decides, e.g. item 1 sends it to gridSecondary.
                if (pageAdapter.pageCount == 1 || view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager).currentItem == 0) {
                    gridMain.onClearButtonClicked()
                } else {
                    gridSecondary.onClearButtonClicked()
                }
            }, {
                Timber.e(it)
            })
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
        disposable = null
    }

    private fun setupViewPager() {
        // Detaches any earlier adapter before a new one is built on the child fragment manager.
        view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager).adapter = null
        pageAdapter = PageAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager).adapter = pageAdapter

        // The count is set after the adapter is attached, so the notifyDataSetChanged call below
        // is what makes the pager see 2 pages. With drafts enabled the user can then swipe to the
        // secondary grid.
        if (Session.getCurrentUser(context).isDraftEnabled) {
            pageAdapter.pageCount = 2
        } else {
            pageAdapter.pageCount = 1
        }

        // Back returns the pager to the main page; swap asks the secondary grid to make its draft
        // the default.
        callback?.addToolbarDraftModeListener(object : UnumToolbarView.DraftModeListener {
            override fun onBackButtonClicked() {
                view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager).currentItem = 0
            }

            override fun onSwapButtonClicked() {
                gridSecondary.makeDraftDefault()
            }
        })

        pageAdapter.notifyDataSetChanged()
        // Only onPageSelected acts. It logs the screen to analytics, switches the toolbar mode,
        // and calls restoreGridType on the grid just shown.
        view!!.findViewById<ViewPager>(R.id.creative_fragment_viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        firebaseAnalytics.setCurrentScreen(
                            activity!!,
                            "MAIN_GRID_NAVIGATE",
                            null
                        )
                        callback?.setToolbarDraftMode(UnumToolbarView.MODE.MAIN)
                        gridMain.restoreGridType()
                    }
                    1 -> {
                        firebaseAnalytics.setCurrentScreen(
                            activity!!,
                            "DRAFT_GRID_NAVIGATE",
                            null
                        )
                        callback?.setToolbarDraftMode(UnumToolbarView.MODE.DRAFT)
                        gridSecondary.restoreGridType()
                    }
                }
            }
        })
    }

    companion object {
        /**
         * The arguments bundle is empty; the fragment reads nothing from it.
         */
        fun newInstance(): CreativeFragment {
            val args = Bundle()
            val fragment = CreativeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Pages are the two grid fragments created in onCreate, not new instances. Position 0 is
     * always the main grid and 1 the secondary grid; any other position throws. pageCount is
     * 1 or 2, set from the user's draft setting.
     */
    inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Stays 1 until setupViewPager reads the user's draft setting.
         */
        var pageCount = 1
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> gridMain
                1 -> gridSecondary
                else -> throw IndexOutOfBoundsException("No page at $position")
            }
        override fun getCount() = pageCount
    }
}
