/*
 * An expanded panel for the floating window that shows one of three sections: a running timer,
 * smart suggestions with quick actions, or app usage against a limit. refreshContent chooses
 * between the timing and smart sections from TimingHelper state, preferences and today's records.
 * showAppUsage and bindAppUsage drive the usage section. Quick-action buttons launch
 * WidgetActionActivity with a numeric code and then collapse the panel through hideFloat, which
 * also notifies the listener. showFloat reveals the container and the arrow on the side set by
 * setLeft.
 */
package com.mibenia.itime.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.model.AppData;
import com.galsano.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.mibenia.itime.bean.SmartChangeBean;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.Logger;
import q3.RecordTimeUtils;
import app.glide.ImageRequestBuilder;
import drawable.ShapeDrawableBuilder;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.Layouts;

import java.util.Calendar;
import java.util.List;

public class MrTimeFloatView extends FrameLayout {

    private boolean visible = false;
    private TimeFloatClickListener clickListener;
    private Context context;
    private PreferenceManager sharedPreferencesHelper;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Side the window is docked to; showFloat shows the arrow on this side.
     */
    private boolean isLeft = true;

    private View clContainer;
    private ImageView ivLeft;
    private ImageView ivRight;
    private View clSmart;
    private ImageView ivAdd;
    private ImageView ivClock;
    private TextView tvStartTime;
    private View rclSmartAdd;
    private TextView tvSmartAddTimeArea;
    private TextView tvSmartAddTitle;
    private ImageView ivDot;
    private ImageView ivSmartTimingDot;
    private TextView tvSmartTimingTitle;
    private View clTiming;
    private TextView tvTimingTitle;
    private TextView tvTimingTime;
    private ImageView ivTimingDot;
    /**
     * Suggestion built by the last smart refresh. The confirm button does nothing while it is
     * null.
     */
    private SmartChangeBean smartChange;
    /**
     * Dominant record type for the current time from the last smart refresh, or -1 when there is
     * none, which disables the smart timing row's click.
     */
    private long typeId = -1;
    private View rclSmartTiming;
    private View clAppUsage;
    private ImageView ivAppIcon;
    private TextView tvAppName;
    private TextView tvUsageTime;
    private ImageView ivClose;

