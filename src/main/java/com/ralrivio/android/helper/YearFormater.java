/*
 * Labels chart axis values from the list that Utils.getPreviousMonthInYear returns. The value is
 * truncated to an int (4.9 gives 4) and used as an index into that list.
 * DateTimeUtil.getFollowerRefMonth converts the entry, and the result is uppercased. A null list
 * gives a null label.
 */
package com.ralrivio.android.helper;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.Utils;

import java.util.ArrayList;

public class YearFormater implements IAxisValueFormatter {

    ArrayList<String> strings = new ArrayList<>();

    public YearFormater() {
        strings = (ArrayList<String>) Utils.getPreviousMonthInYear();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        if (strings != null) {
            return DateTimeUtil.getFollowerRefMonth(strings.get((int) value)).toUpperCase();
        } else {
            return null;
        }
    }
}
