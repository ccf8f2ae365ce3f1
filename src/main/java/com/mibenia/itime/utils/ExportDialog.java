/*
 * Shows a modal dialog for picking an export date range and passes the result to a listener as a
 * DateRange. A tab switch chooses between all data and a custom range, and the two date wheels are
 * shown only for the custom choice. The wheel and switch listeners write into the singleton's
 * fields. The positive-button callback reads those fields on confirm. Each call to
 * showExportDialog resets that state before it builds the views.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.mibenia.itime.view.SwitchMultiButton;

import app.growth.model.DateRange;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared singleton. endDateType, startDate and endDate are reset each time the dialog is shown.
 */
public class ExportDialog {

    /**
     * Index of the tab last chosen on the switch. On confirm, 0 selects all data and any other
     * value selects the wheel dates.
     */
    private int endDateType = 0;
    /**
     * Both dates are reset to the time the dialog is shown. The wheel listeners change them
     * afterwards.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    /**
     * Returns the one instance created when SingletonHolder is first loaded, so every caller
     * shares the same fields.
     */
    public static ExportDialog getInstance() {
        return ExportDialog.SingletonHolder.instance;
    }

    public void showExportDialog(Context context, final OnExportListener listener) {
        // The instance outlives each dialog, so resetting here keeps an earlier dialog's choices
        // out of this one.
        endDateType = 0;
        startDate = new Date();
        endDate = new Date();
        View dialogView = LayoutInflater.from(context).inflate(app.res.Layouts.layout_export_excel_dialog, null);
        SwitchMultiButton switchMultiButton = dialogView.findViewById(app.res.ViewIds.smb_end_date_type);
        View llCustom = dialogView.findViewById(app.res.ViewIds.ll_custom);


        WheelDatePicker startDatePicker = dialogView.findViewById(app.res.ViewIds.wp_start_date);
        startDatePicker.setCurved(true);
        startDatePicker.setCyclic(true);
        startDatePicker.setItemTextColor(app.res.ColorRes.dark_grey);
        // Converts 20 dp to pixels for the current screen density, so the wheel text keeps the
        // same physical size across devices.
        startDatePicker.setItemTextSize(UnitUtils.dp2px(context, (float) 20));
        startDatePicker.setVisibleItemCount(3);

        WheelDatePicker endDatePicker = dialogView.findViewById(app.res.ViewIds.wp_end_date);
        endDatePicker.setCurved(true);
        endDatePicker.setCyclic(true);
        endDatePicker.setItemTextColor(app.res.ColorRes.dark_grey);
        endDatePicker.setItemTextSize(UnitUtils.dp2px(context, (float) 20));
        endDatePicker.setVisibleItemCount(3);

        final TypedValue tv = new TypedValue();
        // With the last argument true, theme references are followed, so tv.data holds the
        // resolved colour that both wheels use for their selected item.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        startDatePicker.setSelectedItemTextColor(tv.data);
        endDatePicker.setSelectedItemTextColor(tv.data);

        startDatePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                startDate = date;
            }
        });

        endDatePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                endDate = date;
            }
        });


        switchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Stored before the switch so the confirm callback sees the latest tab. Positions
                // other than 0 and 1 are stored but change no visibility.
                endDateType = position;
                switch (position) {
                    case 0:
                        llCustom.setVisibility(View.GONE);
                        break;
                    case 1:
                        llCustom.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        // Touches outside and back presses are disabled, so only the buttons close the dialog. The
        // negative button closes it without calling the listener.
        new MaterialDialog.Builder(context)
                .customView(dialogView, true)
                .title("导出数据")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // When listener is null, confirming just closes the dialog.
                        if (listener != null) {
                            DateRange dateRange = new DateRange();
                            // The tab index goes into days, not a count of days: tab 0 stores 0
                            // and tab 1 stores 1.
                            dateRange.days = endDateType;

                            if (endDateType == 0) {
                                // 全部数据：从2014年至今
                                Calendar c = Calendar.getInstance();
                                Date endDate = c.getTime();
                                // Only the year changes, so the start keeps the current month, day
                                // and time of day in 2014. The end is the moment of confirming,
                                // not of showing the dialog.
                                c.set(Calendar.YEAR, 2014);
                                Date startDate = c.getTime();
                                dateRange.endDate = endDate;
                                dateRange.startDate = startDate;
                            } else {
                                // These are the last dates picked on the wheels. A wheel the user
                                // never scrolled gives the time the dialog was shown.
                                dateRange.startDate = startDate;
                                dateRange.endDate = endDate;
                            }


                            listener.onExport(dateRange);
                        }
                    }
                })
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    private ExportDialog() {
    }

    private abstract static class SingletonHolder {
        private static ExportDialog instance = new ExportDialog();
    }

    public interface OnExportListener {
        void onExport(DateRange dateRange);
    }
}
