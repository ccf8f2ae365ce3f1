/*
 * A fragment that shows one calendar day as a timeline of records and fills every uncovered
 * stretch of the day with a placeholder "未记录" entry. The selected date lives in a shared Calendar
 * that the previous and next arrows, the date picker and the initial arguments all change, and
 * each change goes through updateData. updateData refreshes the header and starts a
 * LoadTimeLineTask, which reads the day's records off the main thread, builds the gap-filled
 * records list and a parallel pices list, then hands pices to the TimeLine view. EventBus refresh
 * events and lazy resumes rerun the same load, and the year, month and day fields are exposed
 * through DateProvider.
 */
package com.mibenia.itime.fragment;

import android.os.AsyncTask;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import callback.DateProvider;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.TimeLine;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.res.Layouts;
import app.res.ViewIds;

public class NewTimeLineFragment extends BaseLazyFragment implements View.OnClickListener,DatePickerDialog.OnDateSetListener,DateProvider {

    /**
     * Custom view that draws pices; the index of a tapped piece is passed back to the listener set
     * in initViews.
     */
    private TimeLine timeLine;

    private ImageView preDayView;
    private ImageView nextDayView;

    private TextView weekDayView;
    private TextView currentDayView;

    //当天的年、月、日，时、分，用于截止时间
    private int year, month, day, hour, minute;
    //今天
    private int todayYear, todayMonth, todayDay;

    /**
     * Records for the displayed day, with database rows and placeholder gaps in time order; index
     * i here matches index i in pices.
     */
    private List records;

    //数据库中的当天记录
    private List<Record> dbRecords;

    //运算的辅助类
    private Calendar calendar = Calendar.getInstance();

    //时间线显示的字段信息
    private List pices;

    /**
     * Most recent load task; it is kept so a newer load or view destruction can cancel it while it
     * is running.
     */
    private LoadTimeLineTask loadTask;

    private android.view.View currentDayLayout;

    //时间选择对话框
    private DatePickerDialog datePicker;

    //加载动画
    private FlippingImageView loadingView;
    //viewflipper，用于动画的切换
    private MyViewFlipper viewFlipper;
    /**
     * True from onPreExecute until onPostExecute, so onLazyResume does not start a second load
     * while one is in progress.
     */
    private boolean loading = false;

    private PreferenceManager preferences;


