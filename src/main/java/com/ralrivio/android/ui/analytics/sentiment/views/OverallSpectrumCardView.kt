/*
 * Shows a user's overall sentiment as a four-bar chart inside a card, with one bar each for
 * negative, neutral, positive and total. The constructor inflates the card layout and configures
 * the chart's axes and touch behaviour once. Later, assigning userAnalytics turns each sentiment
 * score into a percentage, builds one bar entry per category at x positions 1 to 4, and redraws
 * the chart. The x-axis labels built in setupGrid line up with those positions, so the two methods
 * must keep the same category order. Three nested formatters supply the axis and value text.
 */
package com.ralrivio.android.ui.analytics.sentiment.views

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ralrivio.android.R
import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.model.analytics.UserAnalytics
import com.ralrivio.android.utils.getColor
import com.ralrivio.android.utils.themeAttributeToColor

import com.github.mikephil.charting.charts.BarChart

import kotlin.math.roundToInt

class OverallSpectrumCardView : CardView {
    /**
     * This is looked up on every access rather than cached, and it resolves only after the layout
     * has been inflated in the constructor.
     */
    private val activity_overall_spectrum_chart: BarChart get() = findViewById(R.id.activity_overall_spectrum_chart)

    /**
     * Assigning null stores null but leaves the chart showing its previous data. Only a non-null
     * value rebuilds the chart.
     */
    var userAnalytics: UserAnalytics? = null
        set(value) {
            field = value
            value?.let { extractChartData(it) }
        }

