/*
 * Shows follower gains and losses as a stacked bar chart inside a card, either for the last seven
 * days or the last twelve months. Assigning followers redraws the chart through drawGraph, which
 * picks the week or month builder from timeInterval, so timeInterval must be set before followers.
 * Each builder first fills one zero bar per slot, ending at the current day or month. It then
 * overwrites slots with the parsed records and installs a formatter that maps bar x positions back
 * to slot labels. setupGrid styles the chart once, right after the layout is inflated.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ralrivio.android.R
import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.utils.themeAttributeToColor
import com.github.mikephil.charting.charts.BarChart
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar

class GainAndLostBarChartCard(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    /**
     * Looked up on every access; it only resolves after the layout has been inflated in init.
     */
    private val gain_and_lost_card_view_chart: BarChart get() = findViewById(R.id.gain_and_lost_card_view_chart)

    /**
     * Indexed with Sunday at 0, matching the slot arithmetic in drawWeekGraph.
     */
    private val daysOfTheWeek: Array<String> by lazy { context.resources.getStringArray(R.array.days_of_the_week) }
    /**
     * Indexed 0 to 11, matching Calendar.MONTH.
     */
    private val months: Array<String> by lazy { context.resources.getStringArray(R.array.months_abbreviations) }
    /**
     * Record dates must carry an offset. Parsing into LocalDateTime keeps the local fields and
     * drops the offset, and a string in any other shape throws.
     */
    private val dateFormatter: DateTimeFormatter by lazy { DateTimeFormatter.ISO_OFFSET_DATE_TIME }

    var timeInterval: FollowerPageFragment.Companion.TimeInterval = FollowerPageFragment.Companion.TimeInterval.WEEK
    var followers: List<FollowersByTime>? = null
        set(value) {
            field = value
            // Null stores nothing to draw and leaves the chart as it was.
            if (value != null) drawGraph(value)
        }

    init {
        inflate(context, R.layout.card_view_gain_and_lost_bar_chart, this)
        // Must run after inflate, since setupGrid reaches the chart through findViewById.
        setupGrid()
    }

    // *** Normal methods ***
    private fun drawGraph(followersByTimeList: List<FollowersByTime>) {
        // Any interval other than MONTH or WEEK draws nothing and keeps the previous chart.
        when (timeInterval) {
            FollowerPageFragment.Companion.TimeInterval.MONTH -> { drawMonthGraph(followersByTimeList) }
            FollowerPageFragment.Companion.TimeInterval.WEEK -> { drawWeekGraph(followersByTimeList) }
            else -> { }
        }
    }

    private fun setupGrid() {
        val gridColor = ContextCompat.getColor(this.context, R.color.grey_font)
        gain_and_lost_card_view_chart.setTouchEnabled(false)
        gain_and_lost_card_view_chart.setNoDataText("No Data Yet. We will start recording today!")
        gain_and_lost_card_view_chart.description.text = ""
        gain_and_lost_card_view_chart.axisLeft.isEnabled = true
        // A step of 1 keeps left-axis labels on whole follower counts.
        gain_and_lost_card_view_chart.axisLeft.granularity = 1f
        gain_and_lost_card_view_chart.axisLeft.textColor = gridColor
        gain_and_lost_card_view_chart.axisRight.setDrawLabels(false)
        gain_and_lost_card_view_chart.axisRight.setDrawGridLines(false)
        gain_and_lost_card_view_chart.axisRight.setDrawZeroLine(false)
        gain_and_lost_card_view_chart.axisRight.axisLineColor = Color.BLACK
        gain_and_lost_card_view_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        gain_and_lost_card_view_chart.xAxis.setDrawGridLines(false)
        gain_and_lost_card_view_chart.xAxis.axisLineColor = Color.TRANSPARENT
        gain_and_lost_card_view_chart.xAxis.textColor = gridColor

        gain_and_lost_card_view_chart.legend.isEnabled = false
    }

    private fun drawWeekGraph(followersByTimeList: List<FollowersByTime>) {
        val entries = ArrayList<BarEntry>()
        val xValues = ArrayList<String>()
        val calendar = Calendar.getInstance()
        val currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1 // gets day number and fit it (sunday == 0)
        // Builds seven slots ending today. With today Wednesday (3), i runs -3..3 and wraps to
        // 4,5,6,0,1,2,3, so slot 0 is Thursday and slot 6 is today.
        for (i in (currentDay - 6)..currentDay) {
            val j = if (i < 0) i + 7 else i // j == i affter is recalculated
            entries.add(BarEntry(entries.size.toFloat(), floatArrayOf(0f, 0f), daysOfTheWeek[j]))
            xValues.add(daysOfTheWeek[j])
        }

        for (followersByTime in followersByTimeList) {
            val date = LocalDateTime.parse(followersByTime.date, dateFormatter)
            // ISO weekdays run from Monday 1 to Sunday 7; Sunday is folded to 0 to match Calendar
            // numbering.
            val day = date.dayOfWeek.value.let { if (it == 7) 0 else it }
            // Slot 0 holds weekday currentDay+1, so subtracting it and wrapping gives the slot.
            // With today Wednesday, a Monday record gives 1-4 = -3, plus 7 = 4, the Monday slot.
            // Only the weekday counts, so a later record for the same weekday replaces an earlier
            // one.
            val j = (day - (currentDay + 1)).let { if (it < 0) it + entries.size else it }

            // Each bar has two stack values: gained first, lost second.
            entries[j] = (BarEntry(j.toFloat(), floatArrayOf(followersByTime.gained.toFloat(), followersByTime.lost.toFloat()), months[j]))
        }

        val dataset = BarDataSet(entries, "")
        dataset.setDrawValues(false)
        // Stack colors are applied in order, so gained uses the theme accent and lost uses the
        // dark grey.
        dataset.setColors(*listOf(themeAttributeToColor(R.attr.colorAccent, context, R.color.black), ContextCompat.getColor(this.context, R.color.graph_dark_grey)).toIntArray())

        // Clears any fixed range a month draw set on the same axis, letting the week view scale
        // itself.
        gain_and_lost_card_view_chart.axisLeft.resetAxisMaximum()
        gain_and_lost_card_view_chart.axisLeft.resetAxisMinimum()
        gain_and_lost_card_view_chart.data = BarData(dataset)
        gain_and_lost_card_view_chart.xAxis.valueFormatter = WeekXAxisValueFormatter(xValues)
        gain_and_lost_card_view_chart.invalidate()
    }

    private fun drawMonthGraph(followersByTimeList: List<FollowersByTime>) {
        val xValues = ArrayList<String>()
        val calendar = Calendar.getInstance()
        val currentMonth = calendar.get(Calendar.MONTH)

        val entries = ArrayList<BarEntry>()
        // Builds twelve slots ending with the current month; with currentMonth 2, the slots hold
        // months 3..11, 0, 1, 2.
        for (i in (currentMonth - 11)..currentMonth) {
            val j = if (i < 0) i + 12 else i
            entries.add(BarEntry(entries.size.toFloat(), floatArrayOf(0f, 0f), months[j])) // zerando valores do grafico
            xValues.add(months.get(j))
        }

        // Tracks the largest gained or lost value to size a symmetric left axis.
        var maxValue = 0
        followersByTimeList.forEach { followersByTime ->
            maxValue = maxOf(maxValue, followersByTime.gained, followersByTime.lost)
            val date = LocalDateTime.parse(followersByTime.date, dateFormatter)
            val monthValue = date.monthValue - 1
            // Uses the same wrap as the week view: with currentMonth 2, a record in month 0 gives
            // 0-3 = -3, plus 12 = 9. Records from other years land in the slot of their month and
            // replace earlier ones.
            val j = (monthValue - (currentMonth + 1)).let { if (it < 0) it + entries.size else it }

            entries[j] = BarEntry(j.toFloat(), floatArrayOf(followersByTime.gained.toFloat(), followersByTime.lost.toFloat()), months[j])
        }

        val dataset = BarDataSet(entries, "")
        dataset.setDrawValues(false)
        // The range extends max+1 on both sides of zero, so a largest value of 5 gives -6 to 6.
        gain_and_lost_card_view_chart.axisLeft.axisMaximum = maxValue.toFloat() + 1f
        gain_and_lost_card_view_chart.axisLeft.axisMinimum = -(maxValue.toFloat() + 1f)
        dataset.setColors(*listOf(themeAttributeToColor(R.attr.colorAccent, context, R.color.black), ContextCompat.getColor(this.context, R.color.graph_dark_grey)).toIntArray())

        dataset.barBorderWidth = 0f
        gain_and_lost_card_view_chart.data = BarData(dataset)
        gain_and_lost_card_view_chart.xAxis.valueFormatter = MonthXAxisValueFormatter(xValues)
        gain_and_lost_card_view_chart.invalidate()
    }
    // *** End - Normal methods ***

    // *** Aux Classes ***

    class WeekXAxisValueFormatter(private val xValues: ArrayList<String>) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // value is the bar's x, which equals its slot index; a label shorter than three
            // characters would throw here.
            return xValues[value.toInt()].slice(0..2) // takes first 3 letters
        }
    }

    class MonthXAxisValueFormatter(private val xValues: ArrayList<String>) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // Returns the full month abbreviation for the slot at x.
            return xValues[value.toInt()]
        }
    }
}
