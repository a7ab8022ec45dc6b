/*
 * Shows the list of PostScore items passed in under POST_SCORE_ARG and opens Top10PostActivity for
 * the row that is tapped. onCreate finds the views, starts the spinner, reads the extra and then
 * calls bindView. bindView shows either the list or the no_content layout, then stops the spinner.
 * Row taps come back through the RecyclerViewOnItemClick callbacks this activity implements.
 */
package com.ralrivio.android.ui.analytics.besthashtags

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.android.R
import com.ralrivio.android.adapter.BestHashTagAdapter
import com.ralrivio.android.base.RecyclerViewOnItemClick
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.model.PostScore
import com.ralrivio.android.ui.analytics.topten.Top10PostActivity

class BestHashTagsActivity : AppCompatActivity(), RecyclerViewOnItemClick {

    private lateinit var recyclerView: RecyclerView
    private lateinit var no_content: LinearLayout
    private lateinit var iv_common: LinearLayout
    /**
     * Assigned only from the POST_SCORE_ARG extra in onCreate. positionSelected indexes into it
     * with row positions, so it must stay the same list the adapter was built from.
     */
    private lateinit var userDetails: List<PostScore>
    private lateinit var bestHashTagAdapter: BestHashTagAdapter

    companion object {
        var TopFrameId = R.id.top_10_post_main_container
        const val POST_SCORE_ARG = "POST_SCORE_ARG"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.besthashtag)

        recyclerView = findViewById<View>(R.id.besthashtagrecyclerview) as RecyclerView
        no_content = findViewById<View>(R.id.no_content) as LinearLayout
        iv_common = findViewById<View>(R.id.iv_common) as LinearLayout

        // Stopped at the end of bindView on both the empty and non-empty branches, so bindView
        // must run after this call.
        SpinnerFragment.start_progress(this , "loading")

        intent?.let {
            // userDetails must be assigned here before bindView reads it.
            it.getParcelableArrayListExtra<PostScore>(POST_SCORE_ARG)?.let {
                userDetails = it
            }
        }



        bindView()
    }

    private fun bindView() {
        iv_common.setOnClickListener { onBackPressed() }


        with (userDetails) {
            // An empty list hides the RecyclerView and shows no_content, and no adapter is built.
            if (isNotEmpty()) {
                with (recyclerView) {
                    visibility = View.VISIBLE
                    no_content.visibility = View.GONE
                    layoutManager = LinearLayoutManager(this@BestHashTagsActivity)
                    // The activity is passed as both the second and third argument. Because it
                    // implements RecyclerViewOnItemClick, row clicks can reach positionSelected.
                    bestHashTagAdapter =
                        BestHashTagAdapter(
                            userDetails,
                            this@BestHashTagsActivity,
                            this@BestHashTagsActivity)
                    adapter = bestHashTagAdapter
                    bestHashTagAdapter.notifyDataSetChanged()

                }
            } else {
                recyclerView.visibility = View.GONE
                no_content.visibility = View.VISIBLE
            }
        }



        SpinnerFragment.stop_progress()

    }

    /**
     * Sends the tapped row's PostScore to Top10PostActivity under its POST_ARG key. For example,
     * position 2 sends userDetails[2].
     */
    override fun positionSelected(position: Int) {
        with (Intent(this@BestHashTagsActivity, Top10PostActivity::class.java)) {
            putExtra(Top10PostActivity.POST_ARG, userDetails[position])
            startActivity(this)
        }
    }

    /**
     * This overload is empty, so only the single-argument callback has an effect on this screen.
     */
    override fun positionSelected(position: Int, replace: String) {

    }

}
