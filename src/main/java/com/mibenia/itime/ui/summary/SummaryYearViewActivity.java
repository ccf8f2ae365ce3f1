/*
 * Shows a calendar that marks the days holding time records, with counts of recorded days per year
 * and per month and the list of records for the selected day. The view covers either all records
 * or one record type or sub type, as chosen by the launching intent. onCreate reads the intent,
 * then initViews builds the views and calendar listeners, and initData creates the shared maps,
 * starts a background scan that marks days one by one from the first record date, and loads the
 * selected day's list. The calendar listeners rewrite the header from totalCountMap and reload the
 * list when a day is selected. A RecordChangeEvent also reloads the list, and every RxJava
 * subscription sits in one CompositeDisposable that onDestroy disposes.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.haibin.calendarview.CalendarView;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeRecordActions;

import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.provider.RecordListAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.model.AccountInfo;

import event.RecordChangeEvent;

public class SummaryYearViewActivity extends BaseActivity {
    private TextView monthDayView;
    private TextView yearView;
    private TextView lunarView;
    private TextView totalDayView;
    private RecyclerView recyclerView;

    private CalendarView calendarView;

    /**
     * The year whose total the header shows in year mode and the year that showYearSelectLayout
     * opens on. It is set by initViews, updateSelectedDate and onYearChange.
     */
    private int currentYear;
    /**
     * Running counters of the scan in updateSchemeDates for the year and the month being counted.
     * They are written on the scan's background thread and reset to zero when a scan starts.
     */
    private int yearCount = 0;
    private int monthCount = 0;

    private MultiTypeAdapter adapter;
    private Items items;

    /**
     * Day marks handed to calendarView.setSchemeDate, keyed by the haibin Calendar's toString()
     * with that Calendar as the value. The scan thread fills it, and the main thread reads it only
     * after the scan's map step has returned.
     */
    private Map schemeMap;

    /**
     * Holds two kinds of keys at once: a plain year such as 2024 for yearly totals, and
     * year*12+month for monthly ones (2024*12+5 = 24293 for May 2024). For present-day years the
     * two key ranges cannot collide. Every reader shows a missing entry as 0.
     */
    private Map totalCountMap;

    /**
     * Set and read on the main thread in onNext, from the result of the latest loadRecords query
     * that observeOn hands over.
     */
    private List records;

    /**
     * The first record date from RecordDbManager, used as the lower bound of the calendar range
     * and the scan's first day.
     */
    private Calendar startDate;
    /**
     * The day whose records loadRecords shows. Day selections and month changes replace it, and a
     * RecordChangeEvent reloads it.
     */
    private Calendar selectedDate;

    private CompositeDisposable disposables;
    /**
     * The subscription of the latest loadRecords call, kept so that the next call can drop it.
     */
    private Disposable recordsDisposable;

    /**
     * Runs the day query for the current viewMode on the io scheduler and fills the list on the
     * main thread. The list travels through the one-element array because the anonymous
     * ObservableOnSubscribe can only capture effectively final locals. The emitted Boolean is only
     * a go signal and is always true.
     */
    private void loadRecords(Calendar date) {
        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero based, while the record queries take 1 to 12; for example, MONTH
        // 4 becomes month 5 for May.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DATE);
        final List[] result = new List[1];
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // 查询该日期的记录
                switch (viewMode){
                    case 0:
                        result[0] = RecordDbManager.getInstance()
                                .getTimeLineRecord(year, month, day);
                        break;
                    case 1:
                        result[0] = RecordDbManager.getInstance()
                                .getTimeLineRecordByType(year, month, day,recordTypeId);
                        break;
                    case 2:
                        result[0] = RecordDbManager.getInstance()
                                .getTimeLineRecordBySubType(year, month, day,recordTypeId);
                        break;
                    default:
                        result[0] = RecordDbManager.getInstance()
                                .getTimeLineRecord(year, month, day);
                }




                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // CompositeDisposable.remove also disposes the earlier query. When days
                        // are selected quickly, a slower earlier result therefore can no longer
                        // reach onNext and overwrite the newer day's list.
                        if (recordsDisposable != null) {
                            disposables.remove(recordsDisposable);
                        }
                        recordsDisposable = d;
                        disposables.add(d);
                    }

                    // A non-empty result replaces the items and shows the list. A null or empty
                    // result clears the items and hides the RecyclerView.
                    public void onNext(Boolean hasRecords) {
                        if (hasRecords) {
                            records = result[0];
                            if (records != null && records.size() > 0) {

                                items.clear();
                                items.addAll(records);
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // 没有记录
                                items.clear();
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                    }

                    // A failing query clears the items and hides the list.
                    @Override
                    public void onError(Throwable e) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Read from the "from" extra: 0 for all records, 1 for one record type, 2 for one sub type.
     * loadRecords, updateSchemeDates and the title switch in initViews each branch on it.
     */
    public int viewMode;
    /**
     * Id of the record type or sub type, depending on viewMode; it is -1 when the intent carries
     * no such extra.
     */
    public long recordTypeId;

    /**
     * Opens the unfiltered view by putting 0 under the "from" extra.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SummaryYearViewActivity.class);
        intent.putExtra("from", 0);
        context.startActivity(intent);
    }
    /**
     * Sends viewMode through the same "from" key that start uses, along with the type or sub type
     * id.
     */
    public static void startWithType(Context mContext,int viewMode,long recordTypeId) {
        android.content.Intent intent = new android.content.Intent(mContext, SummaryYearViewActivity.class);
        intent.putExtra("from", viewMode);
        intent.putExtra("recordTypeId", recordTypeId);
        mContext.startActivity(intent);
    }
    // 在给定的 Calendar 中找出日程并 updateSchemeDates
    private void updateSchemeDates(Calendar startDate) {
        // Works on a copy so that the scan's calendar.add steps leave startDate itself unchanged.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(startDate.getTime());
        disposables.add(Observable.just(tempCal)
                .map(new Function<Calendar, AccountInfo>() {
                    @Override
                    public AccountInfo apply(Calendar calendar) {
                        // 执行耗时计算，并返回结果
                        yearCount = 0;
                        monthCount = 0;
                        // The loop runs dayDiff + 1 times, one day per pass from the start date.
                        // dayDiff is what DateUtils.daysBetween returns for today's date and the
                        // start date, both formatted with chineseDateFormat.
                        String dateString1 = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
                        String dateString2 = DateUtils.chineseDateFormat.format(calendar.getTime());
                        int dayDiff = DateUtils.daysBetween(dateString1, dateString2);
                        int tempYear = 0;
                        int tempMonth = 0;
                        for (int ii = 0; ii <= dayDiff; ii++) {
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            // Builds the haibin day that serves as both mark and key. The three
                            // lookups below try the grey, theme and white colours, and a hit on
                            // any of them stops the whole scan at this day.
                            com.haibin.calendarview.Calendar cal = new com.haibin.calendarview.Calendar();
                            cal.setYear(calendar.get(Calendar.YEAR));
                            cal.setMonth(calendar.get(Calendar.MONTH) + 1);
                            cal.setDay(calendar.get( Calendar.DAY_OF_MONTH));
                            cal.setSchemeColor(0xff666666);
                            if (schemeMap.get(cal.toString()) != null) {
                                break;
                            }
                            cal.setSchemeColor(ThemeUtils.getThemeColor(activity));
                            if (schemeMap.get(cal.toString()) != null) {
                                break;
                            }
                            cal.setSchemeColor(0xffffffff);
                            if (schemeMap.get(cal.toString()) != null) {
                                break;
                            }
                            // The month index, for example 2023*12+3 = 24279 for March 2023.
                            // tempYear and tempMonth take the values of the first day that reaches
                            // this point.
                            int tempTotalMonth = (year * 12 + month);
                            if (tempYear == 0) {
                                tempYear = year;
                            }
                            if (tempMonth == 0) {
                                tempMonth = tempTotalMonth;
                            }
                            Long count =0L;
                            // 查询该日期是否有记录
                            switch (viewMode){
                                case 0:
                                    count = RecordDbManager.getInstance()
                                            .getTimeLineRecordCount(year, month, day);
                                    break;
                                case 1:
                                    count =    RecordDbManager.getInstance()
                                            .getTimeLineRecordCountByType(year, month, day,recordTypeId);
                                    break;
                                case 2:
                                    count =    RecordDbManager.getInstance()
                                            .getTimeLineRecordCountBySubType(year, month, day,recordTypeId);
                                    break;
                                default:
                                    count =   RecordDbManager.getInstance()
                                            .getTimeLineRecordCount(year, month, day);
                            }
                            // A day with records is marked with the theme colour and "记". Within
                            // the same year the count grows; otherwise the finished year's total
                            // is stored and counting restarts at 1. Example: marks on 2023-12-30
                            // and 2024-01-02 store 2023's total and start 2024 at 1. The month
                            // counter does the same, storing key 24288 and starting 24289.
                            if (count > 0) {
                                cal.setSchemeColor(ThemeUtils.getThemeColor(activity));
                                cal.setScheme("记");
                                schemeMap.put(cal.toString(), cal);
                                if (tempYear == year) {
                                    yearCount++;
                                } else {
                                    totalCountMap.put(tempYear, yearCount);
                                    yearCount = 1;
                                    tempYear = year;
                                }
                                if (tempMonth == tempTotalMonth) {
                                    monthCount++;
                                } else {
                                    totalCountMap.put(tempMonth, monthCount);
                                    monthCount = 1;
                                    tempMonth = tempTotalMonth;
                                }
                            } else {
                                cal.setSchemeColor(0xffffffff);
                            }
                            // Advances one day; Calendar carries the change over month and year
                            // ends.
                            calendar.add(Calendar.DATE, 1);
                        }
                        // Stores the year and month still being counted. If no scanned day has
                        // records, these are the first scanned year and month with 0. If the scan
                        // stops on its first day, both keys are 0.
                        totalCountMap.put(tempYear, yearCount);
                        totalCountMap.put(tempMonth, monthCount);
                        // The AccountInfo is only a completion signal; accept never reads it.
                        return new AccountInfo();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AccountInfo>() {
                    @Override
                    public void accept(AccountInfo info) {
                        // Runs on the main thread after the whole map step, so both maps are
                        // complete here. The header then shows the yearly total for currentYear.
                        calendarView.setSchemeDate(schemeMap); // 更新 calendarView
                        Integer totalCount = (Integer) totalCountMap.get(currentYear);
                        if (totalCount != null) {
                            totalDayView.setText("全年一共记录了：" + totalCount + "天");
                        } else {
                            totalDayView.setText("全年一共记录了：0天");
                        }
                    }
                }));


    }

    /**
     * Switches the header to a single day, showing month and day, year and lunar text from the
     * haibin Calendar. The month's total is read with key year*12+month, for example 24293 for May
     * 2024. It also moves currentYear to that day's year, so the year grid opens there.
     */
    private void updateSelectedDate(com.haibin.calendarview.Calendar calendar) {
        lunarView.setVisibility(View.VISIBLE);
        yearView.setVisibility(View.VISIBLE);
        monthDayView.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearView.setText(String.valueOf(calendar.getYear()));
        lunarView.setText(calendar.getLunar());
        Integer totalCount = (Integer) totalCountMap.get(calendar.getYear() * 12 + calendar.getMonth());
        if (totalCount != null) {
            totalDayView.setText("全月一共记录了：" + totalCount + "天");
        } else {
            totalDayView.setText("全月一共记录了：0天");
        }
        currentYear =  calendar.getYear();
    }

    /**
     * Must run before initData, which uses the items, adapter, calendarView and selectedDate
     * created here. The totalCountMap read by these listeners is only created afterwards, in
     * initMaps.
     */
    protected void initViews() {
        startDate = Calendar.getInstance();
        startDate.setTime(RecordDbManager.getInstance().getRecordStartDate().getTime());

        recyclerView = findViewById(ViewIds.recyclerView);
        monthDayView = findViewById(ViewIds.tv_month_day);
        yearView = findViewById(ViewIds.tv_year);
        lunarView = findViewById(ViewIds.tv_lunar);
        totalDayView = findViewById(ViewIds.tv_total_day);
        // Tapping the date header opens the year grid and leaves only the year in the header.
        monthDayView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 定位到年度视图
                calendarView.showYearSelectLayout(currentYear);
                lunarView.setVisibility(View.GONE);
                yearView.setVisibility(View.GONE);
                monthDayView.setText(String.valueOf(currentYear));
            }
        });

        items = new Items();
        adapter = new MultiTypeAdapter();
        RecordListAdapter recordListAdapter = new RecordListAdapter();
        // Tapping a record passes it, together with its own year, month and day, to
        // TimeRecordActions.
        recordListAdapter.setListener(new RecordListAdapter.RecordItemClickListener() {
                    @Override
                    public void onRecordClick(Record record) {
                        TimeRecordActions.editRecordOrOpenDialog(activity, record,
                                record.getYear(), record.getMonth(), record.getDay());
                    }
                });
        adapter.register(Record.class, recordListAdapter);
        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Initialize the selected date to the current date
        selectedDate = Calendar.getInstance();
        calendarView = findViewById(ViewIds.calendarView);
        // 设置可选择的日期范围
        calendarView.setRange(
                startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH) + 1,
                startDate.get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        int themeColor = ThemeUtils.getThemeColor(activity);
        calendarView.setSelectedColor(0xFFFFFFFF, themeColor, themeColor);
        // 设置日历视图月份更改监听器
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // 当月份发生变化时，更新 selectedDate
                Calendar newDate = Calendar.getInstance();
                // 先设为1日，避免月末日期溢出到下个月
                newDate.set(Calendar.DAY_OF_MONTH, 1);
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, month - 1); // 月份从0开始
                String dateString1 = DateUtils.chineseDateFormat.format(newDate.getTime());
                String dateString2 = DateUtils.chineseDateFormat.format(Calendar.getInstance().getTime());
                int monthDiff = DateUtils.monthsBetween(dateString1, dateString2);
                // monthsBetween returning 0 means the shown month is today's month.
                if (monthDiff == 0) {
                    // 如果是当前月份，则设置为今天
                    newDate.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    // 否则设置为月的第一天
                    newDate.set(Calendar.DAY_OF_MONTH, 1);
                }
                selectedDate = newDate; // 更新 selectedDate
                updateSelectedDate(calendarView.getSelectedCalendar());
            }
        });




        // 设置日历视图日期选择监听器
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                updateSelectedDate(calendar);
                // 更新 selectedDate
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, calendar.getYear());
                newDate.set(Calendar.MONTH, calendar.getMonth() - 1); // 月份从0开始
                newDate.set(Calendar.DAY_OF_MONTH, calendar.getDay());
                selectedDate = newDate;
                loadRecords(selectedDate);
            }


            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });

        // 设置日历视图年度更改监听器
        calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int year) {
                currentYear = year; // 更新 currentYear
                monthDayView.setText(String.valueOf(year));
                Integer totalCount = (Integer) totalCountMap.get(year);
                if (totalCount != null) {
                    totalDayView.setText("全年一共记录了：" + totalCount + "天");
                } else {
                    totalDayView.setText("全年一共记录了：0天");
                }
            }
        });

        // 设置日历视图年度视图切换监听器
        calendarView.setOnYearViewChangeListener(new CalendarView.OnYearViewChangeListener() {
            @Override
            public void onYearViewChange(boolean isClose) {
                if (isClose) {
                    updateSelectedDate(calendarView.getSelectedCalendar());
                } else {
                    lunarView.setVisibility(View.GONE);
                    yearView.setVisibility(View.GONE);
                    monthDayView.setText(String.valueOf(currentYear));
                    Integer totalCount = (Integer) totalCountMap.get(currentYear);
                    if (totalCount != null) {
                        totalDayView.setText("全年一共记录了：" + totalCount + "天");
                    } else {
                        totalDayView.setText("全年一共记录了：0天");
                    }
                }
            }
        });
        // Seeds currentYear from the calendar view before the year grid is first opened.
        currentYear = calendarView.getCurYear();

        // Mode 1 looks up the record type and any other non-zero mode looks up the sub type for
        // the title suffix. A missing lookup leaves the plain title.
        switch (viewMode){
            case 0:
                setTitle("年视图");
                break;
            case 1:
                RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordTypeId);
                if(recordType!=null){
                    setTitle("年视图-"+recordType.getTypeName());
                }else{
                    setTitle("年视图");
                }
                break;
            default:
                RecordSubType recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(recordTypeId);
                if(recordSubType!=null){
                    setTitle("年视图-"+recordSubType.getTitle());
                }else{
                    setTitle("年视图");
                }
                break;
        }
        // The activity opens on the year grid rather than on a month.
        calendarView.showYearSelectLayout(currentYear);





    }

    protected void initListeners() {

    }

    /**
     * initMaps must run before the scan, which writes into both maps from its thread.
     */
    protected void initData() {
        initMaps();
        updateSchemeDates(startDate);
        loadRecords(selectedDate);
    }

    /**
     * Marks go into a HashMap and counts into a ConcurrentHashMap. Both are replaced wholesale, so
     * calling this again drops every mark and total.
     */
    public void initMaps() {
        schemeMap = new HashMap();
        totalCountMap = new ConcurrentHashMap();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything loads and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_summary_year_view);
        disposables = new CompositeDisposable();
        // viewMode and recordTypeId are read before initViews because the title and all queries
        // branch on them.
        viewMode = getIntent().getIntExtra("from", 0);
        recordTypeId = getIntent().getLongExtra("recordTypeId", -1);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing cancels the scan and any pending day query, so their callbacks no longer reach
        // the views after destroy.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, like the back key, first steps from the month view to the year grid and only
        // finishes when the grid already shows.
        switch (item.getItemId()) {
            case android.R.id.home:
                // 处理返回按钮的点击事件
                if (!calendarView.isYearSelectLayoutVisible()) {
                    calendarView.showYearSelectLayout(currentYear);
                    return true;
                }else{
                    finish();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returns true only when it opens the year grid. After finish, and for any other key, it
        // returns false without calling super.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // 处理返回键的点击事件
            if (!calendarView.isYearSelectLayoutVisible()) {
                calendarView.showYearSelectLayout(currentYear);
                return true;
            }else{
                finish();
            }
        }
        return false;
    }
    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent event) {
        loadRecords(selectedDate);
    }

}
