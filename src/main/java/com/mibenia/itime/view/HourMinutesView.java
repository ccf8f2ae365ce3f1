/*
 * Compound view that inflates layout_hour_minutes into itself and shows a minute count as hours
 * and minutes across four text views, hiding the hour pair when the count is under an hour.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.Layouts;
import app.res.ViewIds;

public class HourMinutesView extends ConstraintLayout {
    private TextView hourText;
    private TextView hourTagText;
    private TextView minuteText;
    private TextView minuteTagText;

    public HourMinutesView(Context context) {
        super(context);
        initViews();
    }

    public HourMinutesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HourMinutesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor; the text view fields are set only after inflation, so
     * setColor and setTimes depend on this having run.
     */
    private void initViews() {
        inflate(getContext(), Layouts.layout_hour_minutes, this);
        hourText = (TextView) findViewById(ViewIds.tv_hour);
        hourTagText = (TextView) findViewById(ViewIds.tv_hour_tag);
        minuteText = (TextView) findViewById(ViewIds.tv_minutes);
        minuteTagText = (TextView) findViewById(ViewIds.tv_minutes_tag);
    }

    public void setColor(int color) {
        hourText.setTextColor(color);
        hourTagText.setTextColor(color);
        minuteText.setTextColor(color);
        minuteTagText.setTextColor(color);
    }

    /**
     * Example: 135 gives hour 2 and 15 minutes, while 45 hides both hour views and shows 45. Only
     * the hour views change visibility, and a later call with at least an hour shows them again.
     */
    public void setTimes(int minutes) {
        int hour = minutes / 60;
        int minutesInt = minutes % 60;
        if (hour > 0) {
            hourText.setVisibility(VISIBLE);
            hourTagText.setVisibility(VISIBLE);
            hourText.setText(String.valueOf(hour));
            minuteText.setText(String.valueOf(minutesInt));
        } else {
            hourText.setVisibility(GONE);
            hourTagText.setVisibility(GONE);
            minuteText.setText(String.valueOf(minutesInt));
        }
    }
}
