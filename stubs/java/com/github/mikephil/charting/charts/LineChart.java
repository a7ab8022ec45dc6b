// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry here): only the
// members this app calls. A line chart (keeps its data; draws no lines).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
