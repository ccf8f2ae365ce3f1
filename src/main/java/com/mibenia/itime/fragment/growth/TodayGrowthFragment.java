/*
 * Builds the daily growth screen, which lists the growth figures, the frequently used things and
 * the growth records for one date. A background query reads the totals and records from the
 * database managers and turns them into header objects. The fragment then places those objects
 * into one list that a multi-type adapter draws by class. EventBus events for records, timing,
 * settings and clock ticks start a reload or update the bottom entry view. A loading flag and the
 * stored "today" date decide when a new load may start.
 */
package com.mibenia.itime.fragment.growth;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.TimingStatusChangeEvent;

import event.BottomEntryUpdateEvent;
import event.BottomEntryVisibilityEvent;
import app.event2.BottomRefreshEvent;
import event.EntryRefreshEvent;
import app.event2.FrequentlyThingsChangedEvent;
import app.event2.GrowthRefreshEvent;
import event.RecordChangeEvent;
import app.event2.StartTimeSetEvent;
import event.TimeTickEvent;

import app.growth.model.Bounds;
import app.growth.model.EmptyBox;
import app.growth.model.FooterItem;
import app.growth.model.Timed;
import app.growth.model.Timestamp;

import app.growth.ui.GrowthFrequentlyProvider;
import app.growth.ui.GrowthTodayRecordProvider;
import app.growth.ui.GrowthTopProvider;

import app.provider.EmptyBoxProvider;
import app.provider.EmptyProvider;
import app.provider.GrowthFrequentlyThingsProvider;
import app.provider.GrowthRecordProvider;
import app.provider.StringTitleProvider;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.mibenia.itime.utils.ToastUtils;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.result.TodayGrowthDataResult;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.frequentyle.AllFrequentlyThingsActivity;
import com.mibenia.itime.ui.growth.GrowthDayTargetSettingActivity;
import com.mibenia.itime.ui.growth.GrowthMainActivity;
import com.mibenia.itime.ui.growth.GrowthValueSettingActivity;
import com.mibenia.itime.ui.time.TimingActivity;
import com.mibenia.itime.utils.GrowthCalculator;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.time.BottomEntryView;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads data lazily through the base class hooks. initViews sets up views and adapters, initEvents
 * stores today's date and runs the first load, and onDestroy unregisters from EventBus and
 * disposes pending loads.
 */
public class TodayGrowthFragment extends BaseLazyFragment {

    /**
     * Header object from the latest finished load; it is also the first entry in items.
     */
    private Bounds growthTopBean;
    /**
     * Source of the displayed year, month and day. It is replaced with a new instance only when
     * the day has changed, so between reloads it keeps the date it was created on.
     */
    private Calendar calendar = Calendar.getInstance();
    private Items items;
    private MultiTypeAdapter adapter;
    private TextView oneMinuteValueText;
    private TextView totalGrowthText;
    private TextView futureDateText;
    /**
     * True while a load is in flight. Resume, tick, growth refresh and entry refresh handlers skip
     * reloading while it is set.
     */
    private boolean loading = false;
    /**
     * Lets only the first load switch the flipper to its loading child and start the flipping
     * image.
     */
    private boolean firstLoad = true;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private BottomEntryView bottomEntryView;
    private RecyclerView recyclerView;
    private GrowthTopProvider growthTargetBinder;

    private TextView titleText;
    private ConstraintLayout futureWalletLayout;
    private ImageView allToggleButton;
    private Toolbar toolbar;
    private boolean futureWalletMode;

    private CompositeDisposable disposables;
    /**
     * Clock time captured by updateDateAndLoad and read by the background load to compute the
     * minutes left in the day.
     */
    private int currentHour;
    private int currentMinute;
    /**
     * The date that counts as today, with a 1-based month; isDayChanged compares the current clock
     * against it.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * The date whose records are loaded, with a 1-based month, copied from calendar on every
     * reload.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Kept as a field so each load can push the remaining growth into its elapsedTime before the
     * list is redrawn.
     */
    private GrowthFrequentlyThingsProvider frequentlyThingsBinder;

    /**
     * Shows either the future wallet layout or the flipper, never both, and sets the matching
     * title; it reads the current futureWalletMode value.
     */
    private void refreshTitle() {
        if (futureWalletMode) {
            futureWalletLayout.setVisibility(View.VISIBLE);
            viewFlipper.setVisibility(View.GONE);
            titleText.setText("未来钱包");
        } else {
            futureWalletLayout.setVisibility(View.GONE);
            viewFlipper.setVisibility(View.VISIBLE);
            titleText.setText("今日成长");
        }
    }

