package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.provider.BrataNixTodoTargetProvider;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.bratanix.BrataNixDetailActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.dialy.TodayCardActivity;
import com.mibenia.itime.ui.focus.FocusHistoryActivity;
import com.mibenia.itime.ui.focus.FocusStatisticsActivity;
import com.mibenia.itime.ui.target.AddTodoTargetActivity;
import com.mibenia.itime.ui.target.TodoTargetDetailActivity;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
import app.res.Dimens;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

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

import app.provider.TodoTargetProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.TargetsChangedEvent;
import event.RecordChangeEvent;
import app.event2.RecordTypeChangedEvent;
import event.DecDayShowChangedEvent;
import event.DataRefreshEvent;

/**
 * Lists the todo targets with the time recorded for each of them.
 */
public class TodoTargetFragment extends BaseLazyFragment implements ItemMoveListener{
    private MultiTypeAdapter adapter;
    /**
     * Backing list handed to the adapter. Reloads clear and refill it in place rather than
     * replacing it, so the adapter keeps pointing at the same object. onMove and saveOrder also
     * read and reorder it.
     */
    private Items items;
    /**
     * Holds each load subscription so onDestroy can dispose of any load still running. Created in
     * initData, which must run before initEvents subscribes.
     */
    private CompositeDisposable disposables;
    private Toolbar toolbar;
    private ImageView addButton;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private TextView tipText;
    private MyItemTouchHelperCallback touchHelperCallback;

    /**
     * Child 0 shows the list, child 1 the loading image and child 2 the empty state with the
     * tutorial tip.
     */
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    /**
     * Makes the bottom-up layout animation play only on the first load that delivers items, not on
     * later reloads.
     */
    private boolean firstLoad =true;
    /**
     * True when a BrataNix was found and inserted at position 0 during the latest load. onMove
     * reads it to keep that row fixed.
     */
    private boolean brataNixShown=false;
    /**
     * Day the totals were last computed for. onLazyResume compares it with the current date to
     * know when the day, week and month periods have moved on.
     */
    private Calendar today = Calendar.getInstance();