    /**
     * Inflation must happen before setupGrid, because the chart getter searches the inflated
     * layout. Only this two-argument constructor exists, so the view is built from XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        inflate(context, R.layout.card_view_overall_spectrum, this)
        setupGrid()
    }

    private fun extractChartData(userAnalytics: UserAnalytics) {

        val yVals1 = ArrayList<BarEntry>()

        // Each category passes its own pair of bounds to calculatePercentage: -1 and -0.25 for
        // negative, 0.25 and -0.25 for neutral, 1 and 0.25 for positive, and 1 and -1 for total.
        val negativeScore = userAnalytics?.sentiment?.negative?.score?.let {
            Sentiment.calculatePercentage(it, -1.0f, -0.25f)
        }

        // A missing score still yields an entry with y set to 0, so the bar keeps its slot and its
        // label.
        val negativeBarEntry = if (negativeScore != null) {
            BarEntry(1f, negativeScore, context.getString(R.string.neg))
        } else {
            BarEntry(1f, 0f, context.getString(R.string.neg))
        }

        val neutralScore = userAnalytics?.sentiment?.neutral?.score?.let {
            Sentiment.calculatePercentage(it, 0.25f, -0.25f)
        }

        val neutralBarEntry = if (neutralScore != null) {
            BarEntry(2f, neutralScore, context.getString(R.string.neutral))
        } else {
            BarEntry(2f, 0f, context.getString(R.string.neutral))
        }

        val positiveScore = userAnalytics?.sentiment?.positive?.score?.let {
            Sentiment.calculatePercentage(it, 1.0f, 0.25f)
        }

        val positiveBarEntry = if (positiveScore != null) {
            BarEntry(3f, positiveScore, context.getString(R.string.positive))
        } else {
            BarEntry(3f, 0f, context.getString(R.string.positive))
        }

        val totalScore = userAnalytics?.sentiment?.total?.score?.let {
            Sentiment.calculatePercentage(it, 1.0f, -1.0f)
        }

        // Without a total score the entry is built with no stacked values, which draws as zero
        val totalBarEntry = if (totalScore != null) {
            BarEntry(4f, totalScore, context.getString(R.string.total_capitalized))
        } else {
            BarEntry(4f, null, context.getString(R.string.total_capitalized))
        }

        // The insertion order matters: setColors below colours entries by index, and the x
        // positions must match the labels in setupGrid.
        yVals1.add(negativeBarEntry)
        yVals1.add(neutralBarEntry)
        yVals1.add(positiveBarEntry)
        yVals1.add(totalBarEntry)

        // The total bar takes the theme's graphTotalColor attribute and falls back to black when
        // the attribute is absent.
        val barColor = themeAttributeToColor(R.attr.graphTotalColor, context, R.color.black)
        val set1: BarDataSet
        set1 = BarDataSet(yVals1, null)
        set1.color = barColor

        // This replaces the single colour set just above with one colour per entry index. Index 0
        // is negative, 1 neutral, 2 positive and 3 total.
        set1.setColors(*arrayListOf(
            getColor(context, R.color.graph_negative),
            getColor(context, R.color.graph_neutral),
            getColor(context, R.color.graph_positive),
            barColor
        ).toIntArray())

        val data = BarData(set1)
        // This hides the numbers the library would otherwise draw on each bar. The axes keep their
        // own formatters.
        data.setValueFormatter(EmptyXValueFormatter())

        activity_overall_spectrum_chart.data = data

        // The redraw is needed because replacing the data alone does not repaint the chart.
        activity_overall_spectrum_chart.invalidate()
    }

    private fun setupGrid() {

        // Axis text takes the theme's text colour, with black as the fallback.
        val graphLabelColor = themeAttributeToColor(android.R.attr.textColor, context, R.color.black)

        // Empty labels pad the axis on both sides of the four bars
        val xLabels = arrayListOf(
                "",
                context.getString(R.string.neg),
                context.getString(R.string.neutral),
                context.getString(R.string.positive),
                context.getString(R.string.total_capitalized),
                ""
        )

        activity_overall_spectrum_chart.description.isEnabled = false
        activity_overall_spectrum_chart.setDrawGridBackground(false)
        activity_overall_spectrum_chart.setDragEnabled(false)
        activity_overall_spectrum_chart.setScaleEnabled(false)
        activity_overall_spectrum_chart.setPinchZoom(false)

        activity_overall_spectrum_chart.setDrawBarShadow(false)

        val xAxisFormatter = LabelXValueFormatter(xLabels)
        val yAxisFormatter = PercentXValueFormatter()

        activity_overall_spectrum_chart.axisRight.isEnabled = false

        activity_overall_spectrum_chart.axisLeft.isEnabled = true
        activity_overall_spectrum_chart.axisLeft.textColor = graphLabelColor
        activity_overall_spectrum_chart.axisRight.isEnabled = false
        activity_overall_spectrum_chart.setDrawValueAboveBar(false)

        // A granularity of 50 over the fixed range 0 to 100 gives ticks at 0, 50 and 100.
        // PercentXValueFormatter labels them "0%", "50%" and "100%".
        activity_overall_spectrum_chart.axisLeft.granularity = 50f
        activity_overall_spectrum_chart.axisLeft.axisMinimum = 0f
        activity_overall_spectrum_chart.axisLeft.axisMaximum = 100f
        activity_overall_spectrum_chart.axisLeft.setDrawGridLines(false)
        activity_overall_spectrum_chart.axisLeft.valueFormatter = yAxisFormatter

        activity_overall_spectrum_chart.axisLeft.mAxisMaximum = 100f

        activity_overall_spectrum_chart.axisLeft.mAxisMinimum = 0f

        activity_overall_spectrum_chart.axisRight.setDrawLabels(false)
        activity_overall_spectrum_chart.axisRight.setDrawGridLines(false)

        activity_overall_spectrum_chart.xAxis.isEnabled = true
        activity_overall_spectrum_chart.xAxis.textColor = graphLabelColor
        activity_overall_spectrum_chart.axisLeft.setDrawGridLines(false)
        activity_overall_spectrum_chart.axisLeft.setDrawGridLines(false)

        activity_overall_spectrum_chart.axisRight.isEnabled = false

        activity_overall_spectrum_chart.setDrawBorders(false)
        activity_overall_spectrum_chart.setDrawGridBackground(false)
        activity_overall_spectrum_chart.legend.isEnabled = false
        activity_overall_spectrum_chart.description.isEnabled = false

        activity_overall_spectrum_chart.setTouchEnabled(true)
        activity_overall_spectrum_chart.setDragEnabled(false)
        activity_overall_spectrum_chart.setScaleEnabled(false)

        activity_overall_spectrum_chart.setPinchZoom(false)

        activity_overall_spectrum_chart.isAutoScaleMinMaxEnabled = true

        activity_overall_spectrum_chart.xAxis.setDrawGridLines(false)
        activity_overall_spectrum_chart.xAxis.granularity = 1f
        // With a range of 0 to 5 and a granularity of 1, the ticks fall on the integers 0 through
        // 5. Ticks 1 to 4 sit under the bars, while 0 and 5 pick up the empty padding labels.
        activity_overall_spectrum_chart.xAxis.axisMinimum = 0f
        activity_overall_spectrum_chart.xAxis.axisMaximum = 5f
        activity_overall_spectrum_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        activity_overall_spectrum_chart.xAxis.valueFormatter = xAxisFormatter
    }

    class LabelXValueFormatter(private val xAxisLabels: ArrayList<String>) : ValueFormatter() {
        /**
         * The float is truncated to an index, so 2.0 gives the neutral label. The six labels cover
         * every tick in the range 0 to 5, but a value of 6 or more would throw
         * IndexOutOfBoundsException.
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String = xAxisLabels[value.toInt()]
    }

    class PercentXValueFormatter : ValueFormatter() {
        /**
         * The value is rounded to the nearest whole number, so 49.6 becomes "50%".
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String = "${value.roundToInt()}%"
    }

    class EmptyXValueFormatter : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String = ""

        /**
         * Bar value labels go through getFormattedValue, so returning an empty string here is what
         * actually hides them.
         */
        override fun getFormattedValue(value: Float): String = ""
    }
}