    /**
     * Runs the database reads on the io scheduler and delivers one result to the main thread,
     * where handleResult rebuilds items. The year, month, day, hour and minute fields are read
     * when the background work runs, so they must be set before this is called.
     */
    private void loadTodayGrowth() {
        loading = true;
        if (firstLoad) {
            firstLoad = false;
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }

        Observable.create(new ObservableOnSubscribe<TodayGrowthDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TodayGrowthDataResult> emitter) {
                TodayGrowthDataResult result = new TodayGrowthDataResult();
                Bounds topBean = new Bounds();
                // Clears the result's record list before it is filled; all later counts and sums
                // use only this load's records.
                result.mRecordList.clear();
                Timestamp timestamp = new Timestamp();
                result.totalGrowth = RecordDbManager.getInstance().getTotalGrowth();
                result.frequentlyThings = FrequentlyThingsDbManager.getInstance().getFrequentlyThingsByStatus(0);
                ArrayList<Record> recordList = RecordDbManager.getInstance().getGrowthTimeLineRecord(
                    year, month, day
                );
                // Sums growth into left and minutes into top over every record. Two records worth
                // 30 and 50 growth over 25 and 40 minutes give left 80 and top 65. With no records
                // both stay at their initial values and isSuccess is false.
                if (recordList.size() > 0) {
                    result.mRecordList.addAll(recordList);
                    for (Record record : recordList) {
                        topBean.left += GrowthCalculator.calculateRecordGrowth(record);
                        topBean.top += record.getIntervalMinites();
                    }
                    result.isSuccess = true;
                } else {
                    result.isSuccess = false;
                }
                // Minutes left in the day
                topBean.right = 1440 - (currentHour * 60 + currentMinute);
                topBean.bottom = preferenceManager.getGrowthDayTarget();
                // Growth still needed to reach the day target; with target 500 and left 320 this
                // is 180, and it can go negative once the target is passed.
                timestamp.time = preferenceManager.getGrowthDayTarget() - topBean.left;

                result.todayGrowthTopBean = topBean;
                result.growthFrequentlyThingsTitleBean = timestamp;
                // Carries the same growth and minute sums to the title row above the record list.
                Timed timed = new Timed();
                timed.time = topBean.left;
                timed.count = topBean.top;
                result.growthTodayRecordTitleBean = timed;

                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.Observer<TodayGrowthDataResult>() {

                private Disposable subscription;

                // Adds the subscription to the shared composite so onDestroy can cancel a load
                // still in flight.
                @Override
                public void onSubscribe(Disposable disposable) {
                    subscription = disposable;
                    disposables.add(disposable);
                }

                @Override
                public void onNext(TodayGrowthDataResult result) {
                    handleResult(result);
                }

                // Clears loading and removes the subscription from the composite on error. The
                // list and flipper are left as they were.
                @Override
                public void onError(Throwable throwable) {
                    loading = false;
                    disposables.delete(subscription);
                }

                @Override
                public void onComplete() {
                    loading = false;
                    disposables.delete(subscription);
                }

                // Rebuilds the list in a fixed order: top bounds, the frequently things title, the
                // frequently things or a tip string when there are none, the records title, and
                // then the records plus a footer or a single empty box. The adapter chooses each
                // row's provider by the item's class, so every class added here must be registered
                // in initViews.
                private void handleResult(TodayGrowthDataResult result) {
                    items.clear();
                    growthTopBean = result.todayGrowthTopBean;
                    items.add(growthTopBean);
                    // Set before notifyDataSetChanged so the frequently things rows drawn by the
                    // redraw use this load's remaining growth.
                    frequentlyThingsBinder.elapsedTime = result.growthFrequentlyThingsTitleBean.time;
                    items.add(result.growthFrequentlyThingsTitleBean);
                    if (result.frequentlyThings.size() == 0) {
                        items.add("在这里添加一些重要的事，你只需1~2次点击就可以完成记录；同样的一段时间，花在不同的事情上，在未来会产生不同的价值；你需要把时间花在这些真正重要的事情上，来提升时间的价值。由于记录这些事情比其他事情更方便，潜移默化的让你多做这些事。"
                        );
                    } else {
                        items.addAll(result.frequentlyThings);
                    }
                    items.add(result.growthTodayRecordTitleBean);
                    if (result.mRecordList.size() == 0) {
                        items.add(new EmptyBox());
                    } else {
                        items.addAll(result.mRecordList);
                        items.add(new FooterItem());
                    }
                    totalGrowthText.setText(String.valueOf(result.totalGrowth));
                    adapter.notifyDataSetChanged();
                    // Child 0 holds the list, so this replaces the loading view after the first
                    // load.
                    viewFlipper.setDisplayedChild(0);
                    loading = false;
                }
            });
    }

