/*
 * Shows a modal dialog with two wheel date pickers, preset to one year ago and today, and gives
 * the chosen start and end dates to a listener as a DateRange when the positive button is pressed.
 * All callers share one instance through getInstance. Its two date fields are reset by every
 * showDialog call and then overwritten by the pickers' selection callbacks, so the dates read on
 * confirmation are the presets unless the user scrolled a picker.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;
import app.growth.model.DateRange;

import java.util.Calendar;
import java.util.Date;

public class DateChooseDialog {
    /**
     * Shared across calls; showDialog resets both fields before the dialog opens, so a range from
     * an earlier dialog does not carry over.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    private DateChooseDialog() {

    }

    /**
     * The JVM initialises the holder class on first access, so the single instance is created
     * lazily on the first call.
     */
    public static DateChooseDialog getInstance() {
        return InstanceHolder.instance;
    }

    public void showDialog(Context context, final OnDateChosenListener listener) {
        View customView = LayoutInflater.from(context).inflate(Layouts.layout_custom_datechoose_dialog, null);
        Calendar calendar = Calendar.getInstance();
        // Goes back one year, then forward one year at the later add, so the end preset is today;
        // Calendar.MONTH is zero-based, hence the +1, e.g. March (2) becomes 3.
        calendar.add(Calendar.YEAR, -1);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = calendar.getTime();

        calendar.add(Calendar.YEAR, 1);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endDate = calendar.getTime();

        final WheelDatePicker startWheelDatePicker = customView.findViewById(ViewIds.wp_start_date);
        startWheelDatePicker.setCurved(true);
        startWheelDatePicker.setCyclic(true);
        startWheelDatePicker.setItemTextColor(ColorRes.dark_grey);
        startWheelDatePicker.setItemTextSize(UnitUtils.toPixels(context, 20.0F));
        startWheelDatePicker.setVisibleItemCount(3);
        startWheelDatePicker.setSelectedYear(startYear);
        startWheelDatePicker.setSelectedMonth(startMonth);
        startWheelDatePicker.setSelectedDay(startDay);

        final WheelDatePicker endWheelDatePicker = customView.findViewById(ViewIds.wp_end_date);
        endWheelDatePicker.setCurved(true);
        endWheelDatePicker.setCyclic(true);
        endWheelDatePicker.setItemTextColor(ColorRes.dark_grey);
        endWheelDatePicker.setItemTextSize(UnitUtils.toPixels(context, 20.0F));
        endWheelDatePicker.setVisibleItemCount(3);
        endWheelDatePicker.setSelectedYear(endYear);
        endWheelDatePicker.setSelectedMonth(endMonth);
        endWheelDatePicker.setSelectedDay(endDay);

        TypedValue mAccentColor = new TypedValue();
        // Resolves the theme's colorPrimary with references followed, so data holds the final
        // colour int used for the selected row of both pickers.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, mAccentColor, true);
        startWheelDatePicker.setSelectedItemTextColor(mAccentColor.data);
        endWheelDatePicker.setSelectedItemTextColor(mAccentColor.data);

        // Fires only when the user changes this picker; a picker left untouched keeps its preset
        // date.
        startWheelDatePicker.setOnDateSelectedListener((picker, date) -> startDate = date);

        endWheelDatePicker.setOnDateSelectedListener((picker, date) -> endDate = date);

        // An outside touch or a cancel gesture can't dismiss the dialog; the negative button
        // closes it without calling the listener.
        new MaterialDialog.Builder(context).customView(customView, true)
                .title("自定义").positiveText("完成").onPositive((dialog, which) -> {
            // With a null listener the positive button only closes the dialog; days is always set
            // to 1.
            if (listener != null) {
                DateRange dateRangeItem = new DateRange();
                dateRangeItem.days = 1;
                dateRangeItem.startDate = startDate;
                dateRangeItem.endDate = endDate;
                listener.onDateChosen(dateRangeItem);
            }
        }).negativeText("取消").canceledOnTouchOutside(false).cancelable(false).show();
    }

    public interface OnDateChosenListener {
        void onDateChosen(DateRange dateRangeItem);
    }

    private abstract static class InstanceHolder {
        private static DateChooseDialog instance = new DateChooseDialog();
    }
}
