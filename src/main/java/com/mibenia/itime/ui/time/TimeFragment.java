/*
 * Shows one selected day of time records in a RecyclerView, either as a timeline (a segment chart
 * plus the record list) or as a per-type overview of minutes. The calendar field holds the chosen
 * date. Every navigation path moves it and then calls updateDateText, which copies it into the
 * selected fields, sets the title and calls loadTimelineData. That load builds a
 * TimeLineDataResult on a new thread, and handleResult rebuilds the adapter items from it on the
 * main thread. EventBus events, registered in initData and unregistered in onDestroy, trigger the
 * same reload; most handlers skip it while the loading flag is set.
 */
package com.mibenia.itime.ui.time;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.OverviewTopData;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.fragment.dialog.PlanTimelineDatePickerDialog;
import com.mibenia.itime.result.TimeLineDataResult;
import com.mibenia.itime.ui.AccumulateActivity;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.NewSearchActivity;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.WeekTimeActivity;
import com.mibenia.itime.ui.box.BoxMainActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.morning.SleepAnalysisActivity;
import com.mibenia.itime.ui.share.TimeLineShareActivity;
import com.mibenia.itime.ui.summary.SummaryHistoryActivity;
import com.mibenia.itime.ui.summary.YearSummaryActivity;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TimeSegment;
import com.mibenia.itime.view.time.BottomEntryView;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.model.DayListHolder;
import app.growth.model.EmptyBox;
import app.growth.model.EventListHolder;
import app.growth.model.FooterItem;
import app.growth.model.MemoListHolder;
import app.growth.model.SpiralItem;
import app.growth.model.StringPair;

import app.provider.CircularTimeProvider;
import app.provider.DoorTimelineProvider;
import app.provider.DoubleCircleTimeProvider;
import app.provider.EmptyBoxProvider;
import app.provider.EmptyProvider;
import app.provider.NoticeArtProvider;
import app.provider.OverviewTopProvider;
import app.provider.RecordAccumulateProvider;
import app.provider.SpiralProvider;
import app.provider.TimeLineRecordProvider;

import event.BottomEntryStateEvent;
import app.event2.BottomRefreshEvent;
import app.event2.CountHolder;
import event.DataChangedEvent;
import event.RecordChangeEvent;
import app.event2.StartTimeSetEvent;
import event.TimeTickEvent;
import app.event2.AccumulateTypeChangedEvent;

import app.event.TimingStatusChangeEvent;

import app.checkin.MorningCheckIn;
import app.time.TimeFragmentCallback;
import app.shape.CircleShape;
import callback.SelectedTabProvider;

import com.mibenia.itime.utils.ToastUtils;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.mibenia.itime.R;
import guide.GuideListener;
import guide.GuideSequence;

import target.GuideTarget;

public class TimeFragment extends BaseLazyFragment {

