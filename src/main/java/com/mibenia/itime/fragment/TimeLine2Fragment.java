/*
 * Shows one day's time records as a continuous timeline from 00:00 to the current time (today) or
 * 24:00 (other days), inserting placeholder entries for uncovered gaps. The shared calendar field
 * is the displayed-date cursor: the previous/next buttons, the date picker and the arguments all
 * move it, then loadData copies it into year/month/day and starts a RecordLoadTask. The task fills
 * displayRecords in the background, and onPostExecute hands that same list to a new adapter and
 * switches the view flipper between loading, list and its third child. Resume and RefreshEvent
 * reload only when no load is running.
 */
package com.mibenia.itime.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.res.ViewIds;
import app.res.Layouts;

import callback.DateProvider;

import app.adapter.TimeLineRecordAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.RefreshEvent;

public class TimeLine2Fragment extends BaseLazyFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, DateProvider {

    /**
     * Result codes passed from doInBackground to onPostExecute to choose which flipper child to
     * show.
     */
    private static class StatusCode {

        public static final int SUCCESS = 1;
        public static final int FAIL = 0;
    }

    /**
     * Cursor for the displayed date; every date change edits this first and then calls loadData,
     * which copies it into year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView preDayText, nextDayText, currentDayText, weekDayText;
    private int year, month, day;
    /**
     * Captured once in initEvents, before the cursor is moved, and compared against year/month/day
     * to decide whether the displayed day is today.
     */
    private int todayYear, todayMonth, todayDay;
    private int hour, minute;
    private View currentDayLayout;
    private ListView listView;
    private FlippingImageView loadingImage;
    /**
     * Kept so a running load can be cancelled before a new one starts or when the view is
     * destroyed.
     */
    private RecordLoadTask loadTask;
    private TimeLineRecordAdapter adapter;
    private List<Record> displayRecords, dbRecords;
    /**
     * True from onPreExecute to onPostExecute; resume and refresh events skip reloading while it
     * is set.
     */
    private boolean loading = false;
    private DatePickerDialog datePickerDialog;
    private MyViewFlipper viewFlipper;

    /**
     * Reuses one dialog instance, re-initialising it with the displayed date each time it is
     * opened.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            // The dialog takes a 0-based month while the month field is 1-based, so March is
            // stored as 3 and passed as 2.
            datePickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
        } else {
            datePickerDialog.initialize(this, year, month - 1, day);
        }
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");

        // Caps selection at the present moment so a future day cannot be picked.
        datePickerDialog.setMaxDate(Calendar.getInstance());

    }

    /**
     * Needs the text views from initViews, so initEvents can only call it once the views are
     * bound.
     */
    private void loadData() {
        DebugLog.log("updateData");
        // Snapshot of the current clock time, used by the task as the end of today's timeline.
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // On today the next-day button is disabled, so the cursor cannot be stepped into the
        // future.
        if (todayYear == year && todayMonth == month && todayDay == day) {
            currentDayText.setText("今天");
            nextDayText.setEnabled(false);
        } else {
            currentDayText.setText(TimeFormatter.formatMonthDay(month, day));
            nextDayText.setEnabled(true);
        }
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives a 0-based index, e.g. Monday 2
        // becomes 1.
        weekDayText.setText(TimeFormatter.getWeekdayName(weekday - 1));

        // Cancelling the old task keeps a slower earlier load from finishing after the new one
        // starts.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new RecordLoadTask();
        loadTask.execute();
    }

    /**
     * Builds displayRecords by interleaving stored records with placeholder gap records whose
     * typeId is -1 and comment is empty.
     */
    public class RecordLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            // Cleared here because the same list object is reused across loads and still backs the
            // previous adapter.
            displayRecords.clear();
            dbRecords = RecordDbManager.getInstance().getTimeLineRecord(year, month, day);

