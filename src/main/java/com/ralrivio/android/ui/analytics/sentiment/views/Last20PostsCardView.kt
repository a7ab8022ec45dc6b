/*
 * Draws a stacked bar chart of per-post sentiment inside a card. Construction inflates the card
 * layout into the view and then configures the chart's axes, gestures and decorations once.
 * Assigning the sentiments property turns each post's negative, neutral and positive scores into
 * one three-segment bar. It then applies the three graph colours and redraws the chart. The chart
 * is looked up by id from the inflated layout on each use rather than held in a field.
 */
package com.ralrivio.android.ui.analytics.sentiment.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ralrivio.android.R
import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.utils.themeAttributeToColor

class Last20PostsCardView(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0) {
    /**
     * Setting a list rebuilds the chart; setting null only stores the null and leaves the last
     * drawn bars on screen.
     */
    var sentiments: List<Sentiment>? = null
        set(value) {
            field = value
            value?.let {
                extractChartData(it)
            }
        }

    init {
        // Inflation must come first, since setupGrid finds the chart by id inside the inflated
        // layout.
        View.inflate(context, R.layout.card_view_last_20_posts, this)
        this.setupGrid()
    }

    private fun extractChartData(sentiments: List<Sentiment>) {
        val entries = ArrayList<BarEntry>()
        val sentimentCount = sentiments.size
        // An empty list yields no entries, so the chart is redrawn with no bars.
        for (i in 0 until sentimentCount) {
            // Reads the list back to front, so the last item is drawn at x = 0: for items A, B, C,
            // C goes at x 0, B at 1 and A at 2.
            val sentiment = sentiments[sentimentCount - 1 - i]
            val values = ArrayList<Float>()

            /* Each stacked value is the %-distance of the score along its spectrum range,
             * divided by 3. A missing score counts as 0.
             */
            values.add(
                sentiment.spectrum.negative?.score?.let { Sentiment.calculatePercentage(it, -1f, -0.25f) / 3F } ?: 0f
            )
            values.add(
                sentiment.spectrum.neutral?.score?.let { Sentiment.calculatePercentage(it, 0.25f, -0.25f) / 3F } ?: 0f
            )
            values.add(
                sentiment.spectrum.positive?.score?.let { Sentiment.calculatePercentage(it, 1f, 0.25f) / 3F } ?: 0f
            )
            // The float array sets the stack order from bottom to top: negative, neutral,
            // positive. If each percentage is at most 100, the three thirds stack to at most 100,
            // the left axis maximum.
            entries.add(
                BarEntry(
                    i.toFloat(),
                    values.toFloatArray()
                )
            )
        }

        val dataSet = BarDataSet(entries, "")
        // Colours map to stack segments in the same order as the values array, so each of
        // negative, neutral and positive keeps its own colour.
        dataSet.setColors(
            ContextCompat.getColor(context, R.color.graph_negative),
            ContextCompat.getColor(context, R.color.graph_neutral),
            ContextCompat.getColor(context, R.color.graph_positive)
        )
        val barData = BarData(dataSet)
        barData.setDrawValues(false)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).data = barData
        // Assigning data alone does not repaint; invalidate triggers the redraw.
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).invalidate() //refresh
    }

    private fun setupGrid() {
        val textColor = themeAttributeToColor(android.R.attr.textColor, context, R.color.black)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setDrawGridBackground(false)

        val chart: BarChart = this.findViewById(R.id.last_20_posts_card_view_chart)

        // enable touch gestures
        chart.setDragEnabled(true)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setScaleEnabled(true)

        // if disabled, scaling can be done on x- and y-axis separately
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setPinchZoom(true)

        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setDrawBarShadow(false)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setDrawValueAboveBar(true)

        val leftAxis: YAxis = this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft()
        leftAxis.setEnabled(true)

        // Fixes the left axis at 0 to 100 with a tick every 10, so bars are read on one fixed
        // scale rather than one fitted to the data.
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft().setAxisMinimum(0f)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft().setAxisMaximum(100f) // for left axis
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft().setGranularity(10f)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft().setDrawGridLines(false)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisLeft().setTextColor(textColor)

        // Starts at 0, where the first bar sits, with one tick per bar index; the formatter blanks
        // every label.
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).xAxis.setAxisMinimum(0f)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).xAxis.setGranularity(1f)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).xAxis.valueFormatter =
            EmptyXValueFormatter()

        // no grid lines
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getXAxis().setDrawGridLines(false)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getXAxis().setValueFormatter(
            EmptyXValueFormatter()
        )


        // Only the left axis is shown; the right one has its labels, line and grid turned off.
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisRight().setDrawLabels(false)
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisRight().setEnabled(false)

        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getAxisRight().setDrawGridLines(false)

        //no legend
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getLegend().setEnabled(false)

        //no label
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).getDescription().setEnabled(false)

        // This later call overrides the true set earlier; since the data also has
        // setDrawValues(false), no values are drawn either way.
        this.findViewById<BarChart>(R.id.last_20_posts_card_view_chart).setDrawValueAboveBar(false);
    }

    class EmptyXValueFormatter: ValueFormatter() {
        /**
         * Returns an empty label for every x value, hiding the bar indices on the axis.
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return ""
        }
    }
}