    /**
     * Creates the fragment with an empty argument Bundle, so nothing is passed in; the date starts
     * at today in initEvents.
     */
    public static TimeFragment newInstance() {
        Bundle args = new Bundle();
        TimeFragment fragment = new TimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened both by the course menu item and by the tutorial card that handleResult places at the
     * top of the timeline.
     */
    private String courseUrl = "https://mp.weixin.qq.com/mp/appmsgalbum?__biz=YOUR_BIZ_ID&action=getalbum&album_id=YOUR_ALBUM_ID";

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter. handleResult clears and refills it on every load, and
     * the notice close handler removes single entries from it.
     */
    private Items items;
    private BottomEntryView bottomEntryView;

    @Override
    public int getLayoutId() {
        return Layouts.fragment_time;
    }

    /**
     * The selected date, with a 1-based month. updateDateText recomputes these from calendar, and
     * click handlers and loadTimelineData read them.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * The date treated as today, also with a 1-based month. isDayChanged compares the clock
     * against it, and the next-day button uses it to stop at today.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Source of truth for the selected date: the previous-day, next-day and date-picker handlers
     * move it, and updateDateText derives the selected fields from it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Set at the start of loadTimelineData and cleared when the result is handled or the load
     * fails. Event handlers that check it drop the reload rather than queue it.
     */
    private boolean loading = false;
    /**
     * Chooses between the per-type overview and the timeline in handleResult; it is read from
     * preferences in initViews and flipped by the switch button.
     */
    private boolean overviewMode = false;

    @Override
    public void initEvents() {
        // Today and the selected date start out equal. Calendar is reset to now, so updateDateText
        // derives the same date and starts the first load; the +1 turns Calendar's 0-based month
        // into the 1-based form used throughout.
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        calendar = Calendar.getInstance();
        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
        updateDateText();
    }

    private Toolbar toolbar;

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        dateText = findView(ViewIds.tv_title);
        View topLayout = findView(ViewIds.ll_top);
        SystemBarsHelper.applyStatusBarPadding(topLayout);
        recyclerView = findView(ViewIds.recyclerView);
        items = new Items();
        adapter = new MultiTypeAdapter();
        // By the registrations below, this provider draws MemoListHolder rows, the door provider
        // draws EventListHolder rows and the double-circle provider draws DayListHolder rows. All
        // three forward a tapped segment to onTimeItemClick, while the spiral provider gets a
        // TimeFragmentCallback instead.
        CircularTimeProvider timeLineProvider = new CircularTimeProvider();
        timeLineProvider.setListener(timeSegment -> onTimeItemClick(timeSegment));
        SpiralProvider timeLineProvider5 = new SpiralProvider();
        timeLineProvider5.setListener(new TimeFragmentCallback(this));
        DoorTimelineProvider timeLineProvider2 = new DoorTimelineProvider();
        timeLineProvider2.setListener(timeSegment -> onTimeItemClick(timeSegment));
        DoubleCircleTimeProvider timeLineProvider7 = new DoubleCircleTimeProvider();
        timeLineProvider7.setListener(timeSegment -> onTimeItemClick(timeSegment));
        TimeLineRecordProvider timeLineRecordProvider = new TimeLineRecordProvider();
        timeLineRecordProvider.setOnRecordClickListener(new TimeLineRecordProvider.OnRecordClickListener() {
            @Override
            public void onRecordClick(Record record, int position) {
                // Tapping a record in the list edits it in the context of the currently selected
                // date.
                TimeRecordActions.editRecordOrOpenDialog(activity, record,
                        selectedYear, selectedMonth, selectedDay);
            }
        });

        accumulateHolder = new RecordAccumulateProvider();
        accumulateHolder.setOnItemClickListener(recordAccumulate -> {
            // Rows of type -2 ignore taps. Any other row opens the record list for its type on the
            // selected date, with the month passed 1-based.
            if (recordAccumulate.getTypeId() != -2) {
                Bundle bundle = new Bundle();
                bundle.putInt("year", selectedYear);
                bundle.putInt("month", selectedMonth);
                bundle.putInt("day", selectedDay);
                bundle.putLong("typeId", recordAccumulate.getTypeId());
                startActivityWithBundle(RecordListActivity.class, bundle);
            }
        });
        OverviewTopProvider accumulateHolder2 = new OverviewTopProvider();
        adapter.register(OverviewTopData.class, accumulateHolder2);
        adapter.register(RecordAccumulate.class, accumulateHolder);
        adapter.register(EventListHolder.class, timeLineProvider2);
        adapter.register(MemoListHolder.class, timeLineProvider);
        adapter.register(SpiralItem.class, timeLineProvider5);
        adapter.register(DayListHolder.class, timeLineProvider7);
        adapter.register(Record.class, timeLineRecordProvider);
        adapter.register(FooterItem.class, new EmptyProvider());
        adapter.register(EmptyBox.class, new EmptyBoxProvider());
        NoticeArtProvider noticeArtProvider = new NoticeArtProvider();
        noticeArtProvider.setListener(new NoticeArtProvider.NoticeListener() {
            @Override
            public void onCloseClick(int index) {
                // index is the card's position in items, so the list and the adapter stay in step
                // only because both are updated here with the same index.
                preferenceManager.setNeedRefresh(true);
                items.remove(index);
                adapter.notifyItemRemoved(index);
            }

            @Override
            public void onItemClick(StringPair item) {
                WebViewActivity.start(activity, item.first, item.second);
            }
        });
        adapter.register(StringPair.class, noticeArtProvider);


        // The adapter keeps this same Items instance, so later clear and add calls on items need
        // only a notify to show.
        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);

