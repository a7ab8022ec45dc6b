// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry here): only the
// members this app calls. A scatter chart (keeps its data; draws no points) and the shapes its points can take.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum ScatterShape {
        CIRCLE
    }
}