    /**
     * Stores a 1-based month, the same convention as the month field, which initEvents reads back
     * with today's date as the default for any missing key.
     */
    public static NewTimeLineFragment newInstance(int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        NewTimeLineFragment fragment = new NewTimeLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();

        //取消正在执行的异步任务
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }

    }

    /**
     * Reloads on every resume after the first load, so edits made elsewhere show up, but skips the
     * reload while a task is still loading.
     */
    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        if(isLoaded() && !loading){
            DebugLog.log("onResumeLazy");
            updateData();
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_new_time_line;
    }

    /**
     * Needs the views from initViews, because updateData writes to the header views.
     */
    @Override
    public void initEvents() {

        records = new ArrayList();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        if(getArguments() != null)
        {
            year = getArguments().getInt("year", todayYear);
            month = getArguments().getInt("month", todayMonth);
            day = getArguments().getInt("day", todayDay);

        }else{

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The shared Calendar keeps the current time of day and only its date fields move; the
        // field month is 1-based, so March is stored as 3 and set as Calendar.MONTH 2.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        //更新数据
        updateData();
    }

    /**
     * Recomputes year, month and day from the shared Calendar, so every navigation path only has
     * to move the Calendar and then call this method.
     */
    private void updateData(){

        DebugLog.log("updateData");

        // A snapshot of the current time, used by the task to end today's timeline at "now" rather
        // than at 24:00.
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // On today the next arrow is hidden, which stops the arrows from moving into future days.
        if(todayYear == year && todayMonth == month && todayDay == day)
        {
            currentDayView.setText("今天");
            nextDayView.setVisibility(View.INVISIBLE);
        }else{

            currentDayView.setText(TimeFormatter.formatMonthDay(month, day));

            nextDayView.setVisibility(View.VISIBLE);
        }

        //DAY_OF_WEEK 为 1-7，减一后 0 代表周日
        weekDayView.setText(TimeFormatter.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        // A stale load is cancelled so that its results cannot overwrite the newly selected day.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }

        loadTask = new LoadTimeLineTask();
        loadTask.execute();
    }

    @Override
    public void initViews() {
        timeLine = findView(ViewIds.timeline);

        preDayView = findView(ViewIds.iv_pre_day);
        nextDayView = findView(ViewIds.iv_next_day);
        currentDayLayout = findView(ViewIds.ll_current_day);

        weekDayView = findView(ViewIds.tv_week_day);
        currentDayView = findView(ViewIds.tv_current_day);

        viewFlipper = findView(ViewIds.vf_container);
        loadingView = findView(ViewIds.iv_loading);

        preDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        currentDayLayout.setOnClickListener(this);

        timeLine.setOnPiceSelectedListener(new TimeLine.OnPiceSelectedListener()
        {
            @Override
            public void onPiceSelected(int position) {

                // A position of -1 starts the quick timer; any other position is an index into
                // records, which lines up with the pices index.
                if(position != -1)
                {
                    TimeRecordActions.editRecordOrOpenDialog(activity, (Record) records.get(position), year, month, day);
                }else{

                    TimeRecordActions.startQuickTimer(activity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // The arrows shift the Calendar by one day, and Calendar rolls month and year boundaries,
        // so stepping back from 1 March gives the last day of February.
        if(i == ViewIds.iv_pre_day) {
            //计算年、月、日
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            updateData();

        }else if(i == ViewIds.iv_next_day) {
            //计算年、月、日
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            updateData();

        }else if(i == ViewIds.ll_current_day){
            showDatePicker();

            //跳转到指定的日期，利用对话框实现
        }
    }

    private void showDatePicker(){
        // The picker takes a 0-based month, so the 1-based field is reduced by one.
        datePicker = DatePickerDialog.newInstance(this, year, month - 1, day);
        datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
        datePicker.setTitle("选择日期");
        datePicker.show(activity.getSupportFragmentManager(),"Datepickerdialog");

        // Today is the latest selectable date, which matches the hidden next arrow.
        Calendar date = Calendar.getInstance();
        datePicker.setMaxDate(date);
    }

    /**
     * The month arrives 0-based from the picker, so it goes into Calendar.MONTH without any shift,
     * unlike initEvents.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateData();
    }


    /**
     * 异步任务加载显示的时间线数据
     */
    public class LoadTimeLineTask extends AsyncTask<Void, Void, Integer>
    {
        /**
         * Child 1 of the flipper is the loading animation, child 0 the timeline and child 2 the
         * empty-day message.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
            //显示加载动画
            viewFlipper.setDisplayedChild(1);
            loadingView.startFlipping();
            loading = true;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            //清空数据
            records.clear();

            // Each day is rebuilt from scratch: the records are queried again and every gap is
            // recomputed.
            dbRecords = RecordDbManager.getInstance().getTimeLineRecord(year, month, day);

            // A day with no rows becomes a single placeholder, running from 00:00 to the current
            // time on today or to 24:00 on any other day.
            if(dbRecords.size() == 0)
            {
                Record record = new Record();

                if(todayYear == year && todayMonth == month && todayDay == day)
                {
                    record.setStartTime("00:00");
                    record.setEndTime(ThemeColors.HOURS[hour] + ":" + ThemeColors.MINUTES[minute]);
                    // For example, at 14:30 the interval is 14 × 60 + 30 = 870 minutes.
                    record.setIntervalMinites(hour * 60 + minute);
                    record.setComment("");

                    //none type
                    record.setTypeId(-1L);
                }else{
                    record.setStartTime("00:00");
                    record.setEndTime("24:00");
                    record.setComment("");

                    //none type
                    record.setTypeId(-1L);
                }

                records.add(record);
            }else{

                String endTime;

                // Times are compared as strings, which orders them correctly only when they have
                // the same "HH:mm" width.
                if(!dbRecords.get(0).getStartTime().equals("00:00"))
                {
                    Record record = new Record();
                    record.setStartTime("00:00");
                    record.setEndTime(dbRecords.get(0).getStartTime());
                    record.setComment("");

                    //none type
                    record.setTypeId(-1L);

                    records.add(record);
                }
                // endTime tracks the furthest end reached so far, so overlapping records do not
                // produce false gaps.
                endTime = dbRecords.get(0).getEndTime();

                records.add(dbRecords.get(0));
                for(int i = 1; i < dbRecords.size(); i++)
                {
                    // A placeholder is added only when the next start lies after endTime. For
                    // example, with rows 08:00–09:00, 08:30–10:00 and 11:00–12:00 on a past day,
                    // the list becomes gap 00:00–08:00, the first row, the second row with no gap
                    // and endTime moving to 10:00, gap 10:00–11:00, the third row, and then a
                    // trailing gap 12:00–24:00.
                    if(endTime.compareTo(dbRecords.get(i).getStartTime()) < 0)
                    {
                        Record record = new Record();
                        record.setStartTime(endTime);
                        record.setEndTime(dbRecords.get(i).getStartTime());
                        record.setComment("");

                        //none type
                        record.setTypeId(-1L);
                        records.add(record);
                    }

                    records.add(dbRecords.get(i));
                    // endTime keeps the largest end seen so far.
                    if (endTime.compareTo(dbRecords.get(i).getEndTime()) < 0) {
                        endTime = dbRecords.get(i).getEndTime();
                    }

                }

                // The trailing gap stops at the snapshot time on today and at 24:00 on other days;
                // none is added when the records already reach that point.
                if(todayYear == year && todayMonth == month && todayDay == day){

                    if(endTime.compareTo(ThemeColors.HOURS[hour] + ":" + ThemeColors.MINUTES[minute]) < 0)
                    {
                        Record record = new Record();
                        record.setStartTime(endTime);
                        record.setEndTime(ThemeColors.HOURS[hour] +":" + ThemeColors.MINUTES[minute]);
                        record.setComment("");

                        //none type
                        record.setTypeId(-1L);

                        records.add(record);
                    }

                }else{

                    //not today
                    if(endTime.compareTo("24:00") < 0)
                    {
                        Record record = new Record();
                        record.setStartTime(endTime);
                        record.setEndTime("24:00");
                        record.setComment("");

                        //none type
                        record.setTypeId(-1L);

                        records.add(record);
                    }
                }
            }

            //填充时间线数据
            if(records.size() > 0)
            {
                pices = new ArrayList();

                RecordType type;

                // Builds exactly one piece per record, in the same order, which keeps positions
                // from the timeline valid as indexes into records.
                for(int i = 0; i < records.size(); i++)
                {
                    Record record = (Record)records.get(i);
                    TimeLinePice pice = new TimeLinePice();
                    pice.setStartTime(record.getStartTime());
                    pice.setEndTime(record.getEndTime());

                    pice.setStartMinite(TimeFormatter.parseMinutes(record.getStartTime()));
                    pice.setEndMinite(TimeFormatter.parseMinutes(record.getEndTime()));

                    //填充颜色和类别名
                    if(record.getTypeId() != -1L)
                    {
                        // A type id that has no matching RecordType is drawn the same way as a
                        // placeholder.
                        type = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());

                        if(type != null)
                        {
                            pice.setPiceColor(type.getTypeColor());
                            pice.setTypeName(type.getTypeName());
                        }else{
                            pice.setPiceColor(ThemeColors.UNRECORDED_COLOR);
                            pice.setTypeName("未记录");
                        }
                    }else{

                        pice.setPiceColor(ThemeColors.UNRECORDED_COLOR);
                        pice.setTypeName("未记录");
                    }

                    pices.add(pice);
                }

                return 1;
            }

            return 0;
        }

        /**
         * The pieces are handed to the view and then redrawn; the result then chooses between the
         * timeline child and the empty-day child.
         */
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            //重新跟新数据
            timeLine.setPices(pices);
            timeLine.invalidate();

            if(result == 1)
            {
                //显示列表
                viewFlipper.setDisplayedChild(0);
            }else{
                //显示空白没有记录提示
                viewFlipper.setDisplayedChild(2);
            }

            loading = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy cover the whole life of the fragment,
        // so events can arrive before the views exist.
        EventBus.getDefault().register(this);
        preferences = new PreferenceManager(getActivity());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because updateData touches views, and it only reloads once isLoaded
     * reports the fragment has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        //进行一些通知的监听
        if(isLoaded())
        {
            updateData();
        }
    }

    /**
     * The three getters return the displayed date with a 1-based month, as last set by updateData.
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
}
