package formatter;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import chart.AxisBase;

/**
 * Labels a month chart's x value, the day of the month counted from 1, as that day.
 */
public class MonthAxisFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return (int) value + "日";
    }
}
