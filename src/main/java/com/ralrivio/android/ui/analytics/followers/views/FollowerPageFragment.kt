/*
 * Shows follower analytics for one interval, week or month, which is set through newInstance and
 * read back from the fragment arguments once the view exists. onViewCreated builds a
 * FollowersViewModel through its factory and subscribes to the followers-over-time stream. If the
 * network is up, it then requests three series: "month", "hour" and "day". Each emission pairs an
 * API response with the graph type it answers. The observer sends the data to the cards that match
 * both that type and the interval, or shows a toast for a network error, and it stops the spinner
 * after every emission.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.ralrivio.android.R
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.ui.analytics.followers.viewmodel.FollowersViewModel
import com.ralrivio.android.ui.analytics.followers.viewmodel.FollowersViewModelFactory
import com.ralrivio.android.base.Utils as NetworkUtil

import timber.log.Timber

class FollowerPageFragment : Fragment() {

    /**
     * Null until onViewCreated reads it from the arguments; while null, no load is requested and
     * no card is given an interval or data.
     */
    private var timeInterval: TimeInterval? = null

    /**
     * Assigned only inside the context check below, yet the observe calls that follow use it
     * unconditionally.
     */
    private lateinit var followersViewModel: FollowersViewModel

    companion object {

        private const val FOLLOWER_PAGE_TIME_INTERVAL_ARG = "FOLLOWER_PAGE_TIME_INTERVAL_ARG"

        enum class TimeInterval {
            WEEK, MONTH
        }

        /**
         * The interval goes into a serializable argument, so it survives when the system recreates
         * the fragment from its arguments.
         */
        fun newInstance(timeInterval: TimeInterval): FollowerPageFragment {
            val fragment = FollowerPageFragment()
            val args = Bundle()
            args.putSerializable(FOLLOWER_PAGE_TIME_INTERVAL_ARG, timeInterval)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_follower_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            timeInterval = it.getSerializable(FOLLOWER_PAGE_TIME_INTERVAL_ARG) as? TimeInterval
        }

        context?.let {
            val factory = FollowersViewModelFactory(it)
            followersViewModel =
                ViewModelProviders.of(this, factory).get(FollowersViewModel::class.java)
        }

        // Overall followers are observed, but nothing is shown from them on this page
        this.followersViewModel.getOverallFollowers().observe(viewLifecycleOwner) { }

        // Fires once per emission, and the three graph types requested below each lead to their
        // own emission.
        this.followersViewModel.getFollowersOverTime().observe(viewLifecycleOwner) {
            // Each card gets the interval before any data, so it can treat the series as weekly or
            // monthly.
            timeInterval?.let {
                this.view!!.findViewById<FollowersOverTimeCard>(R.id.fragment_follower_followers_followers_over_time_card_view)
                    .timeInterval = it

                this.view!!.findViewById<OverallFollowersGrowthCard>(R.id.fragment_follower_followers_overall_followers_growth_card_view)
                    .timeInterval = it

                this.view!!.findViewById<GainAndLostBarChartCard>(R.id.fragment_follower_followers_gain_and_lost_bar_chart_card_view)
                    .timeInterval = it
            }

            it?.let { resp ->
                resp.first.data?.let {
                    // Routing rules: for WEEK, "hour" data feeds the over-time card and "day" data
                    // feeds the gained/lost, growth and bar chart cards. For MONTH, "day" feeds
                    // the over-time card and "month" feeds the other three. Any other pair, such
                    // as "month" with WEEK, is ignored.
                    if ((resp.second == "hour") and (timeInterval == TimeInterval.WEEK)) {
                        this.view!!.findViewById<FollowersOverTimeCard>(R.id.fragment_follower_followers_followers_over_time_card_view)
                            .followers = it
                    } else if ((resp.second == "day") and (timeInterval == TimeInterval.MONTH)) {
                        this.view!!.findViewById<FollowersOverTimeCard>(R.id.fragment_follower_followers_followers_over_time_card_view)
                            .followers = it
                    } else if ((resp.second == "day") and (timeInterval == TimeInterval.WEEK)) {
                        Timber.e(it.toString())

                        this.view!!.findViewById<FollowersGainedLostCardView>(R.id.fragment_follower_followers_gained_and_lost_card_view)
                            .followers = it

                        this.view!!.findViewById<OverallFollowersGrowthCard>(R.id.fragment_follower_followers_overall_followers_growth_card_view)
                            .followers = it

                        this.view!!.findViewById<GainAndLostBarChartCard>(R.id.fragment_follower_followers_gain_and_lost_bar_chart_card_view)
                            .followers = it

                    } else if ((resp.second == "month") and (timeInterval == TimeInterval.MONTH)) {
                        this.view!!.findViewById<FollowersGainedLostCardView>(R.id.fragment_follower_followers_gained_and_lost_card_view)
                            .followers = it

                        this.view!!.findViewById<OverallFollowersGrowthCard>(R.id.fragment_follower_followers_overall_followers_growth_card_view)
                            .followers = it

                        this.view!!.findViewById<GainAndLostBarChartCard>(R.id.fragment_follower_followers_gain_and_lost_bar_chart_card_view)
                            .followers = it
                    }
                }

                // Data and error are checked separately, so a response carrying both updates the
                // cards and also shows a toast.
                resp.first.error?.let { error ->
                    when (error) {
                        APIResponse.Error.NO_NETWORK -> {
                            Toast.makeText(
                                context, R.string.message_no_internet_message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        APIResponse.Error.HTTP -> {
                            Toast.makeText(
                                context, R.string.network_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        APIResponse.Error.IO -> {
                            Toast.makeText(
                                context, R.string.network_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {
                        }
                    }
                }
            }

            // Called on every emission, including the first of the three requested series, whether
            // it carried data, an error or neither.
            SpinnerFragment.stop_progress()
        }

        context?.let {
            // When offline, nothing is requested, so the observers never fire and the cards stay
            // empty apart from the toast.
            if (NetworkUtil.isNetworkAvailable(it)) {
                SpinnerFragment.start_progress(context, "Getting followers data...")
                getFollowersOverTime("month")
                getFollowersOverTime("hour")
                getFollowersOverTime("day")
            } else {
                Toast.makeText(
                    it,
                    R.string.message_no_internet_message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Passes graphType unchanged to the week or month loader that matches the interval; with no
     * interval, nothing is loaded.
     */
    private fun getFollowersOverTime(graphType: String) {
        timeInterval?.let {
            when (it) {
                TimeInterval.WEEK -> {
                    followersViewModel.loadOverallFollowersByWeek(graphType)
                }
                TimeInterval.MONTH -> {
                    followersViewModel.loadOverallFollowersByMonth(graphType)
                }
            }
        }
    }
}
