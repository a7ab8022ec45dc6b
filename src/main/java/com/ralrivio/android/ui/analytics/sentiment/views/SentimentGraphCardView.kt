/*
 * Plots a list of sentiment results as a scatter chart, with score on the x axis and magnitude on
 * the y axis. Building the view inflates its layout and then sets up the chart's axes once.
 * Assigning the sentiment property rebuilds the chart data from the new list. Results are split
 * into negative, neutral and positive score ranges, and each group that has points becomes its own
 * colored data set.
 */
package com.ralrivio.android.ui.analytics.sentiment.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.ralrivio.android.R
import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.utils.themeAttributeToColor

/**
 * Only the two-argument constructor exists, so the view needs an AttributeSet, as it has when
 * inflated from an XML layout.
 */
class SentimentGraphCardView(context: Context, attrs: AttributeSet) :
    CardView(context, attrs, 0) {

    /**
     * Assigning null stores null but leaves the chart showing its previous data; only a non-null
     * list triggers a redraw.
     */
    var sentiment: List<Sentiment>? = null
        set(value) {
            field = value
            value?.let { extractChartData(it) }
        }

    init {
        // Must run before setupGrid, which looks up the chart by id inside the inflated layout.
        inflate(context, R.layout.card_view_sentiment_graph, this)
        setupGrid()
    }

    private fun extractChartData(sentiments: List<Sentiment>) {
        val positive = arrayListOf<Entry>()
        val neutral = arrayListOf<Entry>()
        val negative = arrayListOf<Entry>()

        for (sent in sentiments) {
            // Results missing either score or magnitude are skipped entirely.
            val score = sent.spectrum.total?.score
            val magnitude = sent.spectrum.total?.magnitude
            if (score != null && magnitude != null) {
                // Lower bounds are inclusive, so -0.25 lands in neutral and 0.25 in positive. A
                // score below -1.0 or above 1.0 matches no branch and is dropped.
                when {
                    score >= -1.0 && score < -0.25 -> {
                        negative.add(Entry(score.toFloat(), magnitude.toFloat()))
                    }
                    score >= -0.25 && score < 0.25 -> {
                        neutral.add(Entry(score.toFloat(), magnitude.toFloat()))
                    }
                    score >= 0.25 && score <= 1.0 -> {
                        positive.add(Entry(score.toFloat(), magnitude.toFloat()))
                    }
                }
            }

        }

        // Each group is sorted by its x value, the score, before being handed to the chart.
        if (positive.size > 1) {
            positive.sortBy { it.x }
        }

        if (neutral.size > 1) {
            neutral.sortBy { it.x }
        }

        if (negative.size > 1) {
            negative.sortBy { it.x }
        }

        val neutralColor = ContextCompat.getColor(context, R.color.graph_neutral)
        val positiveColor = ContextCompat.getColor(context, R.color.graph_positive)
        val negativeColor = ContextCompat.getColor(context, R.color.graph_negative)

        val positiveDataSet = ScatterDataSet(positive, "positive").apply {
            color = positiveColor
            setDrawValues(false)
            scatterShape = ScatterChart.ScatterShape.CIRCLE
            scatterShapeSize = 25f
        }

        val neutralDataSet = ScatterDataSet(neutral, "neutral").apply {
            color = neutralColor
            setDrawValues(false)
            scatterShape = ScatterChart.ScatterShape.CIRCLE
            scatterShapeSize = 25f
        }

        val negDataSet = ScatterDataSet(negative, "negative").apply {
            color = negativeColor
            setDrawValues(false)
            scatterShape = ScatterChart.ScatterShape.CIRCLE
            scatterShapeSize = 25f
        }

        // Only non-empty groups are added, so an empty list, or one with no usable results, yields
        // a chart with no data sets.
        val chartData = ScatterData()
        if (positive.isNotEmpty()) {
            chartData.addDataSet(positiveDataSet)
        }

        if (neutral.isNotEmpty()) {
            chartData.addDataSet(neutralDataSet)
        }

        if (negative.isNotEmpty()) {
            chartData.addDataSet(negDataSet)
        }

        findViewById<ScatterChart>(R.id.sentiment_graph_card_view_chart).data = chartData
        // Forces a redraw so the newly assigned data appears.
        findViewById<ScatterChart>(R.id.sentiment_graph_card_view_chart).invalidate()
    }

    private fun setupGrid() {
        val color = themeAttributeToColor(android.R.attr.textColor, context, R.color.black)
        findViewById<ScatterChart>(R.id.sentiment_graph_card_view_chart).run {
            axisRight.isEnabled = false
            axisLeft.run {
                isEnabled = true
                // Magnitude is plotted on this axis, so it starts at zero.
                axisMinimum = 0f
                textColor = color
            }
            xAxis.run {
                // The fixed -1 to 1 range matches the only scores that extractChartData keeps.
                axisMaximum = 1f
                axisMinimum = -1f
                position = XAxis.XAxisPosition.BOTTOM
                textColor = color
            }
            legend.isEnabled = false
            isEnabled = false
            description.isEnabled = false
            setPinchZoom(true)
        }
    }
}
