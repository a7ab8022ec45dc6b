/*
 * Builds an hour-by-weekday grid of normalised post scores from the InstagramModel list passed in,
 * and hands it to BestTimeAdapter. onCreate reads the post list and best score extras, sets up the
 * RecyclerView and spinner, then calls init and calculateDetails in that order. init seeds rows
 * for hours 1 to 23, so those hours appear with zero scores even when no post falls in them.
 * calculateDetails fills the shared bestTimeDetails map from every post, binds the adapter and
 * stops the spinner.
 */
package com.ralrivio.android.ui.analytics.besttimes

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.android.R
import com.ralrivio.android.adapter.BestTimeAdapter
import com.ralrivio.android.base.DateTimeUtil
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.network.social.InstagramModel

import timber.log.Timber

class BestTimesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var iv_common: LinearLayout
    /**
     * Keyed by hour of day, with each DayInaWeek holding one cell per weekday. The whole map is
     * given to BestTimeAdapter.
     */
    private val bestTimeDetails: HashMap<Int, DayInaWeek> = HashMap()
    private lateinit var userList: ArrayList<InstagramModel>
    /**
     * The divisor for every post's combined score. It stays at Int.MAX_VALUE when the
     * BEST_TIMES_ARG extra is missing, and calculateDetails treats that value as no best score.
     */
    private var bestPostScore = 0

    companion object {
        const val INSTAGRAM_MODEL_ARG: String = "INSTAGRAM_MODEL_ARG"
        const val BEST_TIMES_ARG: String = "BEST_TIMES_ARG"
    }

    /**
     * One row of the grid: day0 to day6 are the seven weekday cells for a single hour, and each
     * starts at 0.0.
     */
    class DayInaWeek{
        var day0 = 0.0
        var day1 = 0.0
        var day2 = 0.0
        var day3 = 0.0
        var day4 = 0.0
        var day5 = 0.0
        var day6 = 0.0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_best_time_to_post)

        intent?.let {
            it.getParcelableArrayListExtra<InstagramModel>(INSTAGRAM_MODEL_ARG)?.let {
                userList = it
            }
        }

        intent?.let {
            bestPostScore = it.getIntExtra(BEST_TIMES_ARG, Int.MAX_VALUE)
        }

        SpinnerFragment.start_progress(this, "loading")

        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)

        iv_common = findViewById<View>(R.id.iv_common) as LinearLayout

        init()
        calculateDetails()
    }

    fun init() {
        // Hour 0 never gets a seeded row, and calculateDetails ignores hour 0 as well.
        for (i in 1..23) {
            bestTimeDetails[i] = DayInaWeek()
        }

        iv_common.setOnClickListener { onBackPressed() }
    }

    private fun calculateDetails() {
        userList.forEach {
            // The returned text is split on spaces and read as the hour in the first field and the
            // weekday in the second. For example, "14 3" gives hour 14 and day 3.
            val text = DateTimeUtil.getBestPostTimeCell(it.created_time.toLong())
            val ss = text!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val postScore = it.getCombinedScore()

            // No best score was passed in, nothing to normalise against
            if (bestPostScore == Int.MAX_VALUE){
                // Skips this post only; the adapter setup and stop_progress still run after the
                // loop.
                return@forEach
            }

            // Scales the post against the best score. For example, a combined score of 45.0
            // divided by 90 gives 0.5. Because this is Double division, a passed-in 0 yields
            // Infinity or NaN instead of throwing.
            val score = postScore / bestPostScore
            val hour = ss[0].toInt()
            val day = ss[1].toInt()

            Timber.d("calculateDetails: --------- $hour")

            // Posts whose hour is 0 add nothing to the grid.
            if (hour > 0) {
                if (bestTimeDetails[hour]!= null) {
                    val dayInaWeek = bestTimeDetails[hour]

                    // An existing row keeps the highest score per cell, mapping day 1 to day0
                    // through day 7 to day6. A lower or equal score leaves the cell unchanged.
                    when(day) {
                        1 -> if (score > dayInaWeek!!.day0) dayInaWeek!!.day0 = score

                        2 -> if (score > dayInaWeek!!.day1) dayInaWeek!!.day1 = score

                        3 -> if (score > dayInaWeek!!.day2) dayInaWeek!!.day2 = score

                        4 -> if (score > dayInaWeek!!.day3) dayInaWeek!!.day3 = score

                        5 -> if (score > dayInaWeek!!.day4) dayInaWeek!!.day4 = score

                        6 -> if (score > dayInaWeek!!.day5) dayInaWeek!!.day5 = score

                        7 -> if (score > dayInaWeek!!.day6) dayInaWeek!!.day6 = score
                    }
                    bestTimeDetails[hour] = dayInaWeek!!

                }else{
                    // Reached only for an hour with no row yet, outside the seeded 1 to 23. Since
                    // the row is new, the score is written without comparison.
                    val dayInaWeek = DayInaWeek()

                    when (day) {
                        1 -> dayInaWeek!!.day1 = score

                        2 -> dayInaWeek!!.day2 = score

                        3 -> dayInaWeek!!.day3 = score

                        4 -> dayInaWeek!!.day4 = score

                        5 -> dayInaWeek!!.day5 = score

                        6 -> dayInaWeek!!.day6 = score

                        7 -> dayInaWeek!!.day0 = score
                    }

                    bestTimeDetails[hour] = dayInaWeek
                }
            }
        }

        Timber.d("calculateDetails: $bestTimeDetails")
        // The map is bound once, after every post has been processed. The spinner started in
        // onCreate stays up until this point.
        val adapter = BestTimeAdapter(bestTimeDetails, this)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        SpinnerFragment.stop_progress()
    }
}