    /**
     * Gives the fragment an empty arguments bundle; the fragment reads no arguments itself.
     */
    public static TodayGrowthFragment newInstance() {
        Bundle args = new Bundle();
        TodayGrowthFragment fragment = new TodayGrowthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to match the 1-based todayMonth.
     */
    private boolean isDayChanged() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != todayYear
                || now.get(Calendar.MONTH) + 1 != todayMonth
                || now.get(Calendar.DAY_OF_MONTH) != todayDay;
    }

    /**
     * Does nothing until the fragment is loaded and while a load runs. After midnight it moves
     * today and the viewed date to the new day. Otherwise it reloads only when the viewed date is
     * today, so a past date is not reloaded on every tick.
     */
    private void refreshIfDateChanged() {
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                resetDateAndLoad();
            } else if (
                todayYear == year && todayMonth == month && todayDay == day) {
                updateDateAndLoad();
            }

        }

    }

    /**
     * Refreshes the clock fields and the viewed date, sets the future date label, then starts the
     * load that reads them.
     */
    private void updateDateAndLoad() {
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // Month is stored 1-based here as well, so year, month and day compare directly with the
        // today fields.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The future date is shown seven years ahead
        int version = year + 7;
        // The label shows the viewed month and day in the year seven past the viewed year, in
        // Chinese date format.
        futureDateText.setText("(" + TimeFormatter.formatDateChinese(version, month, day) + ")");

        loadTodayGrowth();
    }

    /**
     * Registers for EventBus events and creates the composite that load subscriptions are added to
     * and removed from.
     */
    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();

    }

    /**
     * Resets the dates and reloads when the day has passed; otherwise it reloads the current date
     * on every resume, unless a load is still running.
     */
    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                resetDateAndLoad();
            } else {
                updateDateAndLoad();
            }
        }


    }


    @Override
    public int getLayoutId() {
        return Layouts.fragment_today_growth;
    }

    /**
     * Records today's date before the first load so that isDayChanged and refreshIfDateChanged
     * have a reference date.
     */
    @Override
    public void initEvents() {
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        updateDateAndLoad();
    }

    /**
     * Looks up the views, wires the click handlers and menu, and registers one provider per item
     * class with the adapter. It also reads the future wallet mode and bottom entry visibility
     * from preferences.
     */
    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        titleText = findView(ViewIds.tv_title);
        futureWalletLayout = findView(ViewIds.cl_future);
        oneMinuteValueText = findView(ViewIds.tv_one_minute_value);
        totalGrowthText = findView(ViewIds.tv_total_growth);
        futureDateText = findView(ViewIds.tv_future_date);

        // The stored one-minute value is divided by 100 before it is formatted into the label;
        // BottomRefreshEvent reapplies the same formatting.
        oneMinuteValueText.setText(
            String.format("一分钟成长价值%s元", preferenceManager.getOneMinuteGrowthValue() / 100));
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));

        oneMinuteValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrowthValueSettingActivity.start(activity);
            }
        });
        findView(ViewIds.iv_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View header) {
                PopupMenu popupMenu = new PopupMenu(activity, header);
                getActivity().getMenuInflater().inflate(MenuIds.menu_growth, popupMenu.getMenu());
                // The check mark reflects the stored preference each time the menu is built, so it
                // stays in sync with changes made elsewhere.
                popupMenu.getMenu().findItem(ViewIds.action_show_bottom_entry)
                    .setChecked(preferenceManager.isShowGrowRecordEntry());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == ViewIds.action_course) {
                            WebViewActivity.start(activity, "成长功能",
                                "https://articles.example/growth-course");
                        } else if (itemId == ViewIds.action_search) {
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showAdvancedDialog(activity,null);
                            } else {
                                GrowthMainActivity.launch(activity);
                            }
                        } else if (itemId == ViewIds.action_growth_target) {
                            GrowthDayTargetSettingActivity.start(activity);
                        } else if (itemId == ViewIds.action_growth_value) {
                            GrowthValueSettingActivity.start(activity);
                        } else if (itemId == ViewIds.action_frequently_things) {
                            AllFrequentlyThingsActivity.start(activity);
                        } else if (itemId == ViewIds.action_show_bottom_entry) {
                            // The new state is taken from the preference rather than the item. The
                            // event it posts is also handled by this fragment, which applies the
                            // visibility.
                            boolean newChecked = !preferenceManager.isShowGrowRecordEntry();
                            item.setChecked(newChecked);
                            preferenceManager.setShowGrowRecordEntry(newChecked);
                            EventBus.getDefault().post(new BottomEntryVisibilityEvent());
                        }
                        // Returning false does not mark the click as consumed by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });


        allToggleButton = findView(ViewIds.iv_all);
        // The mode is persisted, so the screen reopens in the last mode chosen with the toggle.
        futureWalletMode = preferenceManager.isFutureWalletMode();

        refreshTitle();
        allToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode, saves it, and redraws the title and layouts in one step.
                futureWalletMode = !futureWalletMode;
                preferenceManager.setFutureWalletMode(futureWalletMode);
                refreshTitle();
            }
        });
        recyclerView = findView(ViewIds.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();

        growthTargetBinder = new GrowthTopProvider();
        growthTargetBinder.setListener(new GrowthTopProvider.TopClickCallback() {
            @Override
            public void onClicked() {
                GrowthDayTargetSettingActivity.start(activity);
            }
        });

        findView(ViewIds.tv_growth_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(activity, "通往财富自由之路",
                    "https://articles.example/growth-album");
            }
        });

        // Record rows open the edit path for the record's own date, not the date shown in the
        // list.
        GrowthRecordProvider growthRecordProvider = new GrowthRecordProvider();
        growthRecordProvider.setListener(new GrowthRecordProvider.RecordClickListener() {
            @Override
            public void onRecordClick(Record record) {
                TimeRecordActions.editRecordOrOpenDialog(
                    activity,
                    record,
                    record.getYear(),
                    record.getMonth(),
                    record.getDay()
                );


            }
        });
        frequentlyThingsBinder = new GrowthFrequentlyThingsProvider();
        frequentlyThingsBinder.setListener(
            new GrowthFrequentlyThingsProvider.FrequentlyThingsClickListener() {
                @Override
                public void onTimerStartClick(int position, FrequentlyThings frequentlyThings) {
                    TimingHelper.startFrequentTiming(activity, frequentlyThings);
                }

                @Override
                public void onItemClick(int position, FrequentlyThings frequentlyThings) {
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minute = Calendar.getInstance().get(Calendar.MINUTE);
                    // The hour and minute index the TimeTables arrays, so hour must be within 0 to
                    // 23 and minute within 0 to 59, as Calendar returns them.
                    String startText = TimeTables.hours[hour] + ":" + TimeTables.minutes[minute];
                    // Only one timing can run. Instead of starting another, this opens the running
                    // one with its stored type and sub type.
                    if (TimingHelper.isTimingRunning()) {
                        ToastUtils.show(activity, "已经有任务正在计时中...");
                        long typeId = preferenceManager.getTimingInvestId();
                        long subTypeId = preferenceManager.getTimingSubInvestId();
                        if (activity != null) {
                            TimingActivity.start(activity, typeId, subTypeId);
                        }
                    } else {
                        // When the running count is a plan, the timing state is refreshed before
                        // the comment timing starts. The tapped thing is applied after the timing
                        // has started.
                        if (TimingHelper.isCountingPlan()) {
                            TimingHelper.refreshTimingState();
                        }
                        TimingHelper.startCommentTiming(startText);
                        TimingHelper.applyFrequentThings(frequentlyThings);

                    }

                }
            }
        );
        // Each class that handleResult puts into items needs a provider here: String,
        // FrequentlyThings, Record, Bounds, FooterItem, EmptyBox, Timestamp and Timed.
        adapter.register(String.class, new StringTitleProvider(Layouts.provider_custom_tip));
        adapter.register(FrequentlyThings.class, frequentlyThingsBinder);
        adapter.register(Record.class, growthRecordProvider);
        adapter.register(Bounds.class, growthTargetBinder);
        adapter.register(FooterItem.class, new EmptyProvider());
        adapter.register(EmptyBox.class, new EmptyBoxProvider());

        GrowthFrequentlyProvider growthFrequentlyProvider = new GrowthFrequentlyProvider();
        growthFrequentlyProvider.setListener(new GrowthFrequentlyProvider.ItemClickCallback() {
            @Override
            public void onClicked() {
                AllFrequentlyThingsActivity.start(getActivity());
            }
        });
        adapter.register(Timestamp.class, growthFrequentlyProvider);

        adapter.register(Timed.class, new GrowthTodayRecordProvider());
        // The adapter keeps the same Items instance; handleResult mutates it in place and then
        // calls notifyDataSetChanged.
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
        bottomEntryView = findView(ViewIds.bottomEntryView);
        // Each bottom entry action is passed to TimeRecordActions. The add action uses the viewed
        // date.
        bottomEntryView.setBottomEntryListener(new BottomEntryView.BottomEntryListener() {
            @Override
            public void onAddClick() {
                TimeRecordActions.addRecordForDay(activity, year, month, day);
            }

            @Override
            public void onTimingClick() {
                TimeRecordActions.finishTiming(activity);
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
                // The entry texts are refreshed right away so the view shows the new timing state
                // without waiting for an event.
                TimeRecordActions.startSleepTiming(activity);
                bottomEntryView.updateTexts();
            }
        });
        bottomEntryView.updateTexts();
        // Initial visibility comes from the same preference that the menu toggle and
        // BottomEntryVisibilityEvent use.
        bottomEntryView.setVisibility(preferenceManager.isShowGrowRecordEntry() ? View.VISIBLE : View.GONE);
    }

    /**
     * Unregisters first so no event can start a load after the pending subscriptions have been
     * disposed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    /**
     * Reformats the one-minute value label after the setting changes, once the views exist.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(BottomRefreshEvent bottomRefreshEvent) {
        if (isLoaded()) {
            oneMinuteValueText.setText(
                String.format("一分钟成长价值%s元", preferenceManager.getOneMinuteGrowthValue() / 100));
        }

    }
    /**
     * Reloads on any record change without checking loading, so a second load can start while one
     * is running.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )

    public void onRecordChangeEvent(RecordChangeEvent event) {
        if(isLoaded()) {
            updateDateAndLoad();
        }
    }
    /**
     * Moves the today fields to the current date and reloads. It does not reset calendar, so
     * callers that switch day replace calendar first.
     */
    public void resetDateAndLoad() {
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        updateDateAndLoad();

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(StartTimeSetEvent startTimeSetEvent) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }

    /**
     * Entry texts always refresh once loaded; a reload follows only when no load is running.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(EntryRefreshEvent entryRefreshEvent) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
        if (isLoaded() && !loading) {
            updateDateAndLoad();
        }
    }

    /**
     * Lets the bottom entry view recompute which of its own parts to show.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(BottomEntryUpdateEvent updateEvent) {
        if (isLoaded()) {
            bottomEntryView.updateVisibility();
        }

    }

    /**
     * Applies the stored show or hide preference to the whole bottom entry view.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(BottomEntryVisibilityEvent visibilityEvent) {
        if (isLoaded()) {
            bottomEntryView.setVisibility(preferenceManager.isShowGrowRecordEntry() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads only if the day changed or today's date is shown; see refreshIfDateChanged.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(GrowthRefreshEvent refreshEvent) {
        refreshIfDateChanged();
    }

    /**
     * On each clock tick it checks for a date change and updates the running duration in the
     * bottom entry.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(TimeTickEvent tickEvent) {
        refreshIfDateChanged();
        if (isLoaded()) {
            bottomEntryView.updateDuration();
        }
    }

    /**
     * Reloads so the frequently things rows match the database; the loading flag is not checked.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(FrequentlyThingsChangedEvent timeEvent) {
        if (isLoaded()) {
            updateDateAndLoad();
        }
    }
    /**
     * Reloads when timing starts or stops, so new records and totals appear; the loading flag is
     * not checked.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(TimingStatusChangeEvent timeEvent) {
        if (isLoaded()) {
            updateDateAndLoad();
        }
    }


}
