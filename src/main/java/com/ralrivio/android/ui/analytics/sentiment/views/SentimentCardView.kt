/*
 * Shows one sentiment as a single bar in a bar chart, with visibility switches for paid content
 * and for loading. Setting sentiments charts only the first element through extractChartData,
 * which reads getTotalScorePercent and replaces the chart data. An empty list, a null list or a
 * null percent leaves the previous chart in place. init inflates the layout, sets the card
 * background from the theme and calls setupGrids once, so axis and touch settings are fixed before
 * any data arrives. isPaid and isProgressBarVisible both set the chart's visibility, so whichever
 * is set last decides whether it shows.
 */
package com.ralrivio.android.ui.analytics.sentiment.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.ralrivio.android.R
import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.utils.themeAttributeToColor
import com.github.mikephil.charting.charts.BarChart
import java.util.ArrayList

class SentimentCardView(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    /**
     * Looked up by id on every access, so these resolve only after inflate has run in init.
     */
    private val sentiment_card_view_sentiment_chart: BarChart get() = findViewById(R.id.sentiment_card_view_sentiment_chart)
    private val sentiment_card_view_elite_only_textview: View get() = findViewById(R.id.sentiment_card_view_elite_only_textview)
    private val sentiment_card_view_happy_emoji_textview: View get() = findViewById(R.id.sentiment_card_view_happy_emoji_textview)
    private val sentiment_card_view_angry_emoji_textview: View get() = findViewById(R.id.sentiment_card_view_angry_emoji_textview)
    private val sentiment_card_view_progressbar: View get() = findViewById(R.id.sentiment_card_view_progressbar)

    var sentiments: List<Sentiment>? = null
        set(value) {
            field = value
            value?.let { sentiments ->
                if (sentiments.isNotEmpty()) extractChartData(sentiments[0])
            }
        }

    var isPaid: Boolean = false
        set(value) {
            // Paid shows the chart and both emoji views and hides the elite-only view; unpaid does
            // the reverse.
            if (value) {
                sentiment_card_view_sentiment_chart.visibility = View.VISIBLE
                sentiment_card_view_elite_only_textview.visibility = View.GONE
                sentiment_card_view_happy_emoji_textview.visibility = View.VISIBLE
                sentiment_card_view_angry_emoji_textview.visibility = View.VISIBLE
            } else {
                sentiment_card_view_happy_emoji_textview.visibility = View.GONE
                sentiment_card_view_elite_only_textview.visibility = View.VISIBLE
                sentiment_card_view_sentiment_chart.visibility = View.GONE
                sentiment_card_view_angry_emoji_textview.visibility = View.GONE
            }
        }

    var isProgressBarVisible: Boolean = false
        set(value) {
            sentiment_card_view_progressbar.visibility = if (value) View.VISIBLE else View.GONE
            // INVISIBLE keeps the chart's layout space while loading, so the card does not resize
            // when the progress bar is swapped out.
            sentiment_card_view_sentiment_chart.visibility = if (value) View.INVISIBLE else View.VISIBLE
        }

    init {
        inflate(context, R.layout.card_view_sentiment, this)
        setCardBackgroundColor(themeAttributeToColor(R.attr.navigation_color, context, R.color.black))
        sentiment_card_view_sentiment_chart.setOnClickListener(null)

        setupGrids()
    }

    private fun extractChartData(sentiment: Sentiment) {
        val chartEntries = ArrayList<BarEntry>()
        // A null percent returns before touching the chart, so the previous data stays drawn.
        val score = sentiment.getTotalScorePercent() ?: return

        // One bar at x = 1 whose height is the percent, drawn against the 0 to 100 left-axis range
        // set in setupGrids.
        chartEntries.add(
            BarEntry(
                1f,
                score
            )
        )
        val barDataSet = BarDataSet(chartEntries, "")
        val data = BarData(barDataSet)

        val accentColor = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
        barDataSet.setColor(accentColor)
        // Bar width is in x-axis units, so the lone bar covers 0.1 around x = 1; no value text is
        // drawn on it.
        data.barWidth = 0.1f
        data.setDrawValues(false)
        sentiment_card_view_sentiment_chart.setData(data)
        // invalidate makes the chart redraw with the new data.
        sentiment_card_view_sentiment_chart.invalidate()
    }

    private fun setupGrids() {
        val accentColor = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
        // The left axis is hidden, but its fixed 0..100 bounds still set the y range the bar is
        // drawn against.
        sentiment_card_view_sentiment_chart.axisLeft.isEnabled = false
        sentiment_card_view_sentiment_chart.axisLeft.axisMinimum=0f;
        sentiment_card_view_sentiment_chart.axisLeft.axisMaximum= 100f;
        sentiment_card_view_sentiment_chart.axisLeft.setDrawGridLines(false)
        sentiment_card_view_sentiment_chart.axisRight.setDrawLabels(false)
        sentiment_card_view_sentiment_chart.axisRight.setDrawGridLines(false)
        sentiment_card_view_sentiment_chart.xAxis.setDrawLabels(false)
        sentiment_card_view_sentiment_chart.xAxis.setDrawGridLines(false)
        sentiment_card_view_sentiment_chart.xAxis.isEnabled = false
        sentiment_card_view_sentiment_chart.axisRight.isEnabled = false
        sentiment_card_view_sentiment_chart.description.setTextColor(accentColor)
        sentiment_card_view_sentiment_chart.setDrawBorders(false)
        sentiment_card_view_sentiment_chart.setDrawGridBackground(false)
        sentiment_card_view_sentiment_chart.legend.isEnabled = false
        sentiment_card_view_sentiment_chart.description.isEnabled = false
        // Touch stays on while drag, scale and pinch zoom are off, so the chart receives touches
        // but cannot be moved or zoomed.
        sentiment_card_view_sentiment_chart.setTouchEnabled(true)
        sentiment_card_view_sentiment_chart.setDragEnabled(false);
        sentiment_card_view_sentiment_chart.setScaleEnabled(false);
        sentiment_card_view_sentiment_chart.setPinchZoom(false);
        sentiment_card_view_sentiment_chart.setAutoScaleMinMaxEnabled(true);
        sentiment_card_view_sentiment_chart.legend.isEnabled = false
    }

}
