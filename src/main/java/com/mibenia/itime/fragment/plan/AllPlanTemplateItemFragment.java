/*
 * Shows one plan's template items as a full day from 00:00 to 24:00, filling the gaps between
 * stored items with placeholder "unplanned" items whose id and timeId are -1. Beside the list it
 * draws a coloured timeline, and it has a status mode that adds up planned minutes per record type
 * instead. loadPlans does the database work on an io thread and packs the list, timeline pieces
 * and totals into AccumulateResultData. On the main thread it then replaces the adapter items
 * according to statusMode and hideUnplanned. A reload comes from initEvents, the hide/show row,
 * PlanTemplateChangedEvent and toggleStatusMode, and every load adds its subscription to the
 * CompositeDisposable that initData creates.
 */
package com.mibenia.itime.fragment.plan;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.plan.AddPlanTemplateItemActivity;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.WithDotTimeLine;

import app.res.ViewIds;
import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.provider.PlanAccumulateProvider;
import app.provider.PlanTemplateItemProvider;
import app.provider.HideItemProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.model.RecordEntry;

import app.event2.PlanTemplateChangedEvent;

/**
 * Description:计划
 */

public class AllPlanTemplateItemFragment extends BaseLazyFragment {
    private WithDotTimeLine timeLine;
    private MultiTypeAdapter adapter;
    private Items items;

    private RecyclerView todayRecyclerView;
    /**
     * Timeline pieces from the latest load, one per displayed plan item and in the same order;
     * replaced wholesale on each result.
     */
    private List leftTimeLinePieces = new ArrayList();
    private PlanTemplateItem selectedPlan;

    /**
     * Read from the fragment arguments in initViews, or -1 when absent; scopes every template-item
     * query.
     */
    private long planId;
    private CompositeDisposable disposables;
    private PlanAccumulateProvider statusBinder;
    /**
     * When true the list shows per-type minute totals (RecordEntry rows) instead of the plan items
     * and the hide/show row.
     */
    private boolean statusMode = false;
    /**
     * Flipped by the hide/show row; when true the placeholder gap items are left out, except the
     * single whole-day placeholder shown for an empty plan.
     */
    private boolean hideUnplanned = false;

