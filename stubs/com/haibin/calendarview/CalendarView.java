// Stand-in for haibin CalendarView (library not served here): shows a month (or, shrunk, a week) of
// days under a weekday bar, marks the days of its scheme map, pages by horizontal swipe, and reports
// the day chosen, the month and year shown and the year picker opening/closing to its listeners.
// The month view, week view and week bar classes come from the layout attributes month_view,
// week_view and week_bar_view (class names), as the project's subclasses are used.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    private final WeekBar weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private final YearView yearView;
    private final Calendar today;
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private boolean weekMode;
    /**
     * Both bounds start null, which leaves the range open until setRange is called, whereas the
     * library starts with a fixed default year range.
     */
    private Calendar minDay;
    private Calendar maxDay;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;
    private OnYearViewChangeListener yearViewListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        WeekBar bar = create(attrs, "week_bar_view", WeekBar.class);
        weekBar = bar == null ? new WeekBar(context) : bar;
        weekBar.ensureLabels();
        MonthView month = create(attrs, "month_view", MonthView.class);
        monthView = month == null ? new PlainMonthView(context) : month;
        WeekView week = create(attrs, "week_view", WeekView.class);
        weekView = week == null ? new PlainWeekView(context) : week;
        monthView.owner = this;
        weekView.owner = this;
        yearView = new YearView(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(yearView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);
        yearView.setVisibility(GONE);
    }

    private <T> T create(AttributeSet attrs, String attr, Class<T> type) {
        String name = null;
        for (int index = 0; attrs != null && index < attrs.getAttributeCount(); index++) {
            if (attr.equals(attrs.getAttributeName(index))) name = attrs.getAttributeValue(index);
        }
        if (name == null || name.isEmpty()) return null;
        try {
            return type.cast(Class.forName(name).getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot create " + attr + " " + name, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }
    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthListener = l; }
    public void setOnYearChangeListener(OnYearChangeListener l) { yearListener = l; }
    public void setOnYearViewChangeListener(OnYearViewChangeListener l) { yearViewListener = l; }

    public Calendar getSelectedCalendar() { return selected; }
    public int getCurYear() { return today.getYear(); }

    /** Colours of the selected day's background, text and lunar text. */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            view.mSelectedPaint.setColor(selectedThemeColor);
            view.mSelectTextPaint.setColor(selectedTextColor);
            view.mSelectedLunarTextPaint.setColor(selectedLunarTextColor);
        }
        redraw();
    }

    /** Marks: yyyyMMdd key to a day holding its scheme text and colour. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        redraw();
    }

    public void clearSchemeDate() {
        schemes.clear();
        redraw();
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minDay = Calendar.of(minYear, minMonth, minDay);
        this.maxDay = Calendar.of(maxYear, maxMonth, maxDay);
        redraw();
    }

    /** Selects the day and shows its month, as a tap would but not as a click. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = Calendar.of(year, month, day);
        if (!isInRange(target)) return;
        showMonth(year, month);
        select(target, false);
    }

    public boolean isYearSelectLayoutVisible() {
        return yearView.getVisibility() == VISIBLE;
    }

    /** Replaces the days with the twelve months of the year; a tap on one shows it and closes the picker. */
    public void showYearSelectLayout(int year) {
        // The picker here draws just the twelve month names of one year and cannot page to other
        // years, whereas the library shows a small grid per month, pages between years and accepts
        // its own year view class.
        yearView.year = year;
        weekBar.setVisibility(GONE);
        monthView.setVisibility(GONE);
        weekView.setVisibility(GONE);
        yearView.setVisibility(VISIBLE);
        yearView.invalidate();
        // The library reports this when its opening animation ends, after the caller's set-up.
        post(() -> { if (yearViewListener != null) yearViewListener.onYearViewChange(false); });
    }

    private void closeYearSelectLayout(int year, int month) {
        yearView.setVisibility(GONE);
        weekBar.setVisibility(VISIBLE);
        (weekMode ? weekView : monthView).setVisibility(VISIBLE);
        showMonth(year, month);
        if (yearViewListener != null) yearViewListener.onYearViewChange(true);
    }

    void setWeekMode(boolean week) {
        weekMode = week;
        if (isYearSelectLayoutVisible()) return;
        monthView.setVisibility(week ? GONE : VISIBLE);
        weekView.setVisibility(week ? VISIBLE : GONE);
    }

    boolean isWeekMode() { return weekMode; }

    boolean isInRange(Calendar day) {
        long t = day.getTimeInMillis();
        return (minDay == null || t >= minDay.getTimeInMillis()) && (maxDay == null || t <= maxDay.getTimeInMillis());
    }

    /** Copies the scheme of the day, if any, onto it; true when it has one. */
    boolean applyScheme(Calendar day) {
        Calendar scheme = schemes.get(day.toString());
        day.setScheme(scheme == null ? null : scheme.getScheme());
        day.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
        return scheme != null;
    }

    private Calendar day(java.util.Calendar c) {
        Calendar day = Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        day.setCurrentMonth(day.getYear() == shownYear && day.getMonth() == shownMonth);
        day.setCurrentDay(day.equals(today));
        return day;
    }

    /** The 42 days of the 6-week grid of the shown month, Sunday first. */
    List<Calendar> monthDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        // Weeks always start on Sunday here, and select always passes 1 to onDateSelected; the
        // library lets the week_start attribute choose Sunday, Monday or Saturday.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>(42);
        for (int index = 0; index < 42; index++) {
            days.add(day(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The seven days of the selected day's week, Sunday first. */
    List<Calendar> weekDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>(7);
        for (int index = 0; index < 7; index++) {
            days.add(day(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    void onDayClicked(Calendar day) {
        if (!isInRange(day)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        if (day.getYear() != shownYear || day.getMonth() != shownMonth) showMonth(day.getYear(), day.getMonth());
        select(day, true);
    }

    /** Next (1) or previous (-1) month, or week when shrunk. */
    void page(int direction) {
        if (weekMode) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
            Calendar target = day(c);
            if (!isInRange(target)) return;
            if (target.getYear() != shownYear || target.getMonth() != shownMonth) showMonth(target.getYear(), target.getMonth());
            select(target, false);
            return;
        }
        // Paging months here keeps the old selection and calls no select listener, whereas in the
        // library's default select mode a swipe to a new month selects one of its days and reports
        // it.
        int month = shownMonth + direction;
        int year = shownYear;
        if (month > 12) { month = 1; year++; }
        if (month < 1) { month = 12; year--; }
        showMonth(year, month);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        weekBar.onDateSelected(day, 1, isClick);
        redraw();
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) return;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        redraw();
        if (monthListener != null) monthListener.onMonthChange(year, month);
        if (yearChanged && yearListener != null) yearListener.onYearChange(year);
    }

    private void redraw() {
        monthView.invalidate();
        weekView.invalidate();
    }

    /** Month grid used when the layout names no month view. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) { super(context); }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(calendar.getSchemeColor());
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, dot);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemHeight, mItemWidth) / 2f - 2, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /** Week row used when the layout names no week view. */
    private static final class PlainWeekView extends WeekView {
        PlainWeekView(Context context) { super(context); }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(calendar.getSchemeColor());
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - mItemHeight / 8f, mItemHeight / 16f, dot);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemHeight, mItemWidth) / 2f - 2, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    /** The twelve months of one year, 3 x 4; a tap shows that month. */
    private final class YearView extends View {
        int year;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        YearView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (4 * 64 * getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / 3f;
            float h = getHeight() / 4f;
            for (int month = 1; month <= 12; month++) {
                paint.setColor(year == shownYear && month == shownMonth ? monthView.mSelectedPaint.getColor() : 0xFF333333);
                canvas.drawText(month + "月", ((month - 1) % 3 + 0.5f) * w, ((month - 1) / 3 + 0.5f) * h, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int column = Math.min(2, (int) (event.getX() / (getWidth() / 3f)));
                int row = Math.min(3, (int) (event.getY() / (getHeight() / 4f)));
                closeYearSelectLayout(year, row * 3 + column + 1);
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
