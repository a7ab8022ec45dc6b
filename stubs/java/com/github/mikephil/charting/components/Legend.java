// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry here): only the
// members this app calls. The chart's legend (kept as a switch only).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
