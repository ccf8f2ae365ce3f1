package formatter;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import chart.AxisBase;

/**
 * Labels a week chart's x value with its weekday: 1 is Monday through 6 Saturday, and 0 or 7 is
 * Sunday. Callers shift the x values by the start weekday, so -4 is Wednesday as 3 is.
 */
public class DayAxisFormatter implements IAxisValueFormatter {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return WEEK_DAYS[((int) value % 7 + 7) % 7];
    }
}
