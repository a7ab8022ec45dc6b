// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry here): only the
// members this app calls. One bar: x and a value, or x and stacked values (y is their sum), with optional data (e.g. a label).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;
    private final Object data;

    public BarEntry(float x, float y) {
        this(x, y, (Object) null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.yVals = null;
        this.data = data;
    }

    public BarEntry(float x, float[] vals) {
        this(x, vals, null);
    }

    /** No stacked values (null) count as a bar of 0. */
    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals));
        this.yVals = vals;
        this.data = data;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
