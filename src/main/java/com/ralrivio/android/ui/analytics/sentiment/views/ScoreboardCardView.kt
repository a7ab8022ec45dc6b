/*
 * Shows a user's overall sentiment on a card with two arcs and two labels: a floored whole-number
 * percentage, and a letter grade with its own arc. Assigning userAnalytics drives everything. Its
 * setter hands the analytics to setOverallGrade and setOverallPercentage, which each read
 * sentiment.total, pass its score to Sentiment.calculatePercentage with 1 and -1, and write their
 * label and arc. When total is null, each label shows the n_a string and its arc keeps its last
 * progress.
 */
package com.ralrivio.android.ui.analytics.sentiment.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.ralrivio.android.R
import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.model.analytics.UserAnalytics
import com.ralrivio.android.utils.themeAttributeToColor
import com.triggertrap.seekarc.SeekArc
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ScoreboardCardView(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    /**
     * Each getter calls findViewById again on every access instead of caching, so it finds the
     * child only after init has inflated the layout.
     */
    private val activity_sentiment_scoreboard_percentage_seekarc: SeekArc get() = findViewById(R.id.activity_sentiment_scoreboard_percentage_seekarc)
    private val activity_sentiment_scoreboard_grade_seekarc: SeekArc get() = findViewById(R.id.activity_sentiment_scoreboard_grade_seekarc)
    private val activity_sentiment_scoreboard_percentage_textview: android.widget.TextView get() = findViewById(R.id.activity_sentiment_scoreboard_percentage_textview)
    private val activity_sentiment_scoreboard_grade_textview: android.widget.TextView get() = findViewById(R.id.activity_sentiment_scoreboard_grade_textview)

    var userAnalytics: UserAnalytics? = null
        set(value) {
            field = value
            // A null value redraws nothing, so the previous text and arcs stay on screen.
            value?.let { analytics ->
                setOverallGrade(analytics)
                setOverallPercentage(analytics)
            }
        }

    init {
        // This must run before the seekarc lines below, because their getters search this view's
        // children, which exist only after inflation.
        inflate(context, R.layout.card_view_scoreboard, this)
        val accentColor = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
        activity_sentiment_scoreboard_percentage_seekarc.setProgressColor(accentColor)
        activity_sentiment_scoreboard_grade_seekarc.setProgressColor(accentColor)
    }

    @SuppressLint("SetTextI18n")
    private fun setOverallPercentage(userAnalytics: UserAnalytics) {
        val total = userAnalytics.sentiment.total
        if (null != total) {
            val score = total.score
            val percentage = Sentiment.calculatePercentage(score, 1f, -1f)
            // Locale.US symbols make the formatted text use '.' as the decimal separator, so
            // toFloat can parse it whatever the device locale is.
            val df =  DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
            // FLOOR with the #.## pattern cuts to at most two decimals. A percentage of 73.456
            // formats as 73.45, then toInt shows 73% and sets the arc to 73.
            df.roundingMode = RoundingMode.FLOOR
            val percentageValue = df.format(percentage).toFloat()
            activity_sentiment_scoreboard_percentage_textview.text =
                "${percentageValue.toInt()}%"
            activity_sentiment_scoreboard_percentage_seekarc.progress =  percentageValue.toInt()
        } else {
            activity_sentiment_scoreboard_percentage_textview.text = context.getString(R.string.n_a)
        }
    }

    private fun setOverallGrade(userAnalytics: UserAnalytics) {
        val total = userAnalytics.sentiment.total
        if (null != total) {
            val grade = total.score
            val percentage = Sentiment.calculatePercentage(grade, 1f, -1f)
            // The grade arc works on a 0..1 fraction: a percentage of 50.0 becomes 0.5, formats as
            // 0.5, and times 100 gives progress 50.
            val scorePercentage = percentage / 100
            val df =  DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.FLOOR
            val percentageValue = df.format(scorePercentage).toFloat()
            // The letter comes from the raw score, not from the percentage computed above.
            activity_sentiment_scoreboard_grade_textview.text = calculateGradeFromScore(grade)
            activity_sentiment_scoreboard_grade_seekarc.progress =  (percentageValue * 100).toInt()
        } else {
            activity_sentiment_scoreboard_grade_textview.text = context.getString(R.string.n_a)
        }
    }

    // Maps a sentiment score in (-1, 1] to a letter grade
    private fun calculateGradeFromScore(score: Float): String {
        val finalValue = score.toDouble()
        return when {
            // Bands are about 0.154 wide and each includes its upper bound, so 0.7 and 0.846 both
            // give A. A score of exactly -1.0, any value outside [-1, 1], or NaN fails every test
            // and falls through to NA.
            1.0 >= finalValue && 0.846 < finalValue -> {
                "A+"
            }
            0.846 >= finalValue && 0.692 < finalValue -> {
                "A"
            }
            0.692 >= finalValue && 0.538 < finalValue -> {
                "A-"
            }
            0.538 >= finalValue && 0.384 < finalValue -> {
                "B+"
            }
            0.384 >= finalValue && 0.23 < finalValue -> {
                "B"
            }
            0.23 >= finalValue && 0.076 < finalValue -> {
                "B-"
            }
            0.076 >= finalValue && -0.078 < finalValue -> {
                "C+"
            }
            -0.078 >= finalValue && -0.232 < finalValue -> {
                "C"
            }
            -0.232 >= finalValue && -0.386 < finalValue -> {
                "C-"
            }
            -0.386 >= finalValue && -0.54 < finalValue -> {
                "D+"
            }
            -0.54 >= finalValue && -0.694 < finalValue -> {
                "D"
            }
            -0.694 >= finalValue && -0.848 < finalValue -> {
                "D-"
            }
            -0.848 >= finalValue && -1.0 < finalValue -> {
                "F"
            }
            else -> { "NA" }
        }
    }

}
