/*
 * Shows a bottom-sheet picker for a time of day with an hour wheel and a minute wheel, and passes
 * the choice to a registered listener as an "HH:mm" string. The create factory parses the incoming
 * time into the arguments bundle. onCreate reads it back, loads the saved minute step and snaps
 * the minute to it, and onViewCreated then builds both wheels and the confirm button. When end of
 * day is allowed, the hour wheel gains 24, and choosing it shrinks the minute wheel to a single
 * "00". Changing the step through a nested dialog saves it to shared preferences and rebuilds the
 * minute wheel.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ThemeUtils;

import app.res.StyleIds;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlanTimePickerDialog extends BottomSheetDialogFragment {

    /**
     * Called at most once per confirm, with both parts zero-padded, such as "09:05" or "24:00".
     */
    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }

    private WheelPicker hourPicker;
    private WheelPicker minutePicker;
    private TextView intervalView;
    /**
     * Set through setListener and held only in this field, not in the arguments bundle.
     */
    private TimeSelectListener listener;
    private String confirmText = "确定";

    /**
     * Current selection, changed by the wheel callbacks and read on confirm; hour runs 0..23, or
     * 0..24 when end of day is allowed.
     */
    private int hour;
    private int minute;
    /**
     * Step between minute labels; loadMinuteInterval only yields 1, 5 or 10.
     */
    private int minuteInterval = 5;
    private boolean allowEndOfDay;
    /**
     * Shared by both wheels: while true, a selection callback raised during code-driven
     * positioning does not overwrite hour.
     */
    private boolean ignoreSelection;
    private int themeColor;
    /**
     * Labels backing the wheels; minutes is replaced on every rebuild, and the hour callback
     * checks its size to detect the single-entry end-of-day list.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();

    /**
     * Same as the four-argument form with the default confirm label.
     */
    public static PlanTimePickerDialog create(String title, String time, boolean allowEndOfDay) {
        return create(title, time, allowEndOfDay, "确定");
    }

    public static PlanTimePickerDialog create(String title, String time,
                                              boolean allowEndOfDay, String confirmText) {
        PlanTimePickerDialog dialog = new PlanTimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("confirm_text", confirmText == null || confirmText.isEmpty() ? "确定" : confirmText);

        // Parsing is partial: "9:30" gives 9 and 30, "12:" gives 12 and 0 (parts[1] is missing and
        // the caught exception leaves m at 0), and text without ':' gives 0:00.
        int h = 0;
        int m = 0;
        if (time != null && time.contains(":")) {
            String[] parts = time.split(":");
            try {
                h = Integer.parseInt(parts[0]);
                m = Integer.parseInt(parts[1]);
            } catch (Exception ignored) {
            }
        }

        // 24:00 marks the end of the day; without it the latest choice is 23:55
        if (h == 24 && !allowEndOfDay) {
            // For example, "24:30" with end of day disallowed becomes 23:55; onCreate may then
            // snap it lower, such as to 23:50 at a 10-minute step.
            h = 23;
            m = 55;
        } else if (h == 24) {
            // With end of day allowed, any minute after 24 is dropped, so "24:30" becomes 24:00.
            m = 0;
        }

        bundle.putInt("hour", h);
        bundle.putInt("minute", m);
        bundle.putBoolean("allow_end_of_day", allowEndOfDay);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
        if (getArguments() != null) {
            hour = getArguments().getInt("hour", 0);
            minute = getArguments().getInt("minute", 0);
            allowEndOfDay = getArguments().getBoolean("allow_end_of_day", false);
            confirmText = getArguments().getString("confirm_text", "确定");
        }
        // The step must be loaded before the minute is snapped: 37 stays 37 at step 1, becomes 35
        // at step 5, and becomes 30 at step 10.
        minuteInterval = loadMinuteInterval();
        minute = normalizeMinute(minute, minuteInterval);
        if (hour == 24) {
            minute = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_plan_time_picker, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomDialog = (BottomSheetDialog) dialog;
            // The transparent container lets the inflated layout's own background show, and
            // skipping the collapsed state makes the sheet open fully expanded.
            FrameLayout sheet = bottomDialog.findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Must run first, because updateIntervalLabel, configurePicker and the confirm background
        // all read themeColor.
        themeColor = ThemeUtils.getThemeColor(requireContext());
        TextView titleView = root.findViewById(ViewIds.tv_title);
        if (getArguments() != null && getArguments().getString("title") != null) {
            titleView.setText(getArguments().getString("title"));
        }

        root.findViewById(ViewIds.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        intervalView = root.findViewById(ViewIds.tv_minute_interval);
        updateIntervalLabel();
        intervalView.setOnClickListener(v -> showIntervalDialog());

        hourPicker = root.findViewById(ViewIds.wp_hour);
        minutePicker = root.findViewById(ViewIds.wp_minute);

        // Hour goes first because it clamps hour, and the minute wheel reads hour to decide
        // whether it holds only "00".
        setupHourPicker();
        setupMinutePicker();

        TextView confirmView = root.findViewById(ViewIds.tv_confirm);
        confirmView.setText(confirmText);
        // A 26dp radius gives a pill shape; the rounded mask keeps the translucent white ripple
        // (alpha 0x40) inside that shape.
        float radius = DensityUtils.dp2px(requireContext(), 26.0F);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(themeColor);
        normal.setCornerRadius(radius);
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(radius);
        confirmView.setBackground(new RippleDrawable(ColorStateList.valueOf(0x40FFFFFF), normal, mask));
        confirmView.setClickable(true);
        confirmView.setFocusable(true);
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                // Hour 24 always reports "24:00". The sheet is dismissed even when no listener is
                // set.
                int selectedMinute = hour == 24 ? 0 : minute;
                listener.onTimeSelected(String.format(Locale.CHINA, "%02d:%02d", hour, selectedMinute));
            }
            dismissAllowingStateLoss();
        });
    }

    private void setupHourPicker() {
        hours = new ArrayList<>();
        // Labels start at "00", so a wheel position equals its hour, and callbacks use pos
        // directly as the hour.
        int maxHour = allowEndOfDay ? 24 : 23;
        for (int i = 0; i <= maxHour; i++) {
            hours.add(String.format(Locale.CHINA, "%02d", i));
        }
        configurePicker(hourPicker);
        hourPicker.setData(hours);
        ignoreSelection = true;
        // Clamps out-of-range argument values: 30 becomes 23, or 24 when end of day is allowed,
        // and a negative value becomes 0.
        hour = Math.max(0, Math.min(hour, hours.size() - 1));
        hourPicker.setSelectedItemPosition(hour);
        ignoreSelection = false;
        hourPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int pos) {
                if (ignoreSelection) return;
                hour = pos;
                // Moving onto 24 shrinks the minute wheel to "00".
                if (hour == 24) {
                    minute = 0;
                    setupMinutePicker();
                } else if (minutes.size() <= 1) {
                    setupMinutePicker();
                }
            }
        });
    }

    private void setupMinutePicker() {
        minutes = new ArrayList<>();
        if (hour == 24) {
            minutes.add("00");
        } else {
            // Gives 60 labels at step 1, 12 at step 5 and 6 at step 10.
            for (int i = 0; i < 60; i += minuteInterval) {
                minutes.add(String.format(Locale.CHINA, "%02d", i));
            }
        }
        configurePicker(minutePicker);
        minutePicker.setData(minutes);
        ignoreSelection = true;
        // findMinuteIndex never returns a negative value; a label that is not found maps to
        // position 0.
        int selected = findMinuteIndex(minute);
        if (hour == 24 || selected < 0 || selected >= minutes.size()) {
            minute = 0;
        } else {
            // Re-reads the minute from the label at the chosen position, so the field matches what
            // the wheel shows.
            try {
                minute = Integer.parseInt(minutes.get(selected));
            } catch (Exception ignored) {
            }
        }
        minutePicker.setSelectedItemPosition(selected);
        ignoreSelection = false;
        minutePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int pos) {
                // While muted or at hour 24, the callback sets minute to 0 and returns.
                if (ignoreSelection || hour == 24) {
                    minute = 0;
                    return;
                }
                try {
                    minute = Integer.parseInt(String.valueOf(data));
                } catch (Exception ignored) {
                    // Fallback if the label does not parse: position 3 at a 5-minute step gives
                    // 15.
                    minute = pos * minuteInterval;
                }
            }
        });
    }

    private void showIntervalDialog() {
        PlanMinuteIntervalDialog dialog = PlanMinuteIntervalDialog.newInstance(minuteInterval);
        dialog.setListener(interval -> {
            // Picking the current step does nothing.
            if (interval == minuteInterval) return;
            minuteInterval = interval;
            // Saved so the next picker opens with this step. The minute is snapped again, for
            // example 37 at step 10 becomes 30, before the wheel is rebuilt around it.
            saveMinuteInterval(interval);
            minute = normalizeMinute(minute, minuteInterval);
            if (hour == 24) minute = 0;
            updateIntervalLabel();
            setupMinutePicker();
        });
        dialog.show(getParentFragmentManager(), "PlanMinuteInterval");
    }

    private void updateIntervalLabel() {
        String value = minuteInterval + "分钟";
        String full = "时间粒度" + value;
        SpannableString text = new SpannableString(full);
        // The gray span covers the first four characters, which is exactly the fixed prefix, and
        // the theme color covers the step value and its unit.
        text.setSpan(new ForegroundColorSpan(0xFF8E8E93), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(themeColor), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intervalView.setText(text);
    }

    private int findMinuteIndex(int value) {
        // For example, minute 47 at step 10 becomes 40, which is the label "40" at index 4.
        int normalized = normalizeMinute(value, minuteInterval);
        String selected = String.format(Locale.CHINA, "%02d", normalized);
        return Math.max(0, minutes.indexOf(selected));
    }

    private int loadMinuteInterval() {
        SharedPreferences sp = requireContext().getSharedPreferences("plan_time_picker", Context.MODE_PRIVATE);
        int value = sp.getInt("minute_interval", 5);
        // Any other stored value falls back to 5.
        if (value == 1 || value == 5 || value == 10) return value;
        return 5;
    }

    private void saveMinuteInterval(int value) {
        // apply() writes in the background, so the call returns at once.
        requireContext().getSharedPreferences("plan_time_picker", Context.MODE_PRIVATE)
            .edit().putInt("minute_interval", value).apply();
    }

    private static int normalizeMinute(int value, int interval) {
        // Step 1 only clamps to 0..59. Otherwise the value is clamped and rounded down to a
        // multiple of the step: 59 at step 10 gives 50, and -3 gives 0.
        if (interval <= 1) return Math.max(0, Math.min(59, value));
        int normalized = Math.max(0, Math.min(59, value));
        return (normalized / interval) * interval;
    }

    /**
     * Shared look for both wheels; non-cyclic, so scrolling stops at the first and last labels. It
     * reads themeColor, so it must run after onViewCreated sets that color.
     */
    private void configurePicker(WheelPicker picker) {
        picker.setCurved(true);
        picker.setCyclic(false);
        picker.setItemTextColor(0xFF8E8E93);
        picker.setItemTextSize(DensityUtils.sp2px(requireContext(), 22.0F));
        picker.setVisibleItemCount(5);
        picker.setItemSpace(DensityUtils.dp2px(requireContext(), 4.0F));
        picker.setSelectedItemTextColor(themeColor);
    }

}
