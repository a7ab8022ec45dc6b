/*
 * Draws a follower-gain line chart inside a card. The chart covers either the last seven days or
 * the last twelve months, each ending at the current day or month. Construction inflates the
 * layout and styles the axes once. After that, each non-null assignment to followers rebuilds the
 * chart's data. timeInterval must be set before followers, because changing it alone does not
 * redraw. Each draw first fills every slot with zero, then writes each record's gain into the slot
 * for its weekday or month.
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
import java.util.Calendar
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class OverallFollowersGrowthCard(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    init {
        // The layout must be inflated first, because setupGrid looks up the chart view inside it.
        inflate(context, R.layout.card_view_followers_growth_card, this)
        setupGrid()
    }

    var timeInterval = FollowerPageFragment.Companion.TimeInterval.WEEK
        set(value) {
            // Only stores the value; the chart keeps its old graph until followers is assigned
            // again.
            field = value
        }

    var followers: List<FollowersByTime>? = null
        set(value) {
            field = value
            // Null leaves the previously drawn graph in place instead of clearing it.
            if (value == null) {
                return
            }
            drawGraph(value)
        }

    private val daysOfTheWeek: Array<String> by lazy {
        context.resources.getStringArray(R.array.days_of_the_week)
    }

    private val months: Array<String> by lazy {
        context.resources.getStringArray(R.array.months_abbreviations)
    }

    private val dateFormatter : DateTimeFormatter by lazy {
        DateTimeFormatter.ISO_OFFSET_DATE_TIME
    }

    /**
     * Each axis value is used as a list index, so it must fall between 0 and the label count minus
     * one.
     */
    class WeekXAxisValueFormatter(private val xValues: ArrayList<String>): ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            val label = xValues[value.toInt()]
            // Keeps the first three characters, so every weekday name needs at least three
            // characters or this throws.
            return label.slice(0..2)
        }
    }

    class MonthXAxisValueFormatter(private val xValues: ArrayList<String>): ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return xValues[value.toInt()]
        }
    }

    private fun drawGraph(followersByTimeList: List<FollowersByTime>) {
        // Intervals other than WEEK and MONTH draw nothing and leave the current chart data as it
        // was.
        when (timeInterval) {
            FollowerPageFragment.Companion.TimeInterval.WEEK -> drawWeekGraph(followersByTimeList)
            FollowerPageFragment.Companion.TimeInterval.MONTH -> drawMonthGraph(followersByTimeList)
            else -> {}
        }
    }

    private fun setupGrid() {
        val grey = ContextCompat.getColor(context, R.color.grey_font)
        val chart = findViewById<LineChart>(R.id.overall_growth_card_view_chart)
        // Touch is turned off, so the card is display-only, with no panning, zooming or
        // highlighting.
        chart.setTouchEnabled(false)

        val yAxis = chart.axisLeft
        yAxis.isEnabled = true
        yAxis.axisLineColor = Color.TRANSPARENT
        yAxis.textColor = grey
        yAxis.granularity = 1F
        // The minimum is pinned at zero with whole-number steps, so gains of zero sit on the
        // baseline.
        yAxis.axisMinimum = 0F

        chart.axisRight.setDrawLabels(false)
        chart.axisRight.setDrawGridLines(false)
        chart.axisRight.setDrawZeroLine(false)
        chart.axisRight.axisLineColor = Color.TRANSPARENT

        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.axisLineColor = Color.TRANSPARENT
        chart.xAxis.textColor = ContextCompat.getColor(context, R.color.grey_font)
        chart.description = null
        chart.legend.isEnabled = false
    }

    private fun drawWeekGraph(followersByTimeList: List<FollowersByTime>) {
        // Calendar gives Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 to 6 with
        // Sunday as 0. The daysOfTheWeek array is indexed on that basis.
        val currentDayOfTheWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val entries = ArrayList<Entry>()
        val xValues = ArrayList<String>()

        // Seven days ending today. For example, on Wednesday (3) the range -3..3 wraps to
        // 4,5,6,0,1,2,3, which is Thursday through Wednesday.
        val daysRange = IntRange(currentDayOfTheWeek - 6, currentDayOfTheWeek)
        var index = 0
        for (day in daysRange.toList().toIntArray()) {
            var daySanitized: Int = day
            if (daySanitized < 0) {
                daySanitized += 7
            }
            val entry = Entry(index.toFloat(), 0F)
            entries.add(entry)
            index += 1
            xValues.add(daysOfTheWeek[daySanitized])
        }

        for (timeByFollower in followersByTimeList) {
            // Parsing an offset string into LocalDateTime drops the offset, and a malformed date
            // throws.
            val date = LocalDateTime.parse(timeByFollower.date, dateFormatter)
            // Sunday is 7 in ISO but the first day (0) on the chart
            var dayOfTheWeek = date.dayOfWeek.value
            if (dayOfTheWeek == 7) {
                dayOfTheWeek = 0
            }
            // Shift so that the current day ends up as the last entry
            var dayIndex = dayOfTheWeek - (currentDayOfTheWeek + 1)
            if (dayIndex < 0) {
                dayIndex += entries.size
            }
            val entry = Entry(dayIndex.toFloat(), timeByFollower.gained.toFloat())
            // Records that fall on the same weekday, including ones from earlier weeks, overwrite
            // each other, so the last one in the list wins.
            entries[dayIndex] = entry
        }

        val dataSet = LineDataSet(entries, "");
        styleDataSet(dataSet)
        dataSet.setDrawValues(false)

        val chart = findViewById<LineChart>(R.id.overall_growth_card_view_chart)
        chart.xAxis.valueFormatter =
            WeekXAxisValueFormatter(xValues)


        val lineData = LineData(dataSet)
        chart.data = lineData
        chart.invalidate()
    }

    private fun styleDataSet(lineDataSet: LineDataSet) {
        // The theme's accent colour is used, with black as the fallback.
        val accentColor = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
        lineDataSet.setDrawFilled(true)
        lineDataSet.circleRadius = 2F
        lineDataSet.circleHoleRadius = 0.5F
        lineDataSet.color = accentColor
        lineDataSet.setCircleColor(accentColor)
        lineDataSet.fillColor = accentColor
        lineDataSet.setCircleHoleColor(accentColor)
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineDataSet.setDrawValues(false)
    }

    private fun drawMonthGraph(followersByTimeList: List<FollowersByTime>) {
        // Calendar.MONTH is zero-based, with January as 0, which matches the indexing of the
        // months array.
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)

        val entries = ArrayList<Entry>()
        val xValues = ArrayList<String>()

        // Twelve months ending this month. For example, in March (2) the range -9..2 wraps to
        // 3..11,0,1,2, which is April through March.
        val monthsRange = IntRange(currentMonth - 11, currentMonth)
        var index = 0
        for (month in monthsRange.toList().toIntArray()) {
            var monthSanitized: Int = month
            if (monthSanitized < 0) {
                monthSanitized += 12
            }
            val entry = Entry(index.toFloat(), 0F)
            entries.add(entry)
            xValues.add(months[monthSanitized])
            index += 1
        }

        for (timeByFollower in followersByTimeList) {
            val date = LocalDateTime.parse(timeByFollower.date, dateFormatter)
            // ISO month values run from 1 to 12, so subtracting 1 aligns them with Calendar.MONTH.
            val month = date.month.value - 1
            // Shift so that the current month ends up as the last entry
            var monthIndex = month - (currentMonth + 1)
            if (monthIndex < 0) {
                monthIndex += entries.size
            }
            val entry = Entry(monthIndex.toFloat(), timeByFollower.gained.toFloat())
            entries[monthIndex] = entry
        }

        val dataSet = LineDataSet(entries, "");
        styleDataSet(dataSet)
        dataSet.setDrawValues(false)

        val chart = findViewById<LineChart>(R.id.overall_growth_card_view_chart)
        chart.xAxis.valueFormatter =
            MonthXAxisValueFormatter(
                xValues
            )

        val lineData = LineData(dataSet)
        chart.data = lineData
        chart.invalidate()
    }
}