    /**
     * Builds the fragment with an empty argument bundle. None of the code shown reads any
     * arguments.
     */
    public static TodoTargetFragment newInstance() {

        Bundle args = new Bundle();

        TodoTargetFragment fragment = new TodoTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onLazyInit() {

    }

    @Override
    public void initData() {
        super.initData();
        // Registers the onEvent subscribers. onDestroy unregisters them, so they stay live for the
        // whole lifetime of the fragment instance.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }


    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Before the first lazy load there is no list to refresh, so a date change is ignored
        // until the content has loaded.
        if(isLoaded()) {
            // The year, month and day of month are compared. When they differ from the stored day, the stored
            // day is reset and the list reloads so that the daily, weekly and monthly totals move
            // to the new period.
            if(!TimelineTimeUtils.isSameDay(Calendar.getInstance(), today)){
                today = Calendar.getInstance();
                initEvents();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_todo_target;
    }

    @Override
    public void initEvents() {
        // Shows the loading child while the query runs. showItems later switches to child 0 or 2.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();

        // The query runs on Schedulers.io() and emits a single Items list, and the observer
        // applies it on the Android main thread. Several reloads can overlap, and each one
        // replaces the list when it arrives.
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> e) throws Exception {
                // One snapshot of now feeds the day and month queries. Months are converted from
                // Calendar's zero-based values to 1 to 12 to match the database manager calls.
                Calendar calendar = Calendar.getInstance();
                int curYear = calendar.get(Calendar.YEAR);
                int curMonth = (calendar.get(Calendar.MONTH) + 1);
                int curDay = calendar.get(Calendar.DAY_OF_MONTH);

                Items items = new Items();

                ArrayList<TodoTarget> todoTargets = TodoTargetDbManager.getInstance().getAllTodoTargets();

                for (TodoTarget todoTarget : todoTargets) {
                    // types 0 and 1 count today's time
                    if (todoTarget.targetType == 0 || todoTarget.targetType == 1) {
                        // A subTimeId of -1 means the target covers the whole record type. Any
                        // other value narrows the total to that sub type.
                        if (todoTarget.subTimeId != -1) {
                            todoTarget.recordTime = RecordDbManager.getInstance().getDaySubAccumulationByTypeId(curYear, curMonth, curDay, todoTarget.timeId, todoTarget.subTimeId).getTotalMinites();
                        } else {
                            todoTarget.recordTime = RecordDbManager.getInstance().getDayAccumulationByTypeId(todoTarget.timeId, curYear, curMonth, curDay).getTotalMinites();
                        }

                    }

                    // type 2 counts the current week, Monday to Sunday
                    if (todoTarget.targetType == 2) {
                        Calendar weekCalendar = Calendar.getInstance();
                        // Calendar numbers Sunday as 1 and Monday as 2, so the week start is found
                        // by stepping back to Monday. On a Wednesday (4) it adds 2 - 4 = -2 days.
                        // On a Sunday, 2 - 1 would give +1, so the code steps back 6 days instead.
                        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            weekCalendar.add(Calendar.DAY_OF_MONTH, -6);
                        } else {
                            weekCalendar.add(Calendar.DAY_OF_MONTH, 2 - calendar.get(Calendar.DAY_OF_WEEK));
                        }
                        int startYear = weekCalendar.get(Calendar.YEAR);
                        int startMonth = (weekCalendar.get(Calendar.MONTH) + 1);
                        int startDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                        // Monday plus 6 days gives Sunday. A week that crosses a month or year
                        // boundary still gets correct end fields, because Calendar rolls them
                        // over.
                        weekCalendar.add(Calendar.DAY_OF_MONTH, 6);
                        int endYear = weekCalendar.get(Calendar.YEAR);
                        int endMonth = (weekCalendar.get(Calendar.MONTH) + 1);
                        int endDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                        if (todoTarget.subTimeId != -1) {
                            todoTarget.recordTime = RecordDbManager.getInstance().getWeekSubAccumulationById(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId, todoTarget.subTimeId).getTotalMinites();
                        } else {
                            todoTarget.recordTime = RecordDbManager.getInstance().getWeekAccumulationByTypeId(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId).getTotalMinites();
                        }
                    }

                    // type 3 counts the current month
                    if (todoTarget.targetType == 3) {
                        if (todoTarget.subTimeId != -1) {
                            todoTarget.recordTime = RecordDbManager.getInstance().getMonthSubAccumulationByTypeId(curYear, curMonth, todoTarget.timeId, todoTarget.subTimeId).getTotalMinites();
                        } else {
                            todoTarget.recordTime = RecordDbManager.getInstance().getMonthAccumulationByTypeId(curYear, curMonth, todoTarget.timeId).getTotalMinites();
                        }
                    }

                    // type 4 counts from the target's start date to its end date
                    if (todoTarget.targetType == 4) {
                        Calendar endCalendar = Calendar.getInstance();
                        Calendar startCalendar = Calendar.getInstance();
                        // Both dates are stored as text and parsed by DateTextUtils. The same
                        // range queries used for the week total are reused here with the target's
                        // own start and end dates.
                        endCalendar.setTime(DateTextUtils.parseDate(todoTarget.targetEndDate));
                        startCalendar.setTime(DateTextUtils.parseDate(todoTarget.targetStartDate));
                        int startYear = startCalendar.get(Calendar.YEAR);
                        int startMonth = (startCalendar.get(Calendar.MONTH) + 1);
                        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                        int endYear = endCalendar.get(Calendar.YEAR);
                        int endMonth = (endCalendar.get(Calendar.MONTH) + 1);
                        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                        if (todoTarget.subTimeId != -1) {
                            todoTarget.recordTime = RecordDbManager.getInstance().getWeekSubAccumulationById(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId, todoTarget.subTimeId).getTotalMinites();
                        } else {
                            todoTarget.recordTime = RecordDbManager.getInstance().getWeekAccumulationByTypeId(startYear, startMonth, startDay, endYear, endMonth, endDay, todoTarget.timeId).getTotalMinites();
                        }
                    }
                    DebugLog.print("recordTime", "" + todoTarget.recordTime);
                    items.add(todoTarget);
                }
                // Cleared on every load before the check, so that a missing or cleared preference
                // leaves the flag false. This field is written from the IO thread.
                brataNixShown = false;
                if(preferenceManager.getShowBrataNixId()!=-1L) {
                    // -1 in the preference means no dec day is pinned.
                    BrataNix brataNix = BrataNixDbManager.getInstance().findBrataNixById(preferenceManager.getShowBrataNixId());
                    if (brataNix != null) {
                        // This flag is reset before the check above, so clearing the id from the
                        // menu clears it too.
                        brataNixShown = true;
                        // Inserted at index 0 after all the targets have been added, so it sits
                        // above them. This is the position onMove protects.
                        items.add(0, brataNix);
                    }else{
                        brataNixShown =false;
                        // The stored id no longer matches a BrataNix, so the preference is reset
                        // to -1 and later loads and the menu check mark treat nothing as pinned.
                        preferenceManager.setShowBrataNixId(-1L);
                    }
                }
                e.onNext(items);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Items>() {
            // Applies a finished load. An empty result shows the empty child and the tutorial tip,
            // while any other result shows the list.
            public void showItems(Items items){
                if(items.size() ==0){
                    viewFlipper.setDisplayedChild(2);
                    tipText.setVisibility(View.VISIBLE);
                }else {
                    viewFlipper.setDisplayedChild(0);

                }
                // Qualified with the outer class because the local variable inside subscribe has
                // the same name.
                TodoTargetFragment.this.items.clear();
                TodoTargetFragment.this.items.addAll(items);
                adapter.notifyDataSetChanged();
                if(firstLoad){
                    firstLoad = false;
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose of a load still in progress.
                disposables.add(d);
            }

            @Override
            public void onNext(Items value) {
               showItems(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        View toplayout = findView(ViewIds.ll_top);
        // Adds status bar padding to the top layout so the toolbar content is not drawn under the
        // system bar.
        SystemBarsHelper.applyStatusBarPadding(toplayout);
        tipText = findView(ViewIds.tv_course);
        tipText.setText("目标功能怎么用？点我看教程>>");
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity,
                        "爱时间教程之目标",
                        "https://docs.example/target-tutorial");
            }
        });
        addButton = findView(ViewIds.iv_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canUseBasic() returns true, the dialog from showVipDialog is shown and the
                // add screen is not opened.
                if(VipUtils.canUseBasic()){
                    VipUtils.showVipDialog(activity);
                    return;
                }
                // Opens AddTodoTargetActivity with null for the target and false for the third
                // argument.
                AddTodoTargetActivity.start(activity, null,false);
            }
        });
        findView(ViewIds.iv_more).setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(activity, v);
            activity.getMenuInflater().inflate(MenuIds.menu_todo_target,
                    popup.getMenu());
            // The check state mirrors whether a dec day id is stored, not brataNixShown.
            popup.getMenu().findItem(ViewIds.action_show_bratanix).setChecked(preferenceManager.getShowBrataNixId()!=-1L);
            // The listener returns false in every branch, including ids it does not handle.
            popup.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                // The pinned ids are not constants, so no switch: each branch ends by breaking out of the do block.
                do {
                    // History, accumulated focus statistics and dec day choice each open their own
                    // screen, behind the same canUseBasic() gate.
                    if (itemId == ViewIds.action_history) {
                        if(VipUtils.canUseBasic()){
                            VipUtils.showVipDialog(activity);
                            break;
                        }
                        FocusHistoryActivity.start(activity);
                        break;
                    } if (itemId == ViewIds.action_focus_accumulate) {
                        if(VipUtils.canUseBasic()){
                            VipUtils.showVipDialog(activity);
                            break;
                        }
                        FocusStatisticsActivity.start(activity);
                        break;
                    } if (itemId == ViewIds.action_choose_bratanix) {
                        if(VipUtils.canUseBasic()){
                            VipUtils.showVipDialog(activity);
                            break;
                        }
                        BrataNixListActivity.start(activity, true);
                        break;
                    } if (itemId == ViewIds.action_show_bratanix) {
                        // Acts as a toggle. With nothing pinned it behaves like choosing a dec
                        // day. With one pinned it clears the id and posts DecDayShowChangedEvent,
                        // which this fragment also receives and answers with a reload.
                        if(preferenceManager.getShowBrataNixId()==-1L){
                            if(VipUtils.canUseBasic()){
                                VipUtils.showVipDialog(activity);
                                break;
                            }
                            BrataNixListActivity.start(activity, true);
                        }else{
                            preferenceManager.setShowBrataNixId(-1L);
                            EventBus.getDefault().post(new DecDayShowChangedEvent());
                        }
                        break;
                    }
                } while (false);
                return false;
            });
            popup.show();
        });
        recyclerView = findView(ViewIds.recyclerView);

        // The layout animation is only set up here. showItems triggers it once through
        // scheduleLayoutAnimation.
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animationController);
        adapter = new MultiTypeAdapter();

        TodoTargetProvider itemViewBinder = new TodoTargetProvider();
        itemViewBinder.setActionListener(new TodoTargetProvider.TodoTargetActionListener() {

            @Override
            public void onStartClick(int position, TodoTarget item) {
                if(VipUtils.canUseBasic()){
                    VipUtils.showVipDialog(activity);
                    return;
                }
                // When a timing is already running, its screen is opened instead of starting a
                // second one.
                if(TimingHelper.isTimingRunning()){
                    TimingHelper.openTiming(activity);
                    return;
                }
                //先判断有无子分类
                if(item.subTimeId==-1){
                    // Only active sub types of the target's record type are offered. With none,
                    // timing starts straight away on the whole type.
                    ArrayList<RecordSubType> recordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(item.getTimeId());
                    if(recordSubTypes.size()>0){
                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        RecordSubTypeNormalProvider provider = new RecordSubTypeNormalProvider(activity);
                        adapter.register(RecordSubType.class, provider);
                        Items recordSubTypeItems =new Items();
                        recordSubTypeItems.addAll(recordSubTypes);
                        adapter.setItems(recordSubTypeItems);
                        MaterialDialog dialog = new MaterialDialog.Builder(activity).title("选择").adapter(adapter,   new LinearLayoutManager(activity)).build();
                        dialog.show();
                        provider.setOnItemClickListener(new RecordSubTypeNormalProvider.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, RecordSubType subType) {
                                item.setSubTimeId(subType.getId());
                                TimingHelper.startTargetTiming(activity,item);
                                dialog.dismiss();
                            }
                        });
                    }else {
                        TimingHelper.startTargetTiming(activity,item);
                    }
                }else{
                    TimingHelper.startTargetTiming(activity,item);
                }
            }

            @Override
            public void onItemClick(int position, TodoTarget item) {
                if(VipUtils.canUseBasic()){
                    VipUtils.showVipDialog(activity);
                    return;
                }
                // A status of -1 only triggers a reload. Every other status opens the detail
                // screen for the target.
                if(item.getStatus()==-1){
                  initEvents();
                }else {
                    TodoTargetDetailActivity.start(activity, item);
                }
            }
        });
        adapter.register(TodoTarget.class, itemViewBinder);

        BrataNixTodoTargetProvider provider = new BrataNixTodoTargetProvider(activity);
        provider.setOnItemClickListener(new BrataNixTodoTargetProvider.OnItemClickListener() {
            // Tapping the pinned dec day opens its detail screen by id.
            @Override public void onItemClick(int position, BrataNix item) {
                BrataNixDetailActivity.start(activity, item.id);
            }
        });
        adapter.register(BrataNix.class, provider);
        items = new Items();
        adapter.setItems(items);

        int spacing = getResources().getDimensionPixelOffset(Dimens.default_spacing_small);
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(
                DensityUtils.dp2px(activity, 8.0F)));
        // Vertical list with an 8 dp gap from ListSpacingItemDecoration, converted to pixels for
        // the activity's display density.
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
        // The callback receives this fragment as its ItemMoveListener, which is how drags reach
        // onMove and saveOrder.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Lets SwipeItemLayout rows handle swipe gestures inside this RecyclerView.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        findView(ViewIds.iv_today_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodayCardActivity.start(activity);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // dispose on a CompositeDisposable disposes of every subscription added to it. The check
        // skips this when initData never created it or it is already disposed.
        if(disposables!=null&&!disposables.isDisposed()){
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        if(isLoaded()) {
            initEvents();

        }

    }
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // the pinned dec day at position 0 cannot be moved
        if(brataNixShown&&(toPosition==0||fromPosition==0)){
            return;
        }
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void saveOrder() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TodoTarget) {
                TodoTarget todoTarget = (TodoTarget) items.get(i);
                todoTarget.setOrderNum(i);
                TodoTargetDbManager.getInstance().update(todoTarget);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TargetsChangedEvent event) {
        if(isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        if(isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataRefreshEvent event) {
        if(isLoaded()) {
            initEvents();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DecDayShowChangedEvent event) {
        if(isLoaded()) {
            initEvents();
        }
    }
}
