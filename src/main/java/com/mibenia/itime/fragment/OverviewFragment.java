/*
 * Shows one day's time totals per record type in a list, with controls to step to the previous or
 * next day, pick a date, and start or finish timing from a bottom bar. A Calendar holds the shown
 * day, and every change to it goes through loadOverview. That method copies the day into the
 * 1-based year/month/day fields, queries the accumulations on an IO thread, and on the main thread
 * fills the adapter and switches the flipper between the list, loading and empty pages. The today
 * fields, captured in initEvents, let resume and refresh events spot a date rollover and reset to
 * the new day. EventBus registration and the disposable container live from onCreate to onDestroy,
 * and handlers touch views only after isLoaded() returns true.
 */
package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.BottomRefreshEvent;
import event.DataChangedEvent;
import app.event2.RecordTypeChangedEvent;
import event.RefreshEvent;
import app.event2.SimpleEvent;
import app.event2.StartTimeSetEvent;
import events.VisibilityChangedEvent;

import app.growth.model.FooterItem;

import app.provider.EmptyProvider;
import app.provider.RecordAccumulateProvider2;

import app.res.Layouts;
import app.res.ViewIds;

import callback.DateProvider;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.result.OverviewDataResult;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.share.OverviewShareActivity;
import com.mibenia.itime.ui.time.DayReportActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeSelectDialog;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.time.BottomEntryView;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class OverviewFragment extends BaseLazyFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener , DateProvider {
    /**
     * Child pages used here: 0 is the list, 1 is the loading page, 2 is shown both for a day with
     * no records and for a failed query.
     */
    private MyViewFlipper contentFlipper;
    private FlippingImageView loadingImage;

    private TextView preDayText;
    private TextView nextDayText;
    private TextView currentDayText;
    private TextView weekDayText;
    private View changeDayLayout;
    private View dayReportLayout;

    /**
     * The last loaded accumulations; the footer is appended after them, so an adapter position of
     * a row equals its index here, which onItemClick relies on when it casts by position.
     */
    public List recordAccumulates;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private RecordAccumulateProvider2 accumulateBinder;

    private TextView courseText;
    /**
     * Set at the start of loadOverview and cleared by the observer on result, error or completion;
     * resume and refresh events skip the rollover reload while it is set.
     */
    private boolean loading = false;

    private BottomEntryView bottomEntryView;

    /**
     * The shown day, moved by the day buttons and the picker, and replaced by a fresh instance
     * when the date rolls over.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Month is 1-based, unlike Calendar: for March the calendar's MONTH is 2 and this field is 3.
     */
    private int year;
    private int month;
    private int day;

    /**
     * The date when initEvents last ran, with the same 1-based month; compared against the shown
     * day for the header and against the clock for rollover.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private int hour;
    private int minute;

    private DatePickerDialog datePicker;

    private TimeSelectDialog optionPicker;

    /**
     * Created in onCreate and disposed in onDestroy; each load subscription is added so that a
     * query still running is cut off from a destroyed fragment.
     */
    private CompositeDisposable disposables;

    public static OverviewFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", false);
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The picker takes a 0-based month, hence month - 1, and is capped at the current moment so no
     * future day can be chosen; the choice comes back through onDateSet.
     */
    private void showDatePicker() {
        datePicker = DatePickerDialog.newInstance(
                this,
                year,
                month - 1,
                day
        );
        datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
        datePicker.setTitle("选择日期");
        datePicker.show(activity.getSupportFragmentManager(), "Datepickerdialog");
        datePicker.setMaxDate(Calendar.getInstance());
    }

    private void loadOverview() {
        hour = Calendar.getInstance()
                .get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance()
                .get(Calendar.MINUTE);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // When the shown day is today the next-day button is disabled, so together with the picker
        // cap the shown day never passes today.
        if (todayYear == year && todayMonth == month && todayDay == day) {
            currentDayText.setText("今天");
            nextDayText.setEnabled(false);
        } else {
            currentDayText.setText(TimeFormatter.formatMonthDay(month, day));
            nextDayText.setEnabled(true);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the formatter receives 0 to 6.
        weekDayText.setText(TimeFormatter.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        contentFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        loading = true;

        Observable.create(new ObservableOnSubscribe<OverviewDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<OverviewDataResult> emitter) {
                // Runs on the IO thread and reads the year/month/day fields at the moment it
                // executes.
                OverviewDataResult result = new OverviewDataResult();
                result.recordAccumulates = RecordDbManager.getInstance().getDayAccumulation(year, month, day);
                int size = result.recordAccumulates.size();
                if (size > 0) {
                    // The first entry's minutes are taken as the maximum without scanning the
                    // rest, so the scale depends on the order the query returns; totalValue sums
                    // every entry, e.g. 90, 60 and 30 minutes give max 90 and total 180.
                    result.maxValue = result.recordAccumulates.get(0).getTotalMinites();
                    for (int i = 0; i < result.recordAccumulates.size(); i++) {
                        result.totalValue += result.recordAccumulates.get(i).getTotalMinites();
                    }
                    result.isSuccess = true;
                } else {
                    // An empty day is reported as failure, which leads to flipper page 2 rather
                    // than an empty list.
                    result.isSuccess = false;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<OverviewDataResult>() {
              @Override
              public void onSubscribe(Disposable d) {
                  // Kept so onDestroy can cancel the delivery.
                  disposables.add(d);
              }

              @Override
              public void onNext(OverviewDataResult result) {
                  if (result.isSuccess) {
                      recordAccumulates = result.recordAccumulates;
                      accumulateBinder.setMaxMinutes(result.maxValue);
                      accumulateBinder.setTotalMinutes(result.totalValue);
                      // The adapter holds this same Items instance from initViews, so it is
                      // refilled in place; the footer goes last to keep row positions aligned with
                      // recordAccumulates.
                      items.clear();
                      items.addAll(result.recordAccumulates);
                      items.add(new FooterItem());
                      adapter.notifyDataSetChanged();
                      contentFlipper.setDisplayedChild(0);
                  } else {
                      contentFlipper.setDisplayedChild(2);
                  }
                  loading = false;
              }

              @Override
              public void onError(Throwable e) {
                  // A query exception shows the same page as a day without records.
                  contentFlipper.setDisplayedChild(2);
                  loading = false;
              }

              @Override
              public void onComplete() {
                  loading = false;
              }
          });

    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_overview;
    }

    @Override
    public void initViews() {
        recyclerView = findView(ViewIds.recyclerView);
        adapter = new MultiTypeAdapter();
        items = new Items();
        accumulateBinder = new RecordAccumulateProvider2();
        // A row click opens the record list for that row's type on the shown day, passing the
        // 1-based month.
        accumulateBinder.setClickListener(new RecordAccumulateProvider2.RecordAccumulateClickListener() {

            @Override
            public void onItemClick(int position) {
                Bundle args = new Bundle();
                args.putInt("year", year);
                args.putInt("month", month);
                args.putInt("day", day);
                args.putLong("typeId", ((RecordAccumulate) recordAccumulates.get(position)).getTypeId());
                startActivityWithBundle(RecordListActivity.class, args);
            }
        });
        // Two item types are registered: accumulation rows and the trailing footer.
        adapter.register(RecordAccumulate.class, accumulateBinder);
        adapter.register(FooterItem.class, new EmptyProvider());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        preDayText = findView(ViewIds.tv_pre_day);
        nextDayText = findView(ViewIds.tv_next_day);
        currentDayText = findView(ViewIds.tv_current_day);
        weekDayText = findView(ViewIds.tv_week_day);
        changeDayLayout = findView(ViewIds.ll_change_day);
        contentFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        dayReportLayout = findView(ViewIds.ll_day_report);
        dayReportLayout.setOnClickListener(this);
        preDayText.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        changeDayLayout.setOnClickListener(this);
        // The day report entry starts hidden; openDayReport stays callable from outside.
        dayReportLayout.setVisibility(View.GONE);
        courseText = findView(ViewIds.tv_course);
        int animCount = preferenceManager.getLaunchCount();
        // The tutorial entry is shown for the first launches and shakes for the very first ones
        if (animCount <= 20) {
            courseText.setVisibility(View.VISIBLE);
            courseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(activity, "爱时间教程", "https://tutorial.example/album");
                }
            });
            if (animCount <= 5) {
                // Moves the text from 20 px left to 20 px right, 800 ms per sweep, reversing each
                // time; 1000 repeats give about 1001 sweeps, roughly 13 minutes.
                TranslateAnimation animation = new TranslateAnimation(-20, 20, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(800);
                animation.setRepeatCount(1000);
                animation.setRepeatMode(Animation.REVERSE);
                courseText.startAnimation(animation);
            }
        }
        bottomEntryView = findView(ViewIds.bottomEntryView);
        bottomEntryView.setBottomEntryListener(new BottomEntryView.BottomEntryListener() {
            @Override
            public void onAddClick() {
                TimeRecordActions.addRecordForDay(activity, year, month, day);
            }

            @Override
            public void onClockClick() {
                TimeRecordActions.startQuickTimer(activity);
            }

            @Override
            public void onEndClick() {
                TimeRecordActions.startSleepRecord(activity);
            }

            @Override
            public void onStartClick() {
                // When canUseBasic() returns true a dialog is shown and timing is not started;
                // otherwise sleep timing starts and the bar's texts are refreshed.
                if (VipUtils.canUseBasic()) {
                    VipUtils.showAdvancedDialog(activity, null);
                    return;
                }
                TimeRecordActions.startSleepTiming(activity);
                bottomEntryView.updateTexts();

            }

            @Override
            public void onTimingClick() {
                TimeRecordActions.finishTiming(activity);
            }
        });
        bottomEntryView.updateTexts();
        optionPicker = new TimeSelectDialog(new TimeSelectDialog.TimeSelectCallback() {
            @Override
            public void onTimeSelected(int hourIndex, int minuteIndex) {
                // The two indices pick entries from the hour and minute tables, which are joined
                // with a colon into the timing comment.
                TimingHelper.updateTimingComment(TimeTables.hours[hourIndex]+":"+TimeTables.minutes[minuteIndex]);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void initEvents() {
        // Captures today and loads it; a rollover calls this again after resetting the calendar,
        // so the today fields and the shown day both move to the new date.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        loadOverview();
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
    }

    /** Whether the calendar date differs from the day that was loaded. */
    private boolean isNewDay() {
        Calendar now = Calendar.getInstance();
        // Compares the clock with the stored today fields, so a new day, month or year each count
        // as a change.
        return now.get(Calendar.DAY_OF_MONTH) != todayDay || now.get(Calendar.MONTH) + 1 != todayMonth
                || now.get(Calendar.YEAR) != todayYear;
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Reload when the date has changed since the last load
        if (isLoaded() && !loading) {
            if (isNewDay()) {
                calendar = Calendar.getInstance();
                initEvents();
            }
        }
    }

    public void openDayReport() {
        DayReportActivity.launch(activity, year, month, day);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_pre_day) {
            // Calendar.add carries over month and year bounds: one day before January 1 is
            // December 31 of the prior year.
            calendar.add(Calendar.DATE, -1);
            loadOverview();
        } else if (id == ViewIds.tv_next_day) {
            calendar.add(Calendar.DATE, 1);
            loadOverview();
        } else if (id == ViewIds.ll_change_day) {
            showDatePicker();
        } else if (id == ViewIds.ll_day_report) {
            openDayReport();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the views exist, which is why every handler checks
        // isLoaded() before touching them.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Same rollover handling as onLazyResume; the bottom bar's duration is updated on every
        // refresh once views exist, even while a load is running.
        if (isLoaded() && !loading) {
            if (isNewDay()) {
                calendar = Calendar.getInstance();
                initEvents();
            }
        }
        if (isLoaded()) {
            bottomEntryView.updateDuration();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartTimeSet(StartTimeSetEvent event) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }

    public void shareRecords() {
        RecordShareActivity.launch(activity, ThemeUtils.getThemeColor(activity));
    }

    public void shareOverview() {
        OverviewShareActivity.launch(activity, year, month, day);
    }

    /**
     * These DateProvider getters report the shown day with the 1-based month.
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
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker hands back a 0-based month, which goes straight into the Calendar;
        // loadOverview then adds 1 when it copies it into the month field.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        loadOverview();
    }

    @Subscribe
    public void onEvent(SimpleEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomRefreshEvent event) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityChangedEvent event) {
        if (isLoaded()) {
            bottomEntryView.updateVisibility();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        // A change of record types reloads the shown day so that the rows reflect it.
        if (isLoaded()) {
            loadOverview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Any data change reloads the shown day rather than patching single rows.
        if (isLoaded()) {
            loadOverview();
        }
    }

}