    private void initViews2() {
        timeLine = findView(ViewIds.timeline_today);
        todayRecyclerView = findView(ViewIds.rv_today);
        adapter = new MultiTypeAdapter();

        // Kept as a field so onNext can pass it the largest total as its scale before status rows
        // are shown.
        statusBinder = new PlanAccumulateProvider();
        HideItemProvider hideItemProvider = new HideItemProvider();
        hideItemProvider.setListener(new HideItemProvider.HideItemClickListener() {
            @Override
            public void onHideClick() {
                hideUnplanned = !hideUnplanned;
                loadPlans();
            }
        });
        PlanTemplateItemProvider planTemplateItemProvider = new PlanTemplateItemProvider();
        planTemplateItemProvider.setListener(new PlanTemplateItemProvider.OnPlanTemplateItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the shared items list, which can also hold a String or
                // RecordEntry, so only plan rows are handled.
                Object obj = items.get(position);
                if (obj instanceof PlanTemplateItem) {
                    selectedPlan = (PlanTemplateItem) obj;
                    // A real item opens the editor on that item; a placeholder (id -1) opens it
                    // with no item but with the gap's start and end, so a new item fills exactly
                    // that gap.
                    if (selectedPlan.id != -1) {
                        AddPlanTemplateItemActivity.start(activity, planId, selectedPlan, true, "", "");
                    } else {
                        AddPlanTemplateItemActivity.start(activity, planId, null, false, selectedPlan.startTime, selectedPlan.endTime);
                    }
                }
            }

            @Override
            public void onCheckClick(int position) {

            }

            @Override
            public void onMergeClick(int position) {

            }
        });

        // The adapter picks a provider by the element's class, so one items list can mix status
        // rows, plan rows and the single String hide/show row.
        adapter.register(RecordEntry.class, statusBinder);
        adapter.register(String.class, hideItemProvider);
        adapter.register(PlanTemplateItem.class, planTemplateItemProvider);

        items = new Items();
        adapter.setItems(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        todayRecyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dp2px(activity, 6.0F)));
        todayRecyclerView.setLayoutManager(layoutManager);
        todayRecyclerView.setAdapter(adapter);
    }

    /**
     * planId must be non-null, since it is unboxed into putLong; the key string must match the one
     * read in initViews.
     */
    public static AllPlanTemplateItemFragment newInstance(Long planId) {
        Bundle bundle = new Bundle();
        bundle.putLong("palnId", planId);
        AllPlanTemplateItemFragment fragment = new AllPlanTemplateItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Carries one load's results from the io thread to the main thread; maxPlanMinute stays 0 when
     * no totals are found.
     */
    private static class AccumulateResultData implements Serializable {
        public List<PlanTemplateItem> todayPlans = new ArrayList<>();
        public ArrayList<TimeLinePice> mLeftTimeLinePiece = new ArrayList<>();
        public List<RecordEntry> planStatusList = new ArrayList<>();
        public int maxPlanMinute = 0;
        public boolean isSuccess;
    }

    private void loadPlans() {
        Observable.create(new ObservableOnSubscribe<AccumulateResultData>() {

            @Override
            public void subscribe(ObservableEmitter<AccumulateResultData> e) throws Exception {
                // Copied once so the whole gap pass uses one value even if the toggle flips during
                // the background work.
                boolean hideUnPlaned = hideUnplanned;
                AccumulateResultData resultData = new AccumulateResultData();
                resultData.mLeftTimeLinePiece.clear();
                List<PlanTemplateItem> exsitPlans = PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(planId);
                List<PlanTemplateItem> planTemplateItems = new ArrayList<>();
                // With no stored items the day becomes one placeholder 00:00 to 24:00 with a
                // prompt comment, added whatever hideUnPlaned is, so the list is never empty.
                if (exsitPlans.size() == 0) {
                    PlanTemplateItem defaultPlan = new PlanTemplateItem();
                    defaultPlan.setId(-1L);
                    defaultPlan.setStartTime("00:00");
                    defaultPlan.setEndTime("24:00");
                    defaultPlan.setTimeId(-1L);
                    defaultPlan.setComment("点击添加");
                    planTemplateItems.add(defaultPlan);
                } else {
                    // The gap logic relies on the items arriving in start-time order and on
                    // zero-padded "HH:mm" strings, because times are compared as strings. Example:
                    // items 08:00-09:00 and 10:00-11:00 yield placeholder 00:00-08:00, the first
                    // item, placeholder 09:00-10:00, the second item, then placeholder
                    // 11:00-24:00.
                    if (!exsitPlans.get(0).getStartTime().equals("00:00")) {
                        PlanTemplateItem noPlan = new PlanTemplateItem();
                        noPlan.setId(-1L);
                        noPlan.setStartTime("00:00");
                        noPlan.setEndTime(exsitPlans.get(0).getStartTime());
                        noPlan.setTimeId(-1L);
                        if (!hideUnPlaned)
                            planTemplateItems.add(noPlan);
                    }
                    String preTime = exsitPlans.get(0).getEndTime();
                    planTemplateItems.add(exsitPlans.get(0));
                    for (int i = 1; i < exsitPlans.size(); i++) {
                        // A gap is inserted only when the previous end is strictly before the next
                        // start; touching or overlapping items are added back to back.
                        if (preTime.compareTo(exsitPlans.get(i).getStartTime()) < 0) {
                            PlanTemplateItem noPlan = new PlanTemplateItem();
                            noPlan.setId(-1L);
                            noPlan.setStartTime(preTime);
                            noPlan.setEndTime(exsitPlans.get(i).getStartTime());
                            noPlan.setTimeId(-1L);
                            if (!hideUnPlaned)
                                planTemplateItems.add(noPlan);
                        }
                        planTemplateItems.add(exsitPlans.get(i));
                        preTime = exsitPlans.get(i).getEndTime();
                    }

                    if (preTime.compareTo("24:00") < 0) {
                        PlanTemplateItem noPlan = new PlanTemplateItem();
                        noPlan.setId(-1L);
                        noPlan.setStartTime(preTime);
                        noPlan.setEndTime("24:00");
                        noPlan.setTimeId(-1L);
                        if (!hideUnPlaned)
                            planTemplateItems.add(noPlan);
                    }
                }
                resultData.todayPlans.addAll(planTemplateItems);

                // Builds one timeline piece per displayed item. A piece takes the record type's
                // colour and name, and falls back to the unplanned colour and label for
                // placeholders or when the type lookup returns null.
                for (int i = 0; i < planTemplateItems.size(); i++) {
                    PlanTemplateItem item = planTemplateItems.get(i);
                    TimeLinePice pice = new TimeLinePice();
                    pice.setStartTime(item.getStartTime());
                    pice.setEndTime(item.getEndTime());
                    pice.setStartMinite(TimeFormatter.parseMinutes(item.getStartTime()));
                    pice.setEndMinite(TimeFormatter.parseMinutes(item.getEndTime()));
                    if (item.getTimeId() != -1L) {
                        RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTimeId());
                        if (type != null) {
                            pice.setPiceColor(type.getTypeColor());
                            pice.setTypeName(type.getTypeName());
                        } else {
                            pice.setPiceColor(ThemeColors.unplannedColor);
                            pice.setTypeName("未安排");
                        }
                    } else {
                        pice.setPiceColor(ThemeColors.unplannedColor);
                        pice.setTypeName("未安排");
                    }
                    resultData.mLeftTimeLinePiece.add(pice);
                }

                // Adds up planned minutes per record type for items with planType 0.
                // RecordEntry.start holds the running total and end is fixed at 0. Example:
                // 08:00-09:30 and 14:00-15:00 of one type give one entry of 90 + 60 = 150.
                for (PlanTemplateItem item : planTemplateItems) {
                    if (item.planType == 0) {
                        boolean isNameExist = false;
                        for (RecordEntry recordEntry : resultData.planStatusList) {
                            if (recordEntry.type.getTypeId() == item.getTimeId()) {
                                isNameExist = true;
                                int planMinute = TimeFormatter.parseMinutes(item.getEndTime()) - TimeFormatter.parseMinutes(item.getStartTime());
                                recordEntry.start = recordEntry.start + planMinute;
                            }
                        }

                        if (!isNameExist) {
                            RecordEntry recordEntry = new RecordEntry();
                            recordEntry.type = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTimeId());
                            recordEntry.start = TimeFormatter.parseMinutes(item.getEndTime()) - TimeFormatter.parseMinutes(item.getStartTime());
                            recordEntry.end = 0;
                            // Entries whose type lookup returns null are not added, so items with
                            // no resolvable type get no total.
                            if (recordEntry.type != null)
                                resultData.planStatusList.add(recordEntry);
                        }
                    }
                }

                if (resultData.planStatusList.size() > 0) {
                    // Sorts totals from largest to smallest. Values are minute differences within
                    // one day, so the subtraction cannot overflow, and the first entry then gives
                    // maxPlanMinute.
                    Collections.sort(resultData.planStatusList, new Comparator<RecordEntry>() {
                        @Override
                        public int compare(RecordEntry e1, RecordEntry e2) {
                            int time1 = e1.start;
                            int time2 = e2.start;
                            return time2 - time1;
                        }
                    });

                    resultData.maxPlanMinute = resultData.planStatusList.get(0).start;
                }
                resultData.isSuccess = true;
                e.onNext(resultData);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumulateResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription lets onDestroy cancel a load still running;
                        // disposables must already exist, so initData has to run before any load.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumulateResultData resultData) {
                        leftTimeLinePieces = resultData.mLeftTimeLinePiece;
                        // The whole list is rebuilt on each result, which is why
                        // notifyDataSetChanged is used rather than per-item updates.
                        items.clear();
                        if (statusMode) {
                            statusBinder.setMaxValue(resultData.maxPlanMinute);
                            items.addAll(resultData.planStatusList);
                        } else {
                            items.addAll(resultData.todayPlans);
                            // The last row is the toggle label: it offers to hide placeholders
                            // while they are shown and to show them while they are hidden.
                            if (!hideUnplanned) {
                                items.add("隐藏未安排");
                            } else {
                                items.add("显示未安排");
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The timeline is refreshed even in status mode, so it always shows the
                        // plan pieces.
                        timeLine.setPices(leftTimeLinePieces);
                        timeLine.invalidate();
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
    public void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so PlanTemplateChangedEvent reloads reach
        // this fragment only while it exists.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_plan_template_item;
    }

    @Override
    public void initEvents() {
        loadPlans();
    }

    @Override
    public void initViews() {
        // The key must match the one written in newInstance; a missing key gives -1.
        planId = getArguments().getLong("palnId", -1);

        initViews2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(PlanTemplateChangedEvent event) {
        if (isLoaded())
            initEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops pending loads from delivering a result to the views after destruction.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
    }

    /**
     * Switches between plan rows and per-type totals; the change shows only after a reload, which
     * runs at once if the fragment has already loaded.
     */
    public void toggleStatusMode() {
        statusMode = !statusMode;
        if (isLoaded())
            initEvents();
    }
}
