/*
 * Shows the habits of the first habit group as a three-column grid for the date held in calendar,
 * lets each cell toggle a check-in, and starts one-time guide overlays after loading. initViews
 * builds the views and the adapter, and initData registers for EventBus events and creates the
 * disposable container; both must run before initEvents, which loads on the io thread and switches
 * the flipper between loading (child 1), list (child 0) and empty (child 2). A change of day on
 * resume, and each of the four subscribed events, re-run initEvents; the events also refresh the
 * home-screen widget. The group and calendar fields are shared: the load sets group, which the add
 * button reads, and calendar fixes the date used both for querying and for writing check-in
 * records.
 */
package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.R;
import guide.GuideListener;
import guide.GuideSequence;
import target.GuideTarget;
import app.shape.CircleShape;

import app.res.AnimRes;
import app.res.Dimens;
import app.res.Layouts;
import app.res.ViewIds;

import app.event2.HabitChangeEvent;
import app.event2.HabitOrderChangeEvent;
import app.event2.HabitUpdateEvent;
import app.event2.TimedValue;
import app.event2.UploadSuccessEvent;

import app.provider.TodayHabitProvider;

import habit.HabitWidgetUpdater;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.db.table.MemoTodoRecord;
import com.mibenia.itime.provider.GridSpacingItemDecoration;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.ui.habit.AddHabitActivity;
import com.mibenia.itime.ui.habit.AllHaibitActivity;
import com.mibenia.itime.ui.habit.HaibitStatisticsActivity;
import com.mibenia.itime.ui.habit.InitHabitActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.utils.VipUtils;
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
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class HabitFragment extends BaseLazyFragment {
    private Toolbar toolbar;

    private ImageView addButton;
    private ImageView allButton;
    private ImageView statisticButton;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private GridSpacingItemDecoration decoration;
    private CompositeDisposable disposables;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    /**
     * Assigned on the io thread during each load, either to the first stored group or to a freshly
     * inserted default group; it stays null until the first load gets that far, and until then the
     * add button does nothing.
     */
    private MemoTodoGroup group;
    /**
     * Makes the bottom-up layout animation play only the first time items are delivered, not on
     * later reloads.
     */
    private boolean firstLoad = true;
    /**
     * Captured when the fragment is created and replaced only in onLazyResume once the day
     * differs, so queries and check-ins keep using the old date until a resume notices the change.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Set before the layout listener runs, so once either guide has been scheduled, onComplete
     * never schedules another one for this fragment instance.
     */
    private boolean guideShown = false;

    /**
     * Defers to the next global layout of the recycler so the add button has its final window
     * position; the listener removes itself first and so runs once. The circle centre is the
     * window location plus half the size, e.g. x 900 and width 96 give centerX 948. When the
     * sequence ends, the add-guide preference is cleared and the init screen may open.
     */
    private void showAddGuide() {
        guideShown = true;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (addButton == null) {
                    return;
                }

                int[] location = new int[2];
                addButton.getLocationInWindow(location);

                float centerX = location[0] + addButton.getWidth() / 2.0F;
                float centerY = location[1] + addButton.getHeight() / 2.0F;
                GuideTarget guideTarget1 = new GuideTarget.Builder(activity)
                        .setPoint(centerX, centerY)
                        .setShape(new CircleShape(100f))
                        .setTitle("新建一个习惯")
                        .setDescription("新建你要坚持的习惯")
                        .build();

                GuideSequence.with(activity)
                        .setOverlayColor(R.color.background)
                        .setDuration(1000L)
                        .setAnimation(new DecelerateInterpolator(2.0F))
                        .setTargets(guideTarget1)
                        .setClosedOnTouchedOutside(true)
                        .setListener(new GuideListener() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onEnded() {
                                preferenceManager.setShowAddHabitGuide(false);
                                if (needsInitHabit()) {
                                    openInitHabit();
                                }

                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Keeps onComplete from opening the init-habit screen more than once per fragment instance,
     * even though each reload calls onComplete again.
     */
    private boolean initShown = false;

    /**
     * Uses the same run-once layout listener as showAddGuide, but places two targets in order: the
     * thumbnail of adapter position 0, then the all-habits button.
     */
    private void showCheckInGuide() {
        guideShown = true;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private GuideTarget checkInTarget;

            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (addButton == null || recyclerView == null) {
                    return;
                }

                int[] location = new int[2];
                allButton.getLocationInWindow(location);

                float centerX = location[0] + allButton.getWidth() / 2.0F;
                float centerY = location[1] + allButton.getHeight() / 2.0F;
                GuideTarget allHabitsTarget = new GuideTarget.Builder(activity)
                        .setPoint(centerX, centerY)
                        .setShape(new CircleShape(100F))
                        .setTitle("所有习惯")
                        .setDescription("查看正在养成的所有习惯")
                        .build();

                // The first habit's thumbnail is highlighted as the check-in target when it is laid out
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                // findViewHolderForAdapterPosition returns null when position 0 is not currently
                // laid out; in that case checkInTarget is left unassigned.
                if (holder != null && holder instanceof RecyclerViewHolder) {
                    RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
                    int[] location1 = new int[2];
                    viewHolder.findView(ViewIds.thumbnail_image).getLocationOnScreen(location1);

                    float x1 = location1[0] + viewHolder.findView(ViewIds.thumbnail_image).getWidth() / 2.0F;
                    float y1 = location1[1] + viewHolder.findView(ViewIds.thumbnail_image).getHeight() / 2.0F;
                    checkInTarget = new GuideTarget.Builder(activity)
                            .setPoint(x1, y1)
                            .setShape(new CircleShape(100f))
                            .setTitle("点击打卡")
                            .setDescription("完成这个习惯之后点击打卡")
                            .build();

                }

                GuideSequence.with(activity)
                        .setOverlayColor(R.color.background)
                        .setDuration(1000L)
                        .setAnimation(new DecelerateInterpolator(2.0F))
                        .setTargets(checkInTarget, allHabitsTarget)
                        .setClosedOnTouchedOutside(true)
                        .setListener(new GuideListener() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onEnded() {
                                // Clearing the preference keeps onComplete from choosing this
                                // guide on later loads.
                                preferenceManager.setShowCheckInGuide(false);
                            }
                        })
                        .start();
            }
        });
    }


    /**
     * Passes an empty arguments bundle; the fragment reads nothing from it.
     */
    public static HabitFragment newInstance() {
        Bundle args = new Bundle();
        HabitFragment fragment = new HabitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the add-guide preference before launching, so after returning from the init screen
     * the add guide is no longer chosen.
     */
    private void openInitHabit() {
        preferenceManager.setShowAddHabitGuide(false);
        InitHabitActivity.start(activity);
    }

    /**
     * True only for non-VIP users whose init-habit preference is still on and who have zero active
     * habits; the checks short-circuit, so the database count runs only when the first two pass.
     */
    private boolean needsInitHabit() {
        if (VipUtils.isVip()) {
            return false;
        }
        if (!preferenceManager.isShowInitHabit()) {
            return false;
        }
        return MemoTodoDbManager.getInstance().getActiveHabitCount() == 0;
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // All check-in dates come from calendar, not from the current time. The whole date is
        // compared here; when it differs, calendar is reset and the list reloads for the new
        // date.
        if (isLoaded()) {
            // Reload when the day has changed since the last load
            if (!TimelineTimeUtils.isSameDay(calendar, Calendar.getInstance())) {
                calendar = Calendar.getInstance();
                initEvents();
            }

        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_habit;
    }

    @Override
    public void initEvents() {
        // Shows the loading child and starts the spinner before subscribing; showItems later
        // replaces the displayed child, and onError does too.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) {
                // Runs on the io thread. When no group exists, a default group is inserted and its
                // returned id is stored, so every later load finds it as the first group.
                List<MemoTodoGroup> todoGroups = MemoTodoGroupDbManager.getInstance().getMemoTodoGroups();
                if (todoGroups == null || todoGroups.size() == 0) {
                    group = new MemoTodoGroup();
                    group.content = "任意时间";
                    group.createDate = DateUtils.formatDateTime(new Date());
                    group.color = "#4CAF50";
                    group.id = MemoTodoGroupDbManager.getInstance().insertTodoGroup(group);
                } else {
                    group = todoGroups.get(0);
                }

                Items items = new Items();
                // A null or empty result is treated the same way, as an empty list, which leads to
                // the empty view.
                List<MemoTodo> memoTodos = MemoTodoDbManager.getInstance().getMemoTodos(activity, calendar, group.id, false);
                if (memoTodos != null && memoTodos.size() != 0) {
                    items.addAll(memoTodos);
                }

                // Exactly one list is emitted, followed by completion, so showItems runs before
                // onComplete.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Items>() {

            // Copies into the field list in place rather than swapping references, because
            // initViews handed that same Items instance to the adapter.
            public void showItems(Items items) {
                if (items.size() == 0) {
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }

                HabitFragment.this.items.clear();
                HabitFragment.this.items.addAll(items);
                adapter.notifyDataSetChanged();
                if (firstLoad) {
                    firstLoad = false;
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onComplete() {
                // The work runs only while the fragment is visible. Priority order: the init
                // screen first (at most once), otherwise the add guide if its preference is set,
                // otherwise the check-in guide when at least one habit is shown. Here items
                // resolves to the fragment's field, which holds the list just shown.
                if (isVisible()) {
                    if (MemoTodoDbManager.getInstance().getActiveHabitCount() > 0) {
                        preferenceManager.setShowHabitIntro(false);
                    }
                    if (!initShown && needsInitHabit()) {
                        initShown = true;
                        openInitHabit();
                    } else if (!guideShown) {
                        if (preferenceManager.isShowAddHabitGuide()) {
                            showAddGuide();
                        } else if (items.size() > 0 && preferenceManager.isShowCheckInGuide()) {
                            showCheckInGuide();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The field list still holds the previous load's contents, so an error after a
                // successful load keeps the old grid visible; the empty view shows only if that
                // list is empty.
                viewFlipper.setDisplayedChild(items.size() == 0 ? 2 : 0);
            }

            @Override
            public void onNext(Items items) {
                showItems(items);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Collected so onDestroy can cancel a load still in flight.
                disposables.add(d);
            }
        });
    }

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);

        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);

        // Pads the top bar by the status bar height so it sits below the status bar.
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));

        addButton = findView(ViewIds.iv_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    AddHabitActivity.start(activity, group.id, null, false);
                }

            }
        });
        allButton = findView(ViewIds.iv_all);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AllHaibitActivity.class);
            }
        });
        statisticButton = findView(ViewIds.iv_capsule_statistic);

        statisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HaibitStatisticsActivity.class);
            }
        });

        recyclerView = findView(ViewIds.recyclerView);
        // The controller is only armed here; it plays when showItems calls scheduleLayoutAnimation
        // on the first load.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        this.adapter = new MultiTypeAdapter();
        TodayHabitProvider provider = new TodayHabitProvider();
        provider.setListener(new TodayHabitProvider.HabitListener() {
            @Override
            public void onCompleteToggle(int itemPosition, final MemoTodo model) {
                if (model.status == 0) {
                    ArrayList<MemoTodoRecord> memoTodoRecords = MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(model.id, DateUtils.chineseDateFormat.format(calendar.getTime()));
                    for (MemoTodoRecord record : memoTodoRecords) {
                        MemoTodoRecordDbManager.getInstance().delete(record);
                    }
                    model.updateDate = DateUtils.chineseDateFormat.format(calendar.getTime());
                    model.completeDay--;
                    MemoTodoDbManager.getInstance().updateMemoTodo(model);

                } else {
                    model.excuteDate = DateUtils.chineseDateFormat.format(calendar.getTime());
                    model.updateDate = DateUtils.chineseDateFormat.format(calendar.getTime());
                    model.completeDay++;
                    MemoTodoDbManager.getInstance().updateMemoTodo(model);
                    EventBus.getDefault().post(new TimedValue(model.id, model.completeDay));

                    MemoTodoRecord record = new MemoTodoRecord();
                    record.todoId = model.id;
                    record.content = model.content;
                    record.createDate = DateUtils.formatDateTime(new Date());
                    record.excuteDate = DateUtils.chineseDateFormat.format(calendar.getTime());
                    record.excuteTime = DateUtils.timeFormat.format(calendar.getTime());

                    MemoTodoRecordDbManager.getInstance().insertTodoRecord(record);
                }
                // Only the toggled cell is rebound; the widget is refreshed because it shows the
                // same data.
                adapter.notifyItemChanged(itemPosition);
                HabitWidgetUpdater.refresh();

            }
        });
        adapter.register(MemoTodo.class, provider);
        this.items = new Items();
        adapter.setItems(this.items);

        int spacing = getResources().getDimensionPixelOffset(Dimens.default_spacing_small);
        // The column count 3 must match the GridLayoutManager span count below, or the spacing is
        // computed for the wrong columns.
        decoration = new GridSpacingItemDecoration(3, spacing, true);
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this.appContext, 3);
        recyclerView.setLayoutManager(mGridLayoutManager);

        recyclerView.setAdapter(this.adapter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


    /**
     * Each of the four handlers reloads only after the first lazy load has happened; before that
     * the list is still built by that first load. Each then refreshes the widget, and runs on the
     * main thread because initEvents touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {
        if (isLoaded()) {
            initEvents();
            HabitWidgetUpdater.refresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HabitChangeEvent event) {
        if (isLoaded()) {
            initEvents();
            HabitWidgetUpdater.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HabitUpdateEvent event) {
        if (isLoaded()) {
            initEvents();
            HabitWidgetUpdater.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HabitOrderChangeEvent event) {
        if (isLoaded()) {
            initEvents();
            HabitWidgetUpdater.refresh();
        }
    }
}
