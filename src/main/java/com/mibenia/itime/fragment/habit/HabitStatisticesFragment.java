package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.ui.user.UserInfoDetailActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import app.growth.model.MemoTodoDetail;
import app.growth.model.UserEntry;
import app.growth.model.ReminderInfo;
import app.growth.model.ShareFooterItem;

import app.event2.HabitChangeEvent;
import app.event2.HabitUpdateEvent;
import event.RefreshEvent;

import app.model.CursorState;

import app.image2.ImageLoader;

import share.ShareHelper;

import app.provider.ShareBottomProvider;
import app.provider.HabitStatisticProvider;
import app.provider.HabitTopProvider;
import app.provider.HabitTypeProvider;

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
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import session.UserSession;

/**
 * The view flipper's children are used by index: 0 shows the list, 1 the loading animation, 2 the
 * empty or error state.
 */
public class HabitStatisticesFragment extends com.mibenia.itime.BaseLazyFragment {

    /**
     * Created in initData and disposed in onDestroy; every database load subscription is added
     * here so it is cut off when the fragment is destroyed.
     */
    private CompositeDisposable disposables;
    private com.mibenia.itime.view.viewflipper.MyViewFlipper viewFlipper;
    private com.mibenia.itime.view.viewflipper.FlippingImageView loadingImage;
    /**
     * Makes sure the bottom-up layout animation plays only on the first successful load, not on
     * every reload.
     */
    private boolean firstLoad = true;

    private me.drakeet.multitype.MultiTypeAdapter adapter;
    private me.drakeet.multitype.Items items;
    private androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The single group whose habits are shown; set in initViews, either to the first stored group
     * or to a newly inserted default.
     */
    private com.mibenia.itime.db.table.MemoTodoGroup memoTodoGroup;
    private HabitTypeProvider titleBinder;
    /**
     * 0 means the last seven days, 1 a month from monthLabels and 2 a week from weekLabels; the
     * same values are the tab positions in the type dialog.
     */
    private int rangeMode = 0;
    /**
     * Stays -1 until initRanges first runs, which then points it at the newest month; later
     * rebuilds keep the chosen index.
     */
    private int monthIndex = -1;
    private int weekIndex = -1;
    /**
     * monthLabels and monthRanges are parallel, as are weekLabels and weekRanges: the same index
     * gives a picker label and its start and end date.
     */
    private ArrayList monthLabels = new ArrayList<>();
    private ArrayList weekLabels = new ArrayList<>();
    private ArrayList monthRanges = new ArrayList<>();
    private ArrayList weekRanges = new ArrayList<>();

    /**
     * Scratch values changed by the open type dialog; they reach the fragment only through the
     * listener when the positive button is pressed.
     */
    private int dialogMode;
    private int dialogWeekIndex;
    private int dialogMonthIndex;

    /**
     * Appends one label and one date range per month from startMonth to endMonth of startYear.
     * Months are zero-based here, as the j + 1 in the labels shows. Example, with the current
     * month at index 4 in the current year: j = 4 gives "本月", j = 3 gives "上月", j = 2 gives "3月".
     * Other years get a year-and-month label. Because the year must also match, the month before
     * January is never labelled "上月".
     */
    private void addMonthLabels(int startYear, int startMonth, int endMonth) {

        String startDate;
        String endDate;
        int yearNow = com.mibenia.itime.utils.CalendarUtils.getYear(new Date());
        int monthNow = com.mibenia.itime.utils.CalendarUtils.getMonth(new Date());
        for (int j = startMonth; j <= endMonth; j++) {
            if (startYear != yearNow) {
                monthLabels.add(startYear + "年" + (j + 1) + "月");
            } else {
                if (monthNow == j) {
                    monthLabels.add("本月");
                } else if (monthNow - 1 == j) {
                    monthLabels.add("上月");
                } else {
                    monthLabels.add((j + 1) + "月");
                }
            }

            // Each range stores the formatted month start in title and the month end in
            // description; initEvents reads them back in that order.
            startDate = com.mibenia.itime.utils.CalendarUtils.formatDate(com.mibenia.itime.utils.CalendarUtils.getMonthStart(startYear, j));
            endDate = com.mibenia.itime.utils.CalendarUtils.formatDate(com.mibenia.itime.utils.CalendarUtils.getMonthEnd(startYear, j));
            ReminderInfo info = new ReminderInfo();
            info.title = startDate;
            info.description = endDate;
            monthRanges.add(info);
        }

    }

