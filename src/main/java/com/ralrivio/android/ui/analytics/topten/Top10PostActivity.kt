/*
 * Shows the most-liked and most-commented posts, built from Instagram posts passed in the
 * launching intent, in one of three fragments (all time, this week, this month) picked by tab.
 * onCreate calls buildData before reading isHashTag, so the header and indicator text follow what
 * the intent carried. Each tab click clears all three tab styles through reset, highlights the
 * chosen tab and replaces the content of TopFrameId with a new fragment given the shared data
 * list. In hashtag mode the indicator keeps the tag text and tab clicks only swap the fragment.
 */
package com.ralrivio.android.ui.analytics.topten

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralrivio.android.R
import com.ralrivio.android.base.Utils
import com.ralrivio.android.model.PostScore
import com.ralrivio.android.model.Top10PostModel
import com.ralrivio.android.network.social.InstagramModel
import com.ralrivio.android.ui.fragments.Top_10_Post_AllTimes
import com.ralrivio.android.ui.fragments.Top_10_Post_Month
import com.ralrivio.android.ui.fragments.Top_10_Post_Week

class Top10PostActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Starts empty and is replaced by whichever intent list buildData finds, so it stays empty
     * when neither extra is present.
     */
    private var instagramModels: ArrayList<InstagramModel>? = ArrayList()
    /**
     * One list is built once and handed to every fragment, so all three tabs rank the same posts.
     */
    private val data = ArrayList<Top10PostModel>()
    private lateinit var toolbar_header: TextView
    private lateinit var iv_common: LinearLayout
    private lateinit var iv_common_left: ImageView
    private lateinit var indicator: TextView
    private lateinit var allTimes: TextView
    private lateinit var curentWeek: TextView
    private lateinit var month: TextView
    /**
     * Set only when POST_ARG holds a PostScore.
     */
    private var isHashTag: Boolean = false
    /**
     * Assigned only in hashtag mode, so it may be read only while isHashTag is true.
     */
    private lateinit var postScore: PostScore


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.top_10_post_main_conainer)
        // Must run before the isHashTag check below, which depends on what buildData found in the
        // intent.
        buildData()
        toolbar_header = findViewById(R.id.common_toolbar_header)
        iv_common = findViewById(R.id.iv_common)
        iv_common_left = findViewById(R.id.iv_common_left)
        iv_common.setOnClickListener(this)
        indicator = findViewById(R.id.indicator)
        if (isHashTag) {
            indicator.text = postScore.tag
            toolbar_header.text = "Hashtags"
        } else {
            toolbar_header.text = "Dashboard"
        }
        allTimes = findViewById(R.id.allTime)
        allTimes.setOnClickListener(this)
        curentWeek = findViewById(R.id.thisWeek)
        curentWeek.setOnClickListener(this)
        month = findViewById(R.id.thisMonth)
        month.setOnClickListener(this)
        iv_common_left.setOnClickListener(this)

        // A fragment already in the container, as after the activity is recreated, is kept and not
        // replaced by a new all-time one.
        if (supportFragmentManager.findFragmentById(TopFrameId) == null) {
            showAllTime()
        }
    }

    /**
     * Clears data first, so a second call does not add rows twice. Example: posts with (likes,
     * comments) of (0,0), (5,0) and (0,2) give two rows; the first is dropped.
     */
    private fun buildData() {
        data.clear()
        if (intent != null) {
            val post = intent.getParcelableArrayListExtra<InstagramModel>(USER_DETAILS_ARG)
            if (post != null) {
                instagramModels = post
            }
        }
        // A post score, when given, supplies the posts instead of the user details list
        if (intent != null) {
            // Read after the user details extra, so when both are present the PostScore posts
            // replace the user details list.
            val scoreArr = intent.getParcelableExtra<PostScore>(POST_ARG)
            if (null != scoreArr) {
                postScore = scoreArr
                isHashTag = true
                instagramModels = postScore.instagramModel
            }
        }
        // Only posts with at least one comment or like are listed
        instagramModels?.forEach {
            if ((it.comments.count > 0) || (it.likes.count > 0)) {
                val model = Top10PostModel(
                    it.images.thumbnail.url,
                    it.likes.count, it.comments.count,
                    it.created_time
                )
                data.add(model)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_common -> {
                try {
                    // Any exception from popping the back stack is printed and ignored, and the
                    // all-time tab is still shown.
                    supportFragmentManager.popBackStack()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // In hashtag mode the indicator keeps the tag set in onCreate.
                if (!isHashTag)
                    indicator.text = resources.getText(R.string.top_10_post_ALL_TIME)
                showAllTime()
            }
            R.id.iv_common_left -> {
                // The toolbar's left icon acts as the system back action.
                onBackPressed()
            }
            R.id.thisWeek -> {
                if (!isHashTag) {
                    indicator.text = "THIS WEEK"
                }
                showWeek()
            }
            R.id.thisMonth -> {
                if (!isHashTag) {
                    indicator.text = "THIS MONTH"
                }
                showMonth()
            }
            R.id.allTime -> {
                if (!isHashTag) {
                    indicator.text = resources.getText(R.string.top_10_post_ALL_TIME)
                }
                showAllTime()
            }
        }
    }

    /**
     * Follows the same steps as showAllTime but with the week fragment; any failure is printed and
     * leaves the screen as it was at that point.
     */
    fun showWeek() {
        try {
            reset()
            curentWeek.background = resources.getDrawable(R.drawable.tab_bar_selected, theme)
            curentWeek.setTextColor(Utils.getColor(R.attr.tabTxtColor, this))

            val fragment =
                Top_10_Post_Week.newInstance()
            fragment.setData(data)
            val transaction = supportFragmentManager.beginTransaction()
            // Replace removes whatever fragment is in the container, so only one period view
            // exists at a time.
            transaction.replace(TopFrameId, fragment)
            // Commit schedules the transaction, so the new fragment appears after this method
            // returns.
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showMonth() {
        try {
            reset()
            month.background = resources.getDrawable(R.drawable.tab_bar_selected, theme)
            month.setTextColor(Utils.getColor(R.attr.tabTxtColor, this))

            val fragment =
                Top_10_Post_Month.newInstance()
            fragment.setData(data)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(TopFrameId, fragment)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAllTime() {
        try {
            reset()
            allTimes.background = resources.getDrawable(R.drawable.tab_bar_selected, theme)
            allTimes.setTextColor(Utils.getColor(R.attr.tabTxtColor, this))

            val fragment =
                Top_10_Post_AllTimes.newInstance()
            fragment.setData(data)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(TopFrameId, fragment)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets all three tabs to the unselected drawable and the theme's default text color, so only
     * the tab styled after this call stays highlighted.
     */
    fun reset() {
        allTimes.background = resources.getDrawable(R.drawable.tab_bar_not_selected, theme)
        allTimes.setTextColor(Utils.getColor(android.R.attr.textColor, this))
        curentWeek.background = resources.getDrawable(R.drawable.tab_bar_not_selected, theme)
        curentWeek.setTextColor(Utils.getColor(android.R.attr.textColor, this))
        month.background = resources.getDrawable(R.drawable.tab_bar_not_selected, theme)
        month.setTextColor(Utils.getColor(android.R.attr.textColor, this))
    }

    companion object {
        const val POST_ARG = "POST_ARG"
        const val USER_DETAILS_ARG = "USER_DETAILS_ARG"
        /**
         * The container every tab fragment is placed in and that onCreate checks for an existing
         * fragment.
         */
        var TopFrameId: Int = R.id.top_10_post_main_container
    }
}
