/*
 * A card holding a LineChart of the running sum of gained minus lost followers. Setting followers
 * parses each record's date and sorts by it. It then plots one point per record at x equal to its
 * index, with a label list built in the same order that the axis formatter reads back by index.
 * timeInterval picks the label style and is read only while drawing. Chart styling is applied once
 * in init.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ralrivio.android.R
import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.utils.themeAttributeToColor
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Line chart of the net follower change (gained minus lost) added up record by record, in date
 * order: hourly records over the week, or daily records over the year so far.
 */
class FollowersOverTimeCard(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    init {
        inflate(context, R.layout.card_view_followers_over_time, this)
        // Must follow inflate, because setupGrid looks up the chart view by id.
        setupGrid()
    }

    /**
     * Only read when followers is assigned, so set this before followers.
     */
    var timeInterval = FollowerPageFragment.Companion.TimeInterval.WEEK

    var followers: List<FollowersByTime>? = null
        set(value) {
            field = value
            // A null list leaves the previous drawing in place.
            if (value != null) drawGraph(value)
        }

    /**
     * Lazy, so the string array is read only when the first graph is drawn.
     */
    private val daysOfTheWeek: Array<String> by lazy {
        context.resources.getStringArray(R.array.days_of_the_week)
    }

    private val months: Array<String> by lazy {
        context.resources.getStringArray(R.array.months_abbreviations)
    }

    class LabelXValueFormatter(private val xValues: List<String>) : ValueFormatter() {
        /**
         * The axis value is truncated to an index. Positions with no label, such as 7.0 with seven
         * labels, show an empty string.
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String =
            xValues.getOrElse(value.toInt()) { "" }
    }

    private fun setupGrid() {
        val grey = ContextCompat.getColor(context, R.color.grey_font)
        val chart = findViewById<LineChart>(R.id.followers_over_time_card_view_chart)
        // Touch is off, so the chart cannot be zoomed, dragged or highlighted.
        chart.setTouchEnabled(false)
        chart.setNoDataText("No Data Yet. We will start recording today!")
        chart.axisLeft.textColor = grey
        // A step of 1 keeps the y axis from showing fractional follower counts, and the same
        // setting on x keeps labels on whole indexes.
        chart.axisLeft.granularity = 1F
        chart.axisRight.isEnabled = false
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.axisLineColor = Color.TRANSPARENT
        chart.xAxis.textColor = grey
        chart.xAxis.granularity = 1F
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
    }

    private fun drawGraph(followersByTimeList: List<FollowersByTime>) {
        val dated = followersByTimeList.map {
            // Parsing an offset date into LocalDateTime keeps the wall-clock time and drops the
            // offset, so sorting uses local times. A date that is not ISO offset form throws
            // DateTimeParseException out of the followers setter.
            Pair(LocalDateTime.parse(it.date, DateTimeFormatter.ISO_OFFSET_DATE_TIME), it)
        }.sortedBy { it.first }

        val entries = ArrayList<Entry>()
        val xValues = ArrayList<String>()
        // A running total from zero, not an absolute follower count. Records (gained 5, lost 2)
        // then (gained 1, lost 4) plot 3, then 0.
        var net = 0
        dated.forEachIndexed { index, (date, followersByTime) ->
            net += followersByTime.gained - followersByTime.lost
            entries.add(Entry(index.toFloat(), net.toFloat()))
            xValues.add(
                when (timeInterval) {
                    // ISO counts Sunday as 7; the array starts with Sunday.
                    FollowerPageFragment.Companion.TimeInterval.WEEK ->
                        daysOfTheWeek[date.dayOfWeek.value % 7].slice(0..2) + " " + date.hour + "h"
                    // monthValue runs 1–12, so January reads months[0], giving labels such as the
                    // first month's abbreviation plus " 5".
                    FollowerPageFragment.Companion.TimeInterval.MONTH ->
                        months[date.monthValue - 1] + " " + date.dayOfMonth
                }
            )
        }

        val accentColor = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
        val dataSet = LineDataSet(entries, "").apply {
            setDrawValues(false)
            setDrawFilled(true)
            circleRadius = 2F
            color = accentColor
            fillColor = accentColor
            setCircleColor(accentColor)
        }

        val chart = findViewById<LineChart>(R.id.followers_over_time_card_view_chart)
        // Replaced on every draw so the labels match the new entries one to one.
        chart.xAxis.valueFormatter = LabelXValueFormatter(xValues)
        chart.data = LineData(dataSet)
        // Forces a redraw with the new data.
        chart.invalidate()
    }
}