    /**
     * Week counterpart of addMonthLabels: week numbers j are used as given, and the current and
     * previous week of the current year get the relative labels "本周" and "上周". Each range spans
     * startOfWeek to endOfWeek of the week found for startYear and j.
     */
    private void addWeekLabels(int startYear, int weekStart, int weekEnd) {
        String startDate;
        String endDate;
        int yearNow = com.mibenia.itime.utils.CalendarUtils.getYear(new Date());
        int weekNow = com.mibenia.itime.utils.CalendarUtils.getWeekOfYear(new Date());

        for (int j = weekStart; j <= weekEnd; j++) {

            if (startYear != yearNow) {
                weekLabels.add(startYear + "年 第" + j + "周");
            } else {
                if (weekNow == j) {
                    weekLabels.add("本周");
                } else if (weekNow - 1 == j) {
                    weekLabels.add("上周");
                } else {
                    weekLabels.add(j + "周");
                }
            }
            startDate = com.mibenia.itime.utils.CalendarUtils.formatDate(com.mibenia.itime.utils.CalendarUtils.startOfWeek(com.mibenia.itime.utils.CalendarUtils.getWeekStart(startYear, j)));
            endDate = com.mibenia.itime.utils.CalendarUtils.formatDate(com.mibenia.itime.utils.CalendarUtils.endOfWeek(com.mibenia.itime.utils.CalendarUtils.getWeekStart(startYear, j)));
            ReminderInfo info = new ReminderInfo();
            info.title = startDate;
            info.description = endDate;
            weekRanges.add(info);
        }
    }

