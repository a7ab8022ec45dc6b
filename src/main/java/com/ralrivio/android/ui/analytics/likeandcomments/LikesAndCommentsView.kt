/*
 * A card that inflates its own layout and shows either a progress bar or a line chart in the same
 * place. Callers set status to IN_PROGRESS while loading, then assign lineData, which switches to
 * FINISH and styles and binds the chart. Both setters use child views looked up in
 * onFinishInflate, so that lookup must happen before either is set.
 */
package com.ralrivio.android.ui.analytics.likeandcomments

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.ralrivio.android.R
import com.ralrivio.android.base.Utils

class LikesAndCommentsView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

  enum class Status {
    IN_PROGRESS,
    FINISH
  }

  private lateinit var lineAndCommentsLineChart: LineChart
  private lateinit var lineAndCommentsProgressBar: ProgressBar

  // A null value leaves visibility as it was; INVISIBLE, not GONE, keeps the hidden view's space
  // so the card does not resize between states.
  var status: Status? = null
    set(value) {
      value?.let {
        when (it) {
          Status.IN_PROGRESS -> {
            lineAndCommentsProgressBar.visibility = VISIBLE
            lineAndCommentsLineChart.visibility = INVISIBLE
          }
          Status.FINISH -> {
            lineAndCommentsProgressBar.visibility = INVISIBLE
            lineAndCommentsLineChart.visibility = VISIBLE
          }
        }
      }
    }

  // Any assignment, null included, switches to FINISH first, so the spinner goes away even when
  // there is no data.
  var lineData: LineData? = null
    set(value) {
      status = Status.FINISH
      bindLineData(value)
    }

  init {
    inflate(context, R.layout.likes_and_comments_view, this)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    lineAndCommentsLineChart = findViewById(R.id.likes_and_comments_line_chart)
    lineAndCommentsProgressBar = findViewById(R.id.likes_and_comments_line_chart_progress_bar)
  }

  // All chart styling is reapplied on every bind; dragging and zooming are off, and touch stays
  // on.
  private fun bindLineData(lineData: LineData?) {
    lineAndCommentsLineChart.description.isEnabled = false
    lineAndCommentsLineChart.setDrawGridBackground(false)
    lineAndCommentsLineChart.axisLeft.setDrawZeroLine(true);
    lineAndCommentsLineChart.setTouchEnabled(true)
    lineAndCommentsLineChart.setDragEnabled(false)
    lineAndCommentsLineChart.setScaleEnabled(false)
    lineAndCommentsLineChart.setPinchZoom(false)
    lineAndCommentsLineChart.data = lineData
    lineAndCommentsLineChart.legend.isEnabled = false

    // Axis stuff
    lineAndCommentsLineChart.axisLeft.isEnabled = true
    lineAndCommentsLineChart.axisLeft.textColor =
      Utils.getColor(android.R.attr.textColor, context)
    lineAndCommentsLineChart.axisLeft.labelCount = 4
    lineAndCommentsLineChart.axisLeft.enableGridDashedLine(10f, 10f, 10f)
    lineAndCommentsLineChart.axisLeft.setDrawAxisLine(false)
    // Each axis gets 10 percent of its range as padding above and below the plotted values.
    lineAndCommentsLineChart.axisLeft.spaceTop = 10f
    lineAndCommentsLineChart.axisLeft.spaceBottom = 10f
    lineAndCommentsLineChart.axisRight.isEnabled = false
    lineAndCommentsLineChart.xAxis.isEnabled = false

    // Redraws the chart with the new data and settings.
    lineAndCommentsLineChart.invalidate()
  }
}