    /**
     * applyTheme can run as soon as the arrows are found, because it only tints the arrows. Both
     * arrows, like the close icon below, just collapse the panel.
     */
    private void initView() {
        windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        View bodyView = LayoutInflater.from(this.getContext()).inflate(Layouts.layout_float_window_mrtime, null);
        ivLeft = bodyView.findViewById(ViewIds.iv_mrtime_left);
        ivRight = bodyView.findViewById(ViewIds.iv_mrtime_right);
        clContainer = bodyView.findViewById(ViewIds.cl_container);
        applyTheme();
        ivLeft.setOnClickListener(view -> hideFloat());
        ivRight.setOnClickListener(view -> hideFloat());

        clAppUsage = bodyView.findViewById(ViewIds.cl_app_usage);
        ivAppIcon = bodyView.findViewById(ViewIds.iv_app_icon);
        tvAppName = bodyView.findViewById(ViewIds.tv_app_name);
        tvUsageTime = bodyView.findViewById(ViewIds.tv_usage_time);
        ivClose = bodyView.findViewById(ViewIds.iv_close);

        clSmart = bodyView.findViewById(ViewIds.cl_smart);
        ivAdd = bodyView.findViewById(ViewIds.iv_add);
        ivClock = bodyView.findViewById(ViewIds.iv_clock);
        tvStartTime = bodyView.findViewById(ViewIds.tv_start_time);
        rclSmartAdd = bodyView.findViewById(ViewIds.rcl_smart_add);
        tvSmartAddTitle = bodyView.findViewById(ViewIds.tv_smart_add_title);
        tvSmartAddTimeArea = bodyView.findViewById(ViewIds.tv_smart_add_time_area);
        ivDot = bodyView.findViewById(ViewIds.iv_dot);
        rclSmartTiming = bodyView.findViewById(ViewIds.rcl_smart_timing);
        tvSmartTimingTitle = bodyView.findViewById(ViewIds.tv_smart_timing_title);
        ivSmartTimingDot = bodyView.findViewById(ViewIds.iv_smart_timing_dot);
        clTiming = bodyView.findViewById(ViewIds.cl_timing);
        tvTimingTitle = bodyView.findViewById(ViewIds.tv_timing_title);
        tvTimingTime = bodyView.findViewById(ViewIds.tv_timing_time);
        ivTimingDot = bodyView.findViewById(ViewIds.iv_timing_dot);

        ivClose.setOnClickListener(view -> hideFloat());
        // Each quick action opens the action activity with its own code and then collapses the
        // panel.
        ivAdd.setOnClickListener(view -> {
            WidgetActionActivity.launch(context, null, 4);
            hideFloat();
        });

        ivClock.setOnClickListener(view -> {
            WidgetActionActivity.launch(context, null, 5);
            hideFloat();
        });

        tvStartTime.setOnClickListener(view -> {
            WidgetActionActivity.launch(context, null, 9);
            hideFloat();
        });
        // Fills the start label from preferences at build time; refreshContent calls this again
        // whenever it shows the smart section.
        refreshStartText();
        bodyView.findViewById(ViewIds.tv_end_time).setOnClickListener(view -> {
            WidgetActionActivity.launch(context, null, 3);
            hideFloat();
        });

        bodyView.findViewById(ViewIds.iv_add_ok).setOnClickListener(view -> {
            // Confirms the auto-filled suggestion only when a smart refresh has produced one.
            if (null != smartChange) {
                WidgetActionActivity.launchSmartChange(context, smartChange);
                hideFloat();
            }
        });

        rclSmartTiming.setOnClickListener(view -> {
            // Starts the action with a new RecordType that carries only the dominant type id.
            if (typeId != -1) {
                RecordType recordType = new RecordType();
                recordType.setTypeId(typeId);
                WidgetActionActivity.launch(context, recordType, 7);
                hideFloat();
            }
        });

        clTiming.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBodyClick();
            }
        });

        addView(bodyView);
    }

    /**
     * Opens the running timer on a tap. It does nothing when no timer is running and swallows any
     * exception from the helper.
     */
    private void onBodyClick() {
        try {
            if (TimingHelper.isTimingRunning()) {
                TimingHelper.openTiming(context);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reveals the container and the arrow for the docked side only; the other arrow keeps the GONE
     * state that hideFloat gives both arrows.
     */
    private void showFloat() {
        visible = true;
        clContainer.setVisibility(VISIBLE);
        if (isLeft) {
            ivLeft.setVisibility(VISIBLE);
        } else {
            ivRight.setVisibility(VISIBLE);
        }
    }


    /**
     * Hides the container and both arrows, then reports onFloatClick, so the listener hears of
     * every collapse from any button.
     */
    private void hideFloat() {
        visible = false;
        clContainer.setVisibility(GONE);
        ivLeft.setVisibility(GONE);
        ivRight.setVisibility(GONE);
        if (clickListener != null) {
            clickListener.onFloatClick();
        }
    }


    public MrTimeFloatView(Context context) {
        super(context);
        this.context = context;
        sharedPreferencesHelper = new PreferenceManager(context);
        initView();
    }

    /**
     * Clears every reference the panel holds, including the cached app data and the smart
     * suggestion, so the panel must not be refreshed or clicked afterwards.
     */
    public void release() {
        context = null;
        sharedPreferencesHelper = null;
        windowManager = null;
        layoutParams = null;
        clickListener = null;
        appData = null;
        smartChange = null;
    }

    /**
     * Collapses the whole panel, not just the timing section, when the timing section is the one
     * on show.
     */
    public void hideTimingIfShown() {
        if (clTiming.getVisibility() == VISIBLE) {
            hideFloat();
        }
    }

    /**
     * Updates the timing section only if it is already visible, so refreshContent must have shown
     * it first. An empty type name keeps the current title.
     */
    public void showTiming(int typeColor, long timeRemain, String typeName) {
        if (clTiming.getVisibility() == VISIBLE) {
            ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder().build("", typeColor);
            ivTimingDot.setImageDrawable(shapeDrawableBuilder);
            if (!TextUtils.isEmpty(typeName)) {
                tvTimingTitle.setText(typeName);
            }
            tvTimingTime.setText(DateTextUtils.formatDuration(timeRemain));
        }
    }

    /**
     * Shows the panel with only the usage section; its content comes from bindAppUsage.
     */
    public void showAppUsage() {
        showFloat();
        clSmart.setVisibility(GONE);
        clTiming.setVisibility(GONE);
        clAppUsage.setVisibility(VISIBLE);
    }

    /**
     * Tints only the two arrows with the stored theme colour.
     */
    public void applyTheme() {
        ThemeUtils.Theme theme = ThemeUtils.Theme.mapValueToTheme(sharedPreferencesHelper.getAppTheme());
        int themeColor = ThemeUtils.getThemeColor(context, theme);
        ivLeft.setColorFilter(themeColor);
        ivRight.setColorFilter(themeColor);
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public void setOnFloatClick(TimeFloatClickListener floatClickListener) {
        this.clickListener = floatClickListener;
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public interface TimeFloatClickListener {
        void onFloatClick();
    }

    /**
     * Uses the stored fast start time when it is non-empty, otherwise a fixed default label.
     */
    private void refreshStartText() {
        if (!TextUtils.isEmpty(sharedPreferencesHelper.getFastStartTime())) {
            tvStartTime.setText(sharedPreferencesHelper.getFastStartTime());
        } else {
            tvStartTime.setText("开始");
        }
    }

    /**
     * An active, running timer whose type is found shows the timing section. An active timer that
     * is not running, or whose type is missing, shows the smart section. Without an active timer,
     * the smart section is shown and, when the smart preference is on, its rows are rebuilt from
     * today's records.
     */
    public void refreshContent() {
        showFloat();
        if (TimingHelper.isTimingActive()) {
            if (TimingHelper.isTimingRunning()) {
                // This local shadows the typeId field, so the timing branch leaves the smart
                // timing row's type unchanged.
                long typeId = sharedPreferencesHelper.getTimingInvestId();
                RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
                if (null != recordType) {
                    ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder().build("", recordType.getTypeColor());
                    ivTimingDot.setImageDrawable(shapeDrawableBuilder);
                    tvTimingTitle.setText(recordType.getTypeName());
                    clTiming.setVisibility(VISIBLE);
                    clAppUsage.setVisibility(GONE);
                    clSmart.setVisibility(GONE);
                } else {
                    // A running timer whose type id no longer resolves is reset, and the panel
                    // falls back to the smart section.
                    TimingHelper.resetTimingAll(sharedPreferencesHelper);
                    refreshStartText();
                    clTiming.setVisibility(GONE);
                    clAppUsage.setVisibility(GONE);
                    clSmart.setVisibility(VISIBLE);
                }
            } else {
                refreshStartText();
                clTiming.setVisibility(GONE);
                clAppUsage.setVisibility(GONE);
                clSmart.setVisibility(VISIBLE);
            }
            return;
        } else {
            if (sharedPreferencesHelper.getMrTimeSmart()) {
                Calendar nowCalendar = Calendar.getInstance();
                int year = nowCalendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so one is added before querying the day's
                // records.
                int month = nowCalendar.get(Calendar.MONTH) + 1;
                int day = nowCalendar.get(Calendar.DATE);
                List<Record> records = RecordDbManager.getInstance().getDayRecord(year, month, day);
                String startTime = "00:00";
                // The suggested gap starts at the end time of the first record in the list, or at
                // 00:00 when the day has none. That string must be HH:mm for the split and parse
                // below.
                if (records.size() > 0) {

                    Record record = records.get(0);
                    startTime = record.getEndTime();
                }
                String[] times = startTime.split(":");
                int startHour = Integer.parseInt(times[0]);
                int startMinute = Integer.parseInt(times[1]);
                int endHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int endMinute = Calendar.getInstance().get(Calendar.MINUTE);
                // Example: a first record ending 08:30 with the clock at 10:15 gives a bean
                // spanning 8:30 to 10:15, with both trailing fields -1. smartChange.typeId is read
                // after autoFillSmartChange to decide whether to show the suggestion.
                smartChange = new SmartChangeBean(startHour, startMinute, endHour, endMinute, -1, -1);
                RecordTimeUtils.autoFillSmartChange(year, month, day, smartChange);
                if (smartChange.typeId != -1) {
                    RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(smartChange.typeId);
                    // If the filled type id resolves to no RecordType, the suggestion row keeps
                    // its previous visibility.
                    if (null != recordType) {
                        rclSmartAdd.setVisibility(VISIBLE);
                        ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder().build("", recordType.getTypeColor());
                        ivDot.setImageDrawable(shapeDrawableBuilder);
                        tvSmartAddTitle.setText(recordType.getTypeName());
                        // The hour and minute values are indexes into the ThemeColors lookup
                        // arrays, so they must lie within those arrays' ranges.
                        tvSmartAddTimeArea.setText(ThemeColors.hours[smartChange.startHour] + ":" + ThemeColors.minutes[smartChange.startMinute] + "~" +
                                ThemeColors.hours[smartChange.endHour] + ":" + ThemeColors.minutes[smartChange.endMinute]);
                    }
                } else {
                    rclSmartAdd.setVisibility(GONE);
                }
                // Stored in the field so the smart timing row's click can start an action for this
                // type.
                typeId = RecordTimeUtils.getDominantTypeId(endHour, endMinute);
                RecordType recordType = typeId != -1 ? RecordTypeDbManager.getInstance().findRecordTypeById(typeId) : null;
                if (null != recordType) {
                    Logger.debug("recordType:" + recordType.getTypeName());
                    rclSmartTiming.setVisibility(VISIBLE);
                    ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder().build("", recordType.getTypeColor());
                    ivSmartTimingDot.setImageDrawable(shapeDrawableBuilder);
                    tvSmartTimingTitle.setText(recordType.getTypeName());
                } else {
                    rclSmartTiming.setVisibility(GONE);
                }
            } else {
                rclSmartAdd.setVisibility(GONE);
                rclSmartTiming.setVisibility(GONE);
            }
            refreshStartText();
            clSmart.setVisibility(VISIBLE);
            clAppUsage.setVisibility(GONE);
            clTiming.setVisibility(GONE);
        }
    }

    private AppData appData;

    /**
     * A null argument only clears the cache. When the package matches the cached one, only the
     * usage text changes, so Glide does not reload the icon on each update; a new app sets the
     * name, usage and icon.
     */
    public void bindAppUsage(AppData appData, int limit) {
        if (null == appData) {
            this.appData = appData;
            return;
        }
        if (null != this.appData && this.appData.packageName.equals(appData.packageName)) {
            tvUsageTime.setText(formatUsage(appData, limit));
        } else {
            tvAppName.setText(appData.appName);
            tvUsageTime.setText(formatUsage(appData, limit));
            Glide.with(getContext())
                    .load(AppUtils.getAppIcon(appData.packageName, DrawableIds.app_icon))
                    .transition(new ImageRequestBuilder().applyDefaultOptions())
                    .into(ivAppIcon);
        }
        this.appData = appData;
    }

    private String formatUsage(AppData appData,int limit ) {
        // Usage milliseconds are truncated to whole minutes, so 5,430,000 ms becomes 90. The limit
        // is formatted as minutes too, and the two are joined with fixed labels and a slash.
        int usageMinutes = (int) (appData.usageTime / (60 * 1000));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("已用");
        stringBuilder.append(TimeFormatter.formatMinutesChinese(usageMinutes));
        stringBuilder.append("/");
        stringBuilder.append("限额");
        stringBuilder.append(TimeFormatter.formatMinutesChinese(limit));
        return stringBuilder.toString();
    }
}