    /**
     * Saving the screenshot needs storage permission, so the capture only starts from the granted
     * callback; a denial just shows a toast.
     */
    private void share() {
        com.mibenia.itime.permissions.PermissionRequester.requestSavePermissions(activity, new com.mibenia.itime.permissions.PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                shareScreenshot();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }

    /**
     * Rebuilds all four label and range lists from the fixed start date up to today, so it can be
     * called on every reload without duplicating entries.
     */
    private void initRanges() {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        String source = "2018-01-01";
        Date createDate = com.mibenia.itime.utils.CalendarUtils.parseDateWithPattern(source, "yyyy-MM-dd");


        // The lists are cleared first because the add* helpers only append.
        weekLabels.clear();
        monthLabels.clear();
        weekRanges.clear();
        monthRanges.clear();
        //by week
        int startYear = com.mibenia.itime.utils.CalendarUtils.getYear(createDate);
        int endYear = com.mibenia.itime.utils.CalendarUtils.getYear(now);
        int startWeek = com.mibenia.itime.utils.CalendarUtils.getWeekOfYear(createDate);
        int endWeek = com.mibenia.itime.utils.CalendarUtils.getWeekOfYear(now);

        // Over several years, the first year runs from its start week to its last week, middle
        // years are full, and the final year ends at the current week. For example, a span
        // starting in week 1 of year Y and ending in week 10 of Y+2 gives Y weeks
        // 1..weeksInYear(Y), Y+1 weeks 1..weeksInYear(Y+1), and Y+2 weeks 1..10.
        if (startYear != endYear) {
            for (int i = startYear; i <= endYear; i++) {

                if (i == startYear) {
                    int weeksInYear = com.mibenia.itime.utils.CalendarUtils.getWeeksInYear(i);
                    addWeekLabels(i, startWeek, weeksInYear);
                } else if (i == endYear) {
                    addWeekLabels(i, 1, endWeek);
                } else {
                    int weeksInYear = com.mibenia.itime.utils.CalendarUtils.getWeeksInYear(i);
                    addWeekLabels(i, 1, weeksInYear);
                }
            }
        } else {
            addWeekLabels(startYear, startWeek, endWeek);
        }

        //by month
        startYear = com.mibenia.itime.utils.CalendarUtils.getYear(createDate);
        endYear = com.mibenia.itime.utils.CalendarUtils.getYear(now);

        int startMonth = com.mibenia.itime.utils.CalendarUtils.getMonth(createDate);
        int endMonth = com.mibenia.itime.utils.CalendarUtils.getMonth(now);

        // Same split for months, with 11 as the last zero-based month of a full year.
        if (startYear != endYear) {
            for (int i = startYear; i <= endYear; i++) {
                if (i == startYear) {
                    addMonthLabels(i, startMonth, 11);
                } else if (i == endYear) {
                    addMonthLabels(i, 0, endMonth);
                } else {
                    addMonthLabels(i, 0, 11);
                }
            }
        } else {
            addMonthLabels(startYear, startMonth, endMonth);
        }
        // On the first call the selection defaults to the newest entry, which is the current month
        // or week.
        if (monthIndex == -1) {
            monthIndex = monthLabels.size() - 1;
        }
        if (weekIndex == -1) {
            weekIndex = weekLabels.size() - 1;
        }

    }


    /**
     * Arguments are an empty Bundle; the fragment reads no arguments of its own.
     */
    public static HabitStatisticesFragment newInstance() {
        Bundle args = new Bundle();
        HabitStatisticesFragment fragment = new HabitStatisticesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The footer is added so it appears in the captured image. The 300 ms delay gives the
     * RecyclerView time to lay out the new row before ImageLoader captures it. The result callback
     * removes the last item, the footer, and dismisses the loading dialog whether or not capture
     * succeeded. The share sheet opens only on success.
     */
    private void shareScreenshot() {

        showLoading("截图中...", true);
        // temporary footer that is captured with the list and removed afterwards
        items.add(new ShareFooterItem());
        adapter.notifyDataSetChanged();
        MainThreadExecutor.postDelayed(() ->
                ImageLoader.withRecyclerView(recyclerView).build().setResultListener((isSuccess, path, uri) -> {
                    if (isSuccess) {
                        ShareHelper.showImageShareDialog(activity, uri, path);
                    }
                    items.remove(items.size() - 1);
                    adapter.notifyDataSetChanged();
                    dismissDialog();
                }).start(), 300);
    }

    @Override
    public void initData() {
        // Registers for EventBus and creates the disposable container; both are released in
        // onDestroy.
        super.initData();

        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    /**
     * Builds the range-type dialog. The switch shows no picker for mode 0, the month wheel for
     * mode 1 and the week wheel for mode 2. The wheels write into the dialog* scratch fields.
     * Cancel and outside taps are disabled or discard the choice, so only the positive button
     * reports a selection.
     */
    public void showTypeDialog(int mode, int monthIndex, int weekIndex, StatisticSelectedListener listener) {
        View view = activity.getLayoutInflater().inflate(Layouts.layout_habit_statistic_type, null);
        com.mibenia.itime.view.SwitchMultiButton smb_end_date_type = (com.mibenia.itime.view.SwitchMultiButton) view.findViewById(ViewIds.smb_end_date_type);
        WheelPicker wp_month = (WheelPicker) view.findViewById(ViewIds.wp_month);
        WheelPicker wp_week = (WheelPicker) view.findViewById(ViewIds.wp_week);

        wp_month.setData(monthLabels);
        wp_week.setData(weekLabels);
        wp_month.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dialogMonthIndex = position;
            }
        });
        wp_week.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dialogWeekIndex = position;
            }
        });
        wp_month.setSelectedItemPosition(monthIndex);
        wp_week.setSelectedItemPosition(weekIndex);
        smb_end_date_type.setOnSwitchListener(new com.mibenia.itime.view.SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {

                dialogMode = position;
                switch (position) {
                    case 0:
                        wp_week.setVisibility(View.GONE);
                        wp_month.setVisibility(View.GONE);

                        break;
                    case 1:
                        wp_week.setVisibility(View.GONE);
                        wp_month.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        wp_week.setVisibility(View.VISIBLE);
                        wp_month.setVisibility(View.GONE);

                        break;
                }
            }
        });
        // The scratch fields are seeded after the wheels are positioned. The result therefore
        // starts from the passed-in values even if the user touches nothing, and setSelectedTab
        // then shows the matching wheel.
        dialogMonthIndex = monthIndex;
        dialogWeekIndex = weekIndex;
        dialogMode = mode;
        smb_end_date_type.setSelectedTab(dialogMode);
        new MaterialDialog.Builder(activity).customView(view, true)
                .title("统计类型")
                .positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                if (listener != null) {
                    listener.onStatisticSelected(dialogMode, dialogMonthIndex, dialogWeekIndex);
                }
            }
        }).negativeText("取消").canceledOnTouchOutside(false).cancelable(false).show();
    }

    /**
     * Public entry point for sharing; it simply runs the permission-then-capture flow.
     */
    public void share2() {
        share();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_statistic_habit;
    }

    /**
     * Shows the loading view and rebuilds the ranges, then loads statistics in the background.
     */
    @Override
    public void initEvents() {

        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        initRanges();
        // The mode, label and range are read here on the main thread and captured as finals. The
        // IO-thread work therefore uses a consistent selection even if the fields change while it
        // runs.
        final int mode = rangeMode;
        final String label = mode == 1 ? (String) monthLabels.get(monthIndex) : mode == 2 ? (String) weekLabels.get(weekIndex) : null;
        final ReminderInfo range = mode == 1 ? (ReminderInfo) monthRanges.get(monthIndex) : mode == 2 ? (ReminderInfo) weekRanges.get(weekIndex) : null;
        Observable.create(new ObservableOnSubscribe<me.drakeet.multitype.Items>() {

            @Override
            public void subscribe(ObservableEmitter<me.drakeet.multitype.Items> e) throws Exception {


                Items items = new Items();
                com.mibenia.itime.db.table.MemoTodo first = com.mibenia.itime.db.manager.MemoTodoDbManager.getInstance().getFirstMemoTodo(memoTodoGroup.id);
                ArrayList<com.mibenia.itime.db.table.MemoTodo> list = com.mibenia.itime.db.manager.MemoTodoDbManager.getInstance().getMemoTodos(activity, memoTodoGroup.id, 0);
                if (first != null && list.size() > 0) {
                    UserEntry userEntry = new UserEntry();
                    try {
                        // A failure to read the current user leaves userEntry.user unset rather
                        // than aborting the load.
                        userEntry.user = UserSession.getCurrentUser();
                    } catch (Exception ignore) {
                    }


                    Date firstCreateDate = com.mibenia.itime.utils.DateUtils.parseDateTime(first.startDate);
                    userEntry.name = com.mibenia.itime.utils.DateUtils.formatChineseDate(firstCreateDate);
                    userEntry.id = 1 - DateTextUtils.millisToDays(DateTextUtils.millisFromNow(firstCreateDate));
                    items.add(userEntry);
                    switch (mode) {
                        case 0:
                            items.add("最近7天");
                            break;
                        case 1:
                            items.add(label);
                            break;
                        case 2:
                            items.add(label);
                            break;
                    }
                }
                for (com.mibenia.itime.db.table.MemoTodo todo : list) {

                    // The calendars are named against their use. endCal is the day cursor and
                    // starts at the earliest day, while startCal marks the other end. For mode 0
                    // the cursor starts six days before today, so seven days are covered ending
                    // today. For months and weeks the cursor starts at range.title, the range
                    // start, and startCal holds range.description, the range end.
                    Calendar startCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    switch (mode) {
                        case 0:
                            int offset = -6;
                            endCal.add(Calendar.DAY_OF_MONTH, offset);
                            break;
                        case 1:
                            startCal.setTime(com.mibenia.itime.utils.CalendarUtils.parseDate(range.description));
                            endCal.setTime(com.mibenia.itime.utils.CalendarUtils.parseDate(range.title));
                            break;
                        case 2:
                            startCal.setTime(com.mibenia.itime.utils.CalendarUtils.parseDate(range.description));
                            endCal.setTime(com.mibenia.itime.utils.CalendarUtils.parseDate(range.title));
                            break;
                    }

                    MemoTodoDetail memoTodoDetail = new MemoTodoDetail();
                    List<CursorState> temp = new ArrayList();

                    // duration is the day count between the two formatted dates, and the loop runs
                    // duration + 1 times, one CursorState per day, moving the cursor forward a day
                    // each pass.
                    int duration = com.mibenia.itime.utils.DateUtils.daysBetween(com.mibenia.itime.utils.DateUtils.chineseDateFormat.format(startCal.getTime()), com.mibenia.itime.utils.DateUtils.chineseDateFormat.format(endCal.getTime()));
                    for (int i = 0; i <= duration; i++) {
                        CursorState cursorState = new CursorState();
                        com.mibenia.itime.db.table.MemoTodo memoTodo = com.mibenia.itime.db.manager.MemoTodoDbManager.getInstance().getMemoTodo(todo.id);
                        if (memoTodo == null) {
                            break;
                        }
                        String day = com.mibenia.itime.utils.DateUtils.chineseDateFormat.format(endCal.getTime());
                        // Status 1 means the habit was due and has a record that day, 0 means due
                        // but not recorded, and 2 means not due that day.
                        if (com.mibenia.itime.utils.DateUtils.shouldShowTodo(activity, endCal, memoTodo, false)) {
                            if (com.mibenia.itime.utils.DateUtils.hasRecordOn(memoTodo.id, day)) {
                                cursorState.status = (1);
                            } else {


                                cursorState.status = (0);
                            }
                        } else {
                            cursorState.status = (2);
                        }
                        // Calendar numbers Sunday as 1 and Saturday as 7, so after subtracting
                        // one, 0 is Sunday and 6 is Saturday; both are flagged as weekend.
                        // dayOfWeek is remapped so Monday is 1 and Sunday is 7.
                        int day2 = endCal.get(Calendar.DAY_OF_WEEK) - 1;
                        if (day2 == 0 || day2 == 6) {
                            cursorState.weekend = true;
                        }
                        if (day2 == 0) {
                            cursorState.dayOfWeek = 7;
                        } else {
                            cursorState.dayOfWeek = day2;
                        }
                        temp.add(cursorState);
                        endCal.add(Calendar.DAY_OF_YEAR,  1);
                    }
                    memoTodoDetail.todo = todo;

                    memoTodoDetail.items = temp;
                    items.add(memoTodoDetail);
                }

                // The whole list is emitted once, so the adapter is replaced in a single step on
                // the main thread.
                e.onNext(items);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())                //被观察者运行在线程
                .observeOn(AndroidSchedulers.mainThread())        //观察者运行线程
                .subscribe(new Observer<me.drakeet.multitype.Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items value) {
                        if (value.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        } else {
                            viewFlipper.setDisplayedChild(0);
                        }
                        items.clear();
                        items.addAll(value);
                        adapter.notifyDataSetChanged();
                        if (firstLoad) {
                            firstLoad = false;
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewFlipper.setDisplayedChild(2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void initViews() {
        viewFlipper = (com.mibenia.itime.view.viewflipper.MyViewFlipper) findView(ViewIds.vf_container);
        loadingImage = (com.mibenia.itime.view.viewflipper.FlippingImageView) findView(ViewIds.iv_loading);
        List<com.mibenia.itime.db.table.MemoTodoGroup> groups = com.mibenia.itime.db.manager.MemoTodoGroupDbManager.getInstance().getMemoTodoGroups();
        // With no groups stored, a default group is inserted and the id returned by the insert is
        // kept, so later queries by id match the new row.
        if (groups == null || groups.size() == 0) {
            memoTodoGroup = new com.mibenia.itime.db.table.MemoTodoGroup();
            memoTodoGroup.content = "任意时间";
            memoTodoGroup.createDate = com.mibenia.itime.utils.DateUtils.formatDateTime(new Date());
            memoTodoGroup.color = "#4CAF50";
            memoTodoGroup.id = com.mibenia.itime.db.manager.MemoTodoGroupDbManager.getInstance().insertTodoGroup(memoTodoGroup);
        } else {
            memoTodoGroup = groups.get(0);
        }

        recyclerView = (androidx.recyclerview.widget.RecyclerView) findView(ViewIds.recyclerView);

        android.view.animation.LayoutAnimationController controller =
                android.view.animation.AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        titleBinder = new HabitTypeProvider();
        // Tapping the title row opens the type dialog with the current selection. A chosen month
        // or week index is applied only if it is within the label list, so an out-of-range index
        // keeps the old one. Any choice, including mode 0, then reloads through initEvents.
        titleBinder.setListener(new HabitTypeProvider.HabitTypeClickListener() {
            @Override
            public void onTypeClick() {
                showTypeDialog(rangeMode, monthIndex, weekIndex, new StatisticSelectedListener() {
                    @Override
                    public void onStatisticSelected(int mode, int monthIndex, int weekIndex) {
                        rangeMode = mode;
                        switch (rangeMode) {
                            case 0:
                                titleBinder.setTitle("最近7天");
                                break;
                            case 1:
                                if (monthLabels.size() > monthIndex) {
                                    HabitStatisticesFragment.this.monthIndex = monthIndex;
                                    titleBinder.setTitle((String) monthLabels.get(HabitStatisticesFragment.this.monthIndex));
                                }
                                break;
                            case 2:
                                if (weekLabels.size() > weekIndex) {
                                    HabitStatisticesFragment.this.weekIndex = weekIndex;
                                    titleBinder.setTitle((String) weekLabels.get(HabitStatisticesFragment.this.weekIndex));
                                }
                                break;
                        }
                        initEvents();
                    }
                });
            }
        });
        HabitStatisticProvider habitStatisticProvider = new HabitStatisticProvider();
        HabitTopProvider checkImageBinder = new HabitTopProvider();
        // The header row routes to login when the check reports no login, and to the user detail
        // screen otherwise.
        checkImageBinder.setListener(new HabitTopProvider.HabitTopClickListener() {
            @Override
            public void onLoginChecked(boolean checkLogin) {
                if (!checkLogin) {
                    LoginActivity.launch(activity);
                } else {
                    com.mibenia.itime.utils.ActivityNavigator.start(activity, UserInfoDetailActivity.class, null);
                }
            }
        });
        // Rows are chosen by item class: MemoTodoDetail for a habit row, String for the range
        // title row, UserEntry for the header, and ShareFooterItem for the share footer.
        adapter = new MultiTypeAdapter();
        adapter.register(MemoTodoDetail.class, habitStatisticProvider);
        adapter.register(String.class, titleBinder);
        adapter.register(UserEntry.class, checkImageBinder);
        adapter.register(ShareFooterItem.class, new ShareBottomProvider());
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // Adds 12 dp spacing between list rows, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(com.mibenia.itime.utils.DensityUtils.dpToPx(activity, 12.0F)));

        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to match initData and disposes any pending load so its
        // callbacks do not touch views after destruction.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Reloads on every RefreshEvent, delivered with EventBus's default thread mode, without the
     * isLoaded check used by the two handlers below.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        initEvents();
    }

    /**
     * Habit changes and updates reload only once the lazy fragment has loaded, and are delivered
     * on the main thread because initEvents touches views.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitChangeEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitUpdateEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    /**
     * Receives the mode and both indexes from the type dialog; the caller decides which index to
     * use for the chosen mode.
     */
    public interface StatisticSelectedListener {
        void onStatisticSelected(int mode, int monthIndex, int weekIndex);

    }
}