            // No stored records: one placeholder spans the whole day, ending at the current time
            // for today or 24:00 otherwise.
            if (dbRecords.size() == 0) {
                Record temRecord = new Record();
                if (todayYear == year && todayMonth == month && todayDay == day) {
                    temRecord.setStartTime("00:00");
                    temRecord.setEndTime(ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute]);
                    // Only this placeholder gets an interval, the minutes elapsed since midnight;
                    // at 14:30 that is 14*60+30 = 870.
                    temRecord.setIntervalMinites(hour * 60 + minute);
                    temRecord.setComment("");
                    temRecord.setTypeId(-1L);
                } else {
                    temRecord.setStartTime("00:00");
                    temRecord.setEndTime("24:00");
                    temRecord.setComment("");
                    temRecord.setTypeId(-1L);
                }
                displayRecords.add(temRecord);

            } else {

                if (!dbRecords.get(0).getStartTime().equals("00:00")) {//第一条不为00:00,则需要先添加00:00到第一条的时间数据
                    Record temRecord = new Record();
                    temRecord.setStartTime("00:00");
                    temRecord.setEndTime(dbRecords.get(0).getStartTime());
                    temRecord.setComment("");
                    temRecord.setTypeId(-1L);
                    displayRecords.add(temRecord);
                }
                // endTime tracks the latest end seen so far, so a record nested inside an earlier
                // one does not open a false gap.
                String endTime = dbRecords.get(0).getEndTime();
                displayRecords.add(dbRecords.get(0));

                // Gap detection assumes dbRecords are ordered by start time and compares times as
                // strings, which orders correctly only for equal-width HH:MM values. Example for a
                // past day with 08:00–09:00, 08:30–10:00, 11:00–12:00: gap 00:00–08:00, no gap
                // before 08:30, gap 10:00–11:00, then a final gap 12:00–24:00.
                for (int i = 1; i < dbRecords.size(); i++) {
                    // A gap is inserted only when the next record starts strictly after the latest
                    // end; touching or overlapping records add none.
                    if (endTime.compareTo(dbRecords.get(i).getStartTime()) < 0) {
                        Record temRecord = new Record();
                        temRecord.setStartTime(endTime);
                        temRecord.setEndTime(dbRecords.get(i).getStartTime());
                        temRecord.setComment("");
                        temRecord.setTypeId(-1L);
                        displayRecords.add(temRecord);
                    }
                    displayRecords.add(dbRecords.get(i));
                    // Overlaps can end earlier than endTime, so the end only moves forward.
                    if (endTime.compareTo(dbRecords.get(i).getEndTime()) < 0) {
                        endTime = dbRecords.get(i).getEndTime();
                    }
                }
                // Closes the timeline with a trailing gap up to now for today, or up to 24:00 for
                // any other day.
                if (todayYear == year && todayMonth == month && todayDay == day) {

                    if (endTime.compareTo(ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute]) < 0) {
                        Record temRecord = new Record();
                        temRecord.setStartTime(endTime);
                        temRecord.setEndTime(ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute]);
                        temRecord.setComment("");
                        temRecord.setTypeId(-1L);
                        displayRecords.add(temRecord);
                    }
                } else {
                    if (endTime.compareTo("24:00") < 0) {
                        Record temRecord = new Record();
                        temRecord.setStartTime(endTime);
                        temRecord.setEndTime("24:00");
                        temRecord.setComment("");
                        temRecord.setTypeId(-1L);
                        displayRecords.add(temRecord);
                    }
                }
            }

            // The result chooses the flipper child in onPostExecute.
            if(displayRecords.size() > 0){
                return StatusCode.SUCCESS;
            }else{
                return StatusCode.FAIL;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Child 1 is the loading view, shown with its animation for the duration of the load.
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
            loading = true;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A new adapter is built on every load, wrapping the same displayRecords list.
            adapter = new TimeLineRecordAdapter(getActivity(), displayRecords);
            listView.setAdapter(adapter);

            // Child 0 holds the list; FAIL shows child 2.
            if(result == StatusCode.SUCCESS){
                viewFlipper.setDisplayedChild(0);
            }else{
                viewFlipper.setDisplayedChild(2);
            }
            loading = false;
        }
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
        // Stops a still-running load once the lazy view is torn down.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Skips the reload until the first load has happened, or while one is still in progress.
        if (isLoaded() && !loading) {
            DebugLog.log("onResumeLazy");
            loadData();
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_time_line;
    }

    @Override
    public void initEvents() {
        // Must exist before loadData, since the background task clears and fills it.
        displayRecords = new ArrayList<Record>();

        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Arguments can preselect a date with a 1-based month; any missing key falls back to
        // today.
        if (getArguments() != null) {
            year = getArguments().getInt("year", todayYear);
            month = getArguments().getInt("month", todayMonth);
            day = getArguments().getInt("day", todayDay);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Moves the cursor to the chosen date; loadData then reads the same values back from it.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        loadData();
    }

    @Override
    public void initViews() {
        listView = findView(ViewIds.list_view);
        preDayText = findView(ViewIds.tv_pre_day);
        nextDayText = (TextView) findView(ViewIds.tv_next_day);
        currentDayText = (TextView) findView(ViewIds.tv_current_day);
        currentDayLayout = findView(ViewIds.ll_current_day);
        weekDayText = (TextView) findView(ViewIds.tv_week_day);

        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);

        preDayText.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        currentDayLayout.setOnClickListener(this);

        // The click position indexes displayRecords directly, which works because the adapter
        // wraps that same list, so placeholder gaps are clickable too.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeRecordActions.editRecordOrOpenDialog(activity, displayRecords.get(position), year, month, day);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_pre_day) {
            // Calendar.add rolls across month and year boundaries, e.g. March 1 steps back to the
            // last day of February.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            loadData();

        } else if (id == ViewIds.tv_next_day) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            loadData();

        } else if (id == ViewIds.ll_current_day) {
            showDatePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events
        // arrive even while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Same guard as onLazyResume, so a refresh does not restart a load that is still running.
        if (isLoaded() && !loading) {
            loadData();
        }
    }


    /**
     * These three getters expose the displayed date as year, 1-based month and day.
     */
    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The dialog's month is 0-based, matching the month - 1 passed in showDatePicker, so it
        // goes straight into Calendar.MONTH.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        loadData();
    }
}
