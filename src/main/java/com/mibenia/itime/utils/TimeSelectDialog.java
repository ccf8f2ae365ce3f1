/*
 * Shows an hour and minute wheel picker in an AlertDialog and reports the confirmed time through
 * TimeSelectCallback, after checking it according to the mode. The wheel listeners write
 * selectedHour and selectedMinute. The validators compare those fields with the clock or with
 * prevEnd and show or hide a shared tip line, and the positive button runs the same check again
 * before calling back. For modes -1, 0 and 4 the dialog also loads the end of today's first record
 * as prevEnd and offers shortcuts to now and to that time. Each showTimeDialog call overwrites the
 * fields, so an instance holds one dialog's state at a time.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.view.NumericWheelAdapter;
import com.mibenia.itime.view.OnWheelChangedListener;
import com.mibenia.itime.view.WheelView;

import java.util.Calendar;
import java.util.List;

public class TimeSelectDialog {
    /**
     * These are the wheel positions last reported by the listeners; every check uses them directly
     * as hour and minute values.
     */
    private int selectedHour;
    private int selectedMinute;
    /**
     * May be null, in which case both buttons only close the dialog.
     */
    private final TimeSelectCallback callback;

    // 上一条和当前时间记录
    private int prevEndHour;
    private int prevEndMinute;
    /**
     * The prevEnd fields are filled only in modes -1, 0 and 4; otherwise they keep values from an
     * earlier call or zero. nowHour and nowMinute feed only the shortcut label, since each
     * validator reads the clock itself.
     */
    private int nowHour;
    private int nowMinute;

    public TimeSelectDialog(TimeSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * 校验结束时间不能超过当前时间
     *
     * @return true 校验通过
     */
    private boolean validateEndNotFuture(TextView tipSet) {
        // Compares minutes since midnight, and equality passes. E.g. at 14:05 (845), a choice of
        // 14:30 (870) fails and shows the tip, while 14:05 passes and hides it.
        int nowH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nowM = Calendar.getInstance().get(Calendar.MINUTE);
        if (nowH * 60 + nowM < (selectedHour) * 60 + selectedMinute) {
            tipSet.setText("只能记录已经发生的事情，时间要小于" + DateUtils.formatTime(nowH, nowM));
            tipSet.setVisibility(View.VISIBLE);
            return false;
        } else {
            tipSet.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * 校验不能覆盖之前记录
     *
     * @return true 校验通过
     */
    private boolean validateNotBeforePrevEnd(TextView tipSet) {
        // E.g. a previous end of 09:30 (570) rejects 09:15 (555) and accepts 09:30. With no
        // records today prevEnd is 00:00, so every choice passes.
        if (prevEndHour * 60 + prevEndMinute > (selectedHour) * 60 + selectedMinute) {
            tipSet.setText("避免覆盖之前记录，时间要大于" + DateUtils.formatTime(prevEndHour, prevEndMinute));
            tipSet.setVisibility(View.VISIBLE);
            return false;
        } else {
            tipSet.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * 校验开始时间不能超过当前时间
     *
     * @return true 校验通过
     */
    private boolean validateStartNotFuture(TextView tipSet) {
        // Same comparison as validateEndNotFuture with its own message; the mode 4 paths use it.
        int nowH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nowM = Calendar.getInstance().get(Calendar.MINUTE);
        if (nowH * 60 + nowM < (selectedHour) * 60 + selectedMinute) {
            tipSet.setText("开始时间不能大于现在时间：" + DateUtils.formatTime(nowH, nowM));
            tipSet.setVisibility(View.VISIBLE);
            return false;
        } else {
            tipSet.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * 显示时间选择对话框
     *
     * @param mode  -1/0/1=修改开始时间  2/3=修改结束时间  4=设置开始时间  5=设置倒计时时长
     */

    public void showTimeDialog(Activity activity, int hour, int minute, int mode) {
        // 初始化时间值
        this.selectedHour = hour;
        this.selectedMinute = minute;
        // Captured once for the now shortcut label, and read again when that shortcut is tapped.
        nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        nowMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // 创建对话框布局
        View timePickerLayout = activity.getLayoutInflater().inflate(Layouts.select_start_time_dialog, null, false);
        final TextView tipSet = timePickerLayout.findViewById(ViewIds.tv_tip);

        // 初始化小时选择器
        final WheelView hourWheel = timePickerLayout.findViewById(ViewIds.hour);
        hourWheel.setLabel("时");
        // Modes 2 and 3 use the extended hour list; all other modes use the plain one.
        if (mode == 2 || mode == 3)
            hourWheel.setAdapter(new NumericWheelAdapter(TimeTables.hoursExtended, 2));
        else
            hourWheel.setAdapter(new NumericWheelAdapter(TimeTables.hours, 2));
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(3);
        // The wheel text size is set in pixels, so 22dp is converted for the screen density.
        hourWheel.textSize = DensityUtils.dpToPx(activity, 22.0F);

        // 初始化分钟选择器
        final WheelView minuteWheel = timePickerLayout.findViewById(ViewIds.minite);
        minuteWheel.setLabel("分");
        minuteWheel.setAdapter(new NumericWheelAdapter(TimeTables.minutes, 2));
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(3);
        minuteWheel.textSize = DensityUtils.dpToPx(activity, 22.0F);
        //设置选择器当前显示
        hourWheel.setCurrentItem(selectedHour);
        // The incoming hour and minute are used directly as wheel positions.
        minuteWheel.setCurrentItem(selectedMinute);

        View llBottomSet = timePickerLayout.findViewById(ViewIds.ll_bottom_set);
        TextView tvSetCurrent = timePickerLayout.findViewById(ViewIds.tv_set_current);
        TextView tvSetPreEnd = timePickerLayout.findViewById(ViewIds.tv_set_pre_end);
        // The shortcuts appear only for modes -1, 0 and 4, which are also the only modes that load
        // prevEnd.
        if (mode == -1 || mode == 0 || mode == 4) {
            llBottomSet.setVisibility(View.VISIBLE);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Records are read for today's date, not for the date of the record being edited.
            List<Record> records = RecordDbManager.getInstance().getDayRecord(year, month, day);
            String endTime = "00:00";
            if (records.size() > 0) {
                endTime = records.get(0).getEndTime();
            }
            // The end time is split on ':' and each part is parsed as an integer; e.g. '18:45'
            // gives 18 and 45.
            String[] preTime = endTime.split(":");
            prevEndHour = Integer.parseInt(preTime[0]);
            prevEndMinute = Integer.parseInt(preTime[1]);
            tvSetCurrent.setText(String.format("现在：%s", DateUtils.formatTime(nowHour, nowMinute)));
            tvSetPreEnd.setText(String.format("我猜：%s", DateUtils.formatTime(prevEndHour, prevEndMinute)));

            tvSetCurrent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clock is read again on tap, so the label and wheels show the present
                    // minute rather than the time the dialog opened.
                    nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    hourWheel.setCurrentItem(nowHour);
                    minuteWheel.setCurrentItem(nowMinute);
                    tvSetCurrent.setText(String.format("现在：%s", DateUtils.formatTime(nowHour, nowMinute)));
                }
            });
            tvSetPreEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hourWheel.setCurrentItem(prevEndHour);
                    minuteWheel.setCurrentItem(prevEndMinute);
                }
            });
        } else {
            llBottomSet.setVisibility(View.INVISIBLE);
        }

        // 添加时间变化监听器
        OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Live checks while scrolling: mode 2 against the clock, and modes -1 and 0
                // against prevEnd. Mode 4 is not checked on hour changes.
                selectedHour = newValue;
                if (mode == 2) {   // 结束时间
                    validateEndNotFuture(tipSet);
                }
                if (mode == -1 || mode == 0) {   // 开始时间
                    validateNotBeforePrevEnd(tipSet);
                }
            }
        };

        OnWheelChangedListener minuteChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Mode 4 gets its live check only from minute changes; the confirm button checks
                // it again either way.
                selectedMinute = newValue;
                if (mode == 2) {   // 结束时间
                    validateEndNotFuture(tipSet);
                }
                if (mode == -1 || mode == 0) {   // 开始时间
                    validateNotBeforePrevEnd(tipSet);
                }
                if (mode == 4) {   // 开始时间
                    validateStartNotFuture(tipSet);
                }
            }
        };

        hourWheel.addChangingListener(hourChangedListener);
        minuteWheel.addChangingListener(minuteChangedListener);

        // 显示对话框
        String title = "修改结束时间";
        // The title defaults to the end-time wording, which stays for modes 2 and 3 and any mode
        // not listed.
        if (mode == -1 || mode == 0 || mode == 1) {
            title = "修改开始时间";
        }
        if (mode == 4) {
            title = "设置开始时间";
        }
        if (mode == 5) {
            title = "设置倒计时时长";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setView(timePickerLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the check runs, so a failed check cannot keep it open;
                // the user gets a warning toast and no callback.
                dialog.dismiss();
                if (callback != null) {
                    if (mode == 2) {   //修改结束时间以当前时间为最大
                        if (validateEndNotFuture(tipSet)) {
                            callback.onTimeSelected(selectedHour, selectedMinute);
                        } else {
                            ToastUtils.showWarning(activity, "时间选择错误");
                        }
                    } else if (mode == 4) {   //修改开始时间以当前时间为最大
                        if (validateStartNotFuture(tipSet)) {
                            callback.onTimeSelected(selectedHour, selectedMinute);
                        } else {
                            ToastUtils.showWarning(activity, "时间选择错误");
                        }
                    } else if (mode == -1 || mode == 0) {   //修改开始时间不能覆盖前面的记录。
                        if (validateNotBeforePrevEnd(tipSet)) {
                            callback.onTimeSelected(selectedHour, selectedMinute);
                        } else {
                            ToastUtils.showWarning(activity, "时间选择错误");
                        }
                    } else {
                        // Modes 1, 3, 5 and any other value are passed on without a check.
                        callback.onTimeSelected(selectedHour, selectedMinute);
                    }
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the cancel button calls onCancel; closing the dialog by back press or an
                // outside touch calls neither method.
                dialog.cancel();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Receives the wheel positions as hour and minute once they pass the mode's check, or onCancel
     * from the cancel button.
     */
    public interface TimeSelectCallback {
        void onTimeSelected(int hour, int minute);

        void onCancel();
    }
}