        bottomEntryView = findView(ViewIds.bottomEntryView);
        bottomEntryView.setBottomEntryListener(new BottomEntryView.BottomEntryListener() {
            @Override
            public void onAddClick() {
                // 点击添加图标
                TimeRecordActions.addRecordForDay(activity, selectedYear, selectedMonth,
                    selectedDay);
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
            public void onStartClick() {
                TimeRecordActions.startSleepRecord(activity);
            }

            @Override
            public void onEndClick() {
                // When canUseBasic returns true, the advanced dialog is shown and sleep timing is
                // not started; onTimeItemClick applies the same check to sleep segments.
                if (VipUtils.canUseBasic()) {
                    VipUtils.showAdvancedDialog(activity, null);
                    return;
                }
                TimeRecordActions.startSleepTiming(activity);
            }
        });
        bottomEntryView.updateTexts();
        // Visibility follows the stored preference; a CountHolder with value 2 reapplies it later.
        bottomEntryView.setVisibility(preferenceManager.isBottomEntryShown() ? View.VISIBLE : View.GONE);
        overviewMode = preferenceManager.isOverviewMode();

        // Flipping the mode persists the choice and reloads through updateDateText, so
        // handleResult rebuilds the items for the new mode.
        findView(ViewIds.iv_switch).setOnClickListener(v -> {
            overviewMode = !overviewMode;
            preferenceManager.setOverviewMode(overviewMode);
            updateDateText();
        });
        findView(ViewIds.iv_accumulate).setOnClickListener(v -> {
            AccumulateActivity.start(activity);
        });
        // The popup is rebuilt on every tap, so the check marks on the four toggle items always
        // reflect the current preferences.
        findView(ViewIds.iv_more).setOnClickListener(v -> {
            // 弹出栏
            PopupMenu popupMenu = new PopupMenu(activity, v);
            getActivity().getMenuInflater().inflate(MenuIds.menu_timeline, popupMenu.getMenu());
            Menu menu = popupMenu.getMenu();
            MenuItem sortItem = menu.findItem(ViewIds.action_sort);
            sortItem.setChecked(preferenceManager.isSortReversed());

            MenuItem hideItem = menu.findItem(ViewIds.action_hide_un_record);
            hideItem.setChecked(preferenceManager.isHideUnrecorded());

            MenuItem bottomItem = menu.findItem(ViewIds.action_show_bottom_entry);
            bottomItem.setChecked(preferenceManager.isBottomEntryShown());

            MenuItem timeLastItem = menu.findItem(ViewIds.action_time_last);
            timeLastItem.setChecked(preferenceManager.isTimeLast());
            // 菜单项点击事件处理
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Every branch except the box item falls through to return false.
                    int id = item.getItemId();
                    if (id == ViewIds.action_course) {
                        WebViewActivity.start(activity, "时间管理秘籍", courseUrl);
                    } else if (id == ViewIds.action_box) {
                        BoxMainActivity.start(activity);
                        return true;
                    } else if (id == ViewIds.action_sleep_summary) {
                        // The summary, note, search and week items share one pattern: when
                        // canUseBasic returns true, a dialog is shown instead of opening the
                        // screen.
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                        } else {
                            SummaryHistoryActivity.start(activity);
                        }
                    } else if (id == ViewIds.action_month_summary) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                        } else {
                            YearSummaryActivity.start(activity, 1);
                        }
                    } else if (id == ViewIds.action_year_summary) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                        } else {
                            YearSummaryActivity.start(activity, 0);
                        }
                    } else if (id == ViewIds.action_search) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showAdvancedDialog(activity, null);
                        } else {
                            NewSearchActivity.start(activity);
                        }
                    } else if (id == ViewIds.action_note) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                        } else {
                            NoteListActivity.launch(activity);
                        }
                    } else if (id == ViewIds.action_flip_clock) {
                        FlipClockActivity.launch(activity);
                    } else if (id == ViewIds.action_app_widget) {
                        AppWidgetGuideActivity.start(activity);
                    } else if (id == ViewIds.action_sort) {
                        // Each toggle flips its stored preference and posts a CountHolder. It
                        // posts 0 for sort order, and 1 for hiding unrecorded items or the
                        // time-last option; both make onEvent(CountHolder) reload the day. It
                        // posts 2 for the bottom entry, which only changes that view's visibility.
                        boolean checked = !preferenceManager.isSortReversed();
                        item.setChecked(checked);
                        preferenceManager.setSortReversed(checked);
                        EventBus.getDefault().post(new CountHolder(0));
                    } else if (id == ViewIds.action_hide_un_record) {
                        boolean checked = !preferenceManager.isHideUnrecorded();
                        item.setChecked(checked);
                        preferenceManager.setHideUnrecorded(checked);
                        EventBus.getDefault().post(new CountHolder(1));
                    } else if (item.getItemId() == ViewIds.action_show_bottom_entry) {
                        boolean checked = !preferenceManager.isBottomEntryShown();
                        item.setChecked(checked);
                        preferenceManager.setBottomEntryShown(checked);
                        EventBus.getDefault().post(new CountHolder(2));
                    } else if (id == ViewIds.action_timeline_share) {
                        shareRecord();
                    } else if (id == ViewIds.action_timeline_share2) {
                        shareTimeLineImage();
                    } else if (id == ViewIds.action_morning) {
                        MorningCheckIn.showMorningCheckDialog(activity);
                    } else if (id == ViewIds.action_morning_analysis) {
                        MorningAnalysisActivity.start(activity);
                    } else if (id == ViewIds.action_feedback) {
                        WebViewActivity.start(activity, "有话要说", "https://support.qq.com/product/YOUR_PRODUCT_ID");
                    } else if (id == ViewIds.action_timeline_week) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showAdvancedDialog(activity, null);
                        } else {
                            startActivity(WeekTimeActivity.class);
                        }
                    } else if (id == ViewIds.action_time_last) {
                        boolean checked = !preferenceManager.isTimeLast();
                        item.setChecked(checked);
                        preferenceManager.setTimeLast(checked);
                        EventBus.getDefault().post(new CountHolder(1));
                    } else if (id == ViewIds.action_set_timeline) {
                        SetTimeLineActivity.start(activity, selectedYear, selectedMonth, selectedDay);
                    } else if (id == ViewIds.action_set_overview) {
                        SetOverviewActivity.start(activity, selectedYear, selectedMonth, selectedDay);
                    } else if (id == ViewIds.action_sleep_analysis) {
                        SleepAnalysisActivity.launch(activity);
                    } else if (id == ViewIds.action_start_sleep) {
                        TimeRecordActions.toggleSleep(activity, null);
                    }

                    return false;
                }
            });
            popupMenu.show();
        });
        findView(ViewIds.iv_pre).setOnClickListener(v -> {
            // 刷新数据
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            updateDateText();
        });
        findView(ViewIds.iv_next).setOnClickListener(v -> {
            // Forward steps stop at today. The check uses the selected fields against the stored
            // today, not the live clock.
            if (todayYear == selectedYear
                    && todayMonth == selectedMonth
                    && todayDay == selectedDay) {
                ToastUtils.show(activity, "明天还未到来~");
                return;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            updateDateText();
        });
        dateText.setOnClickListener(v -> showDatePicker());
    }

    private void showDatePicker() {
        // Nothing is shown when the fragment is not attached to an activity.
        if (activity == null) return;
        PlanTimelineDatePickerDialog dialog = PlanTimelineDatePickerDialog.newInstance(selectedYear, selectedMonth, selectedDay,
                Calendar.getInstance(), PlanTimelineDatePickerDialog.DotMode.TIME_RECORD);
        dialog.setOnDateSetListener(new PlanTimelineDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // The picker reports a 1-based month, so 1 is subtracted for Calendar.MONTH: a
                // pick of March 15 sets MONTH 2 and DATE 15.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, day);
                updateDateText();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "PlanTimelineDatePicker");
    }

    private void onTimeItemClick(TimeSegment timeSegment) {
        Record record = timeSegment.record;
        // Segments of type -2 start sleep timing, behind the same canUseBasic dialog as the bottom
        // end button. All others are edited like list rows.
        if (record.getTypeId() != -2) {
            TimeRecordActions.editRecordOrOpenDialog(activity, record,
                    selectedYear, selectedMonth, selectedDay);
        } else {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
                return;
            }
            TimeRecordActions.startSleepTiming(activity);
        }
    }

    private TextView dateText;

    private void updateDateText() {
        // Calendar is read first, so any caller that moved it gets matching selected fields. The
        // load at the end runs even when building the title fails.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // The date is formatted and parsed back, and millisFromNow measures that parsed Date
            // against now. A day count of -1 gives the yesterday label and 0 the today label;
            // otherwise month and day are shown, e.g. month 3, day 15 gives "3月15日".
            String todayDate = TimeFormatter.formatDate(calendar.getTime());
            Date date = TimeFormatter.parseDate(todayDate);
            long milliseconds = DateTextUtils.millisFromNow(date);
            int pastDays = DateTextUtils.millisToDays(milliseconds);
            if (pastDays == -1) {
                dateText.setText("昨天");
            } else if (pastDays == 0) {
                dateText.setText("今天");
            } else {
                dateText.setText(String.format("%s月%s日", selectedMonth, selectedDay));
            }
        } catch (Exception e) {

        }
        // Runs on every date change, mode switch and event-driven refresh, since all of them pass
        // through here.
        loadTimelineData();
    }

    public void resetToToday() {
        // Only refreshes the today fields; the selected date still comes from calendar, so callers
        // in this class reset calendar to now first to really jump to today.
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        updateDateText();
    }

    public void shareRecord() {
        RecordShareActivity.launch(activity, ThemeUtils.getThemeResId(activity));
    }

    public void shareTimeLineImage() {
        TimeLineShareActivity.launch(activity, selectedYear, selectedMonth, selectedDay);
    }

    public void showTutorialGuide() {
        // Highlights the bottom bar's add button and then its clock button. It returns early when
        // the bottom bar has not been found yet.
        if (bottomEntryView == null) {
            return;
        }
        int[] addLocation = new int[2];
        bottomEntryView.getAddLocation(addLocation);
        // Each circle is centered on its button: screen position plus half the size, e.g. x 500
        // with width 120 gives a center of 560.
        float centerX = addLocation[0] + bottomEntryView.getAddWidth() / 2.f;
        float centerY = addLocation[1] + bottomEntryView.getAddHeight() / 2.f;
        GuideTarget mightyShopTarget = new GuideTarget.Builder(activity)
                .setPoint(centerX, centerY)
                .setShape(new CircleShape(100))
                .setTitle("添加")
                .setDescription("点击添加时间记录")
                .build();

        int[] clockLocation = new int[2];
        bottomEntryView.getClockLocation(clockLocation);
        float clockX = clockLocation[0] + bottomEntryView.getClockWidth() / 2.f;
        float clockY = clockLocation[1] + bottomEntryView.getClockHeight() / 2.f;
        GuideTarget bookstoreTarget= new GuideTarget.Builder(activity)
                .setPoint(clockX, clockY)
                .setShape(new CircleShape(100))
                .setTitle("计时器")
                .setDescription("点击进入计时器")
                .build();

        // The sequence closes when the user touches outside a target; its end callback writes the
        // guide flag to preferences.
        GuideSequence.with(activity)
                .setOverlayColor(R.color.background)
                .setDuration(1000)
                .setAnimation(new DecelerateInterpolator(2.f))
                .setTargets(mightyShopTarget, bookstoreTarget)
                .setClosedOnTouchedOutside(true)
                .setListener(new GuideListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onEnded() {
                        preferenceManager.setGuideShown(false);
                    }
                })
                .start();
    }

    public void showTutorialGuideIfVisible() {
        // The guide is allowed when the activity is not a SelectedTabProvider or its tab is 0.
        boolean show = !(activity instanceof SelectedTabProvider) || (((SelectedTabProvider) activity).getSelectedTabIndex() == 0);
        // Beyond the tab check, the fragment must be visible and preferences must still ask for
        // the tutorial.
        if (show && this.isVisible() && preferenceManager.shouldShowTutorial()) {
            showTutorialGuide();
        }
    }

    @Override
    public void initData() {
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.initData();
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // The full date is compared, so a change to the same day number in another month is also
        // seen as a new day.
        if (isLoaded() && !loading) {
            // 跨天后回到今天
            if (isDayChanged()) {
                // Calendar is set to now before resetToToday, so the selected date moves to today;
                // the return avoids a second reload through updateDateText.
                calendar = Calendar.getInstance();
                resetToToday();
                return;
            }
            updateDateText();
        }
    }

    private boolean isDayChanged() {
        // True once the clock has passed the stored today, e.g. stored May 31 and now June 1.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != todayYear
                || now.get(Calendar.MONTH) + 1 != todayMonth
                || now.get(Calendar.DAY_OF_MONTH) != todayDay;
    }

    private CompositeDisposable disposables;
    private Disposable loadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved support-fragment state before super.onCreate keeps the
        // FragmentManager from restoring child fragments when the fragment is recreated.
        if (savedInstanceState != null) { //如果非第一创建，清除状态
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Created before any load can subscribe; loadTimelineData adds each load's subscription to
        // it.
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            // Disposing cancels a running load, so handleResult cannot run after the fragment is
            // destroyed.
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTickEvent event) {
        if (isLoaded() && !loading) {
            if (isDayChanged()) {
                calendar = Calendar.getInstance();
                resetToToday();
            } else {
                if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
                    updateDateText();
                }
            }
        }
        if (isLoaded()) {
            bottomEntryView.updateDuration();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder event) {
        if (isLoaded()) {
            // These values match the ones posted by the popup menu's toggle items.
            if (event.value == 0 || event.value == 1) {
                updateDateText();
            } else if (event.value == 2) {
                bottomEntryView.setVisibility(preferenceManager.isBottomEntryShown() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartTimeSetEvent event) {
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomRefreshEvent event) {
        // Bottom texts refresh even during a load; only the reload is skipped.
        if (isLoaded()) {
            bottomEntryView.updateTexts();
        }
        if (isLoaded() && !loading) {
            updateDateText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomEntryStateEvent event) {
        if (isLoaded()) {
            bottomEntryView.updateVisibility();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccumulateTypeChangedEvent event) {
        if (isLoaded() && !loading) {
            updateDateText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimingStatusChangeEvent event) {
        if (isLoaded() && !loading) {
            updateDateText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        if (isLoaded() && !loading) {
            updateDateText();
        }
    }

    /**
     * Builds all data on a new thread and hands it to handleResult on the main thread. The
     * selected date fields are copied when this is called, and a previous load is cancelled.
     */
    public void loadTimelineData() {
        // Cleared in handleResult, onError or onComplete.
        loading = true;
        if (loadDisposable != null) {
            // CompositeDisposable.remove also disposes, so a previous load still running is
            // cancelled and its result never reaches handleResult.
            disposables.remove(loadDisposable);
        }
        // Copied into finals so the background work uses the date as of this call, even if
        // calendar moves meanwhile.
        final int year = selectedYear;
        final int month = selectedMonth;
        final int day = selectedDay;
        final boolean isToday = todayYear == year && todayMonth == month && todayDay == day;

        Observable.create(new ObservableOnSubscribe<TimeLineDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TimeLineDataResult> e) {
                boolean hideUntrackedRecord = preferenceManager.isHideUnrecorded();
                TimeLineDataResult result = new TimeLineDataResult();
                // The list query honors the hide-unrecorded preference; the overview and segments
                // below use a separate query that does not.
                result.mRecordList = RecordDbManager.getInstance()
                        .getRealTimeLineRecord(hideUntrackedRecord, year, month, day);
                int size = result.mRecordList.size();
                if (size > 0) {
                    Record lastRecord = result.mRecordList.get(size - 1);
                    //判断是否是最后时间
                    if (isToday) {
                        String startTime = lastRecord.getStartTime();
                        String endTime = lastRecord.getEndTime();
                        String nowTime = preferenceManager.getNowTime();
                        // Only a final record of type -1 is trimmed, and only when real-time mode
                        // is 1. Times compare as strings: with start 22:00, end 24:00 and now
                        // 23:15, the end becomes 23:15 and the duration is recomputed; with now
                        // 21:30, the record is removed.
                        if (lastRecord.getTypeId() == -1
                                && preferenceManager.getRealTimeMode() == 1) {
                            if (nowTime.compareTo(startTime) > 0 && nowTime.compareTo(endTime) <= 0) {
                                lastRecord.setEndTime(nowTime);
                                lastRecord.setIntervalMinites(RecordOverlapUtils.getDurationMinutes(lastRecord));
                            }
                            if (nowTime.compareTo(startTime) <= 0) {
                                result.mRecordList.remove(size - 1);
                            }
                        }
                    }
                }

                // This second query feeds both the overview totals and the chart segments.
                List<Record> realTimeLineRecords = RecordDbManager.getInstance().getReal24TimeLineRecord(year, month, day);
                List<Record> dayOverviewRecords = new ArrayList<>(realTimeLineRecords);
                Map<Long, Integer> categoryMap = new HashMap<>();
                int trackedTime = 0;
                int allTime = 0;
                // allTime sums every record, trackedTime skips types -1 and -2, and categoryMap
                // sums per type. For example, type 3 for 60, type -1 for 30 and type 3 for 45 give
                // allTime 135, trackedTime 105 and a map of {3:105, -1:30}.
                for (Record each : dayOverviewRecords) {
                    allTime += each.getIntervalMinites();
                    if (each.getTypeId() != -1 && each.getTypeId() != -2) {
                        trackedTime += each.getIntervalMinites();
                    }
                    int time = categoryMap.containsKey(each.getTypeId()) ? categoryMap.get(each.getTypeId()) : 0;
                    categoryMap.put(each.getTypeId(), time + each.getIntervalMinites());
                }
                result.overviewTopData.setTotalMinutes(trackedTime);
                result.overviewTopData.setDayAllMinutes(allTime);
                List<RecordAccumulate> accList = new ArrayList<>();
                Iterator<Map.Entry<Long, Integer>> iterator = categoryMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Integer> entry = iterator.next();
                    RecordAccumulate acc = new RecordAccumulate();
                    acc.setTypeId(entry.getKey());
                    acc.setTotalMinites(entry.getValue());
                    accList.add(acc);
                }
                // Sorts descending by minutes using subtraction; entries with equal totals keep
                // the HashMap's iteration order.
                Collections.sort(accList, new Comparator<RecordAccumulate>() {
                    @Override
                    public int compare(RecordAccumulate o1, RecordAccumulate o2) {
                        return o2.getTotalMinites() - o1.getTotalMinites();
                    }
                });

                // Types -1 and -2 are each dropped by their own preference, and every other type
                // is kept. Sorted order is preserved, so the first kept row is the largest.
                boolean hideUntracked = preferenceManager.isHideUntracked();
                boolean hideRemaining = preferenceManager.isHideRemaining();
                for (RecordAccumulate rd : accList) {
                    if (rd.getTypeId() == -1) {
                        if (!hideUntracked) {
                            result.recordAccumulates.add(rd);
                        }
                    } else if (rd.getTypeId() == -2) {
                        if (!hideRemaining) {
                            result.recordAccumulates.add(rd);
                        }
                    } else {
                        result.recordAccumulates.add(rd);
                    }
                }
                // maxValue is the first row's minutes and totalValue sums only the rows kept. With
                // {3:105, -1:30} and untracked hidden, both come to 105; with no rows, both stay
                // at the result's defaults.
                if (result.recordAccumulates.size() > 0) {
                    result.maxValue = result.recordAccumulates.get(0).getTotalMinites();
                    for (int i = 0; i < result.recordAccumulates.size(); i++) {
                        result.totalValue += result.recordAccumulates.get(i).getTotalMinites();
                    }
                }

                if (realTimeLineRecords.size() > 0) {
                    // The segment list is built only when the day has records; otherwise it keeps
                    // the result's default. Start and end minutes come from parseMinutes on the
                    // record's time strings.
                    result.timeSegmentList = new ArrayList<>();
                    for (int i = 0; i < realTimeLineRecords.size(); i++) {
                        Record record = realTimeLineRecords.get(i);
                        TimeSegment timeSegment = new TimeSegment();
                        timeSegment.record = record;
                        timeSegment.setStart(TimeFormatter.parseMinutes(record.getStartTime()));
                        timeSegment.setEnd(TimeFormatter.parseMinutes(record.getEndTime()));
                        if (record.getTypeId() == -1) {
                            timeSegment.setColor(ThemeColors.UNRECORDED_COLOR);
                            int count = preferenceManager.getUnrecordHintCount();
                            // Below 5 the unrecorded title carries an extra hint, and from 5 on it
                            // is the plain title.
                            if (count < 5) {
                                timeSegment.setTitle("未记录(点我)");
                            } else {
                                timeSegment.setTitle("未记录");
                            }
                        } else if (record.getTypeId() == -2) {
                            timeSegment.setColor(ThemeColors.REMAINING_COLOR);
                            timeSegment.setTitle("今日剩余");
                        } else {
                            // Types are looked up per record. A type that is not found gets the
                            // unrecorded color and a fallback title.
                            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
                            if (recordType != null) {
                                timeSegment.setColor(recordType.getTypeColor());
                                timeSegment.setTitle(recordType.getTypeName());
                            } else {
                                timeSegment.setColor(ThemeColors.UNRECORDED_COLOR);
                                timeSegment.setTitle("未知");
                            }
                        }
                        result.timeSegmentList.add(timeSegment);
                    }
                }

                // Reversal happens after the real-time trim above, which depends on the list's
                // last record being the latest one.
                if (preferenceManager.isSortReversed()) {
                    Collections.reverse(result.mRecordList);
                }
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeLineDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next loadTimelineData can cancel this load.
                        loadDisposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TimeLineDataResult value) {
                        handleResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only clears the flag; items keep their previous contents.
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    private RecordAccumulateProvider accumulateHolder;

    private void handleResult(TimeLineDataResult result) {
        // The whole list is rebuilt on each result. Max and total are set on the accumulate
        // provider before the notify, so its rows are sized against the new values.
        items.clear();

        accumulateHolder.setMaxMinutes(result.maxValue);
        accumulateHolder.setTotalMinutes(result.totalValue);
        // Overview mode shows an optional top summary and then the type rows, with an EmptyBox
        // when filtering left none.
        if (overviewMode) {
            if (!preferenceManager.isOverviewHidden()) {
                items.add(result.overviewTopData);
            }
            items.addAll(result.recordAccumulates);
            if (result.recordAccumulates.size() == 0) {
                items.add(new EmptyBox());
            }
        } else {
            if (!preferenceManager.isTutorialCardHidden()) {
                items.add(new StringPair("时间管理秘籍&爱时间使用教程", courseUrl));
            }
            if (!preferenceManager.isSegmentHidden()) {
                // Style 0 gives MemoListHolder, style 2 gives DayListHolder and any other value
                // gives EventListHolder. All three share the same segment list.
                int segmentType = preferenceManager.getSegmentStyle();
                if (segmentType == 0) {
                    MemoListHolder timeItem = new MemoListHolder();
                    timeItem.items = result.timeSegmentList;
                    items.add(timeItem);
                } else if (segmentType == 2) {
                    DayListHolder timeItem = new DayListHolder();
                    timeItem.items = result.timeSegmentList;
                    items.add(timeItem);
                } else {
                    EventListHolder timeItem = new EventListHolder();
                    timeItem.items = result.timeSegmentList;
                    items.add(timeItem);
                }
            }

            if (!preferenceManager.isRecordListHidden()) {
                items.addAll(result.mRecordList);
            }
        }
        // The footer is always last. notifyDataSetChanged is used because the whole list was
        // replaced.
        items.add(new FooterItem());
        adapter.notifyDataSetChanged();
        // Cleared here as well as in onComplete, so later events can reload as soon as the items
        // are shown.
        loading = false;
    }
}
