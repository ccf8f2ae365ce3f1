/*
 * Bottom bar with add and clock buttons and an optional start/end row driven by stored
 * preferences. init inflates the layout, binds the views, sends each click to the single
 * BottomEntryListener when one is set, and calls updateVisibility. updateVisibility shows or hides
 * the start/end row by the show-start-end preference, then calls updateTexts. updateTexts switches
 * between a running state, where a stored quick start time exists and the elapsed duration
 * replaces the buttons, and an idle state that shows the buttons. updateDuration recomputes the
 * elapsed text from the current clock, so repeated calls keep it current.
 */
package com.mibenia.itime.view.time;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.Calendar;

public class BottomEntryView extends ConstraintLayout {

    private ImageView addButton;
    private ImageView clockButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView timingText;
    private View startEndLayout;
    private PreferenceManager preferences;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Null until setBottomEntryListener is called. Every click handler checks it, so clicks before
     * then are ignored.
     */
    private BottomEntryListener listener;

    public BottomEntryView(Context context) {
        super(context);
        init(context);
    }

    public BottomEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        preferences = new PreferenceManager(context);
        LayoutInflater.from(context).inflate(Layouts.bottom_entry_view, this, true);
        startEndLayout = findViewById(ViewIds.ll_start_end);
        addButton = findViewById(ViewIds.iv_add);
        clockButton = findViewById(ViewIds.iv_clock);
        startTimeText = findViewById(ViewIds.tv_start_time);
        endTimeText = findViewById(ViewIds.tv_end_time);
        timingText = findViewById(ViewIds.tv_timing);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
        clockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClockClick();
                }
            }
        });
        startTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClick();
                }
            }
        });
        endTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEndClick();
                }
            }
        });
        timingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimingClick();
                }
            }
        });

        // Runs after every view field is bound, because updateVisibility and updateTexts use them
        // to set the initial state.
        updateVisibility();
    }

    /**
     * Fills the caller's array with the add button's window x and y. The array needs at least two
     * elements.
     */
    public void getAddLocation(int[] location) {
        addButton.getLocationInWindow(location);
    }

    public void getClockLocation(int[] location) {
        clockButton.getLocationInWindow(location);
    }

    public void updateVisibility() {
        if (preferences.getShowStartEnd()) {
            startEndLayout.setVisibility(VISIBLE);
        } else {
            startEndLayout.setVisibility(GONE);
        }
        updateTexts();
    }

    public void updateTexts() {
        if (preferences.getShowStartEnd()) {
            // A non-empty stored start time counts as a timing in progress. The start time is
            // shown in the theme color, the duration is filled in, and the add and clock buttons
            // are hidden so the timing text takes their place.
            if (!TextUtils.isEmpty(preferences.getFastStartTime())) {
                startTimeText.setText(preferences.getFastStartTime());
                startTimeText.setTextColor(ThemeUtils.getThemeColor(getContext()));
                updateDuration();
                timingText.setVisibility(View.VISIBLE);
                addButton.setVisibility(GONE);
                clockButton.setVisibility(GONE);
            } else {
                // With no start time, a placeholder label appears in the secondary text color and
                // the buttons come back.
                startTimeText.setText("开始");
                startTimeText.setTextColor(getResources().getColor(ColorRes.text_second_color_primary));
                timingText.setVisibility(View.GONE);
                addButton.setVisibility(VISIBLE);
                clockButton.setVisibility(VISIBLE);
            }
        } else {
            // When the row is hidden, only the timing text and the buttons are updated; the start
            // text keeps whatever it last showed.
            timingText.setVisibility(GONE);
            addButton.setVisibility(VISIBLE);
            clockButton.setVisibility(VISIBLE);
        }
    }

    public void updateDuration() {
        if (preferences.getShowStartEnd() && !TextUtils.isEmpty(preferences.getFastStartTime())) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Builds the current time as an hour:minute string from the TimeTables arrays, indexed
            // by hour 0 to 23 and minute 0 to 59. It is then parsed with the same parser as the
            // stored start time, so both become minutes since midnight.
            String timeOfDay = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
            int start = TimeFormatter.parseMinutes(preferences.getFastStartTime());
            int end = TimeFormatter.parseMinutes(timeOfDay);
            int mins;
            // A start later than now is taken to cross midnight. Start 23:30 (1410) and now 00:15
            // (15) give 1440 - 1410 + 15 = 45 minutes. Equal times give 0, not 24 hours.
            if (start > end) {
                mins = 24 * 60 - start + end;
            } else {
                mins = end - start;
            }
            String text = TimeFormatter.formatMinutesChinese(mins);
            timingText.setText(text);
        }

    }


    /**
     * These size getters return 0 until the buttons have been laid out.
     */
    public int getAddHeight() {
        return addButton.getHeight();
    }

    public int getAddWidth() {
        return addButton.getWidth();
    }

    public int getClockHeight() {
        return clockButton.getHeight();
    }

    public int getClockWidth() {
        return clockButton.getWidth();
    }

    public interface BottomEntryListener {
        void onAddClick();

        void onClockClick();

        void onStartClick();

        void onEndClick();

        void onTimingClick();
    }

    public void setBottomEntryListener(BottomEntryListener l) {
        listener = l;
    }

}
