/*
 * Shows one plan's time items across a whole day, both as a list and as a coloured TopTimeLine
 * bar. initViews reads the plan id from the arguments and wires up the RecyclerView, the adapter
 * and the row click handler. initEvents then loads the items on the IO thread and fills every gap
 * between 00:00 and 24:00 with an unplanned row. It also builds one TimeLinePice per row and hands
 * both to the views on the main thread. The flipper shows child 1 while loading, 0 with data and 2
 * when empty or on error, and both plan change events rerun initEvents.
 */
package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.ui.plan.AddPlanItemActivity;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.timeline.TopTimeLine;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.provider.TimePlanItemProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.PlanChangeEvent;
import event.PlanItemChangeEvent;

public class AllPlanItemFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private FlippingImageView ivLoading;
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter through setItems; loads replace its contents in place
     * so the adapter keeps reading the same object.
     */
    private Items items;
    private CompositeDisposable disposables;
    private MyViewFlipper vfContainer;
    private Long planId;
    private TopTimeLine timeLine;
    private List<TimeLinePice> timeLinePices = new ArrayList<>();
    /**
     * Lets the layout animation run only after the first successful load, not on every reload.
     */
    private boolean isFirst = true;

    private TimePlanItemProvider planItemBinder;
    /**
     * Stores planId under the key "palnId", the same key initViews reads back; putLong takes a
     * primitive, so passing a null planId throws on unboxing.
     */
    public static AllPlanItemFragment newInstance(Long planId) {
        Bundle args = new Bundle();
        args.putLong("palnId", planId);
        AllPlanItemFragment fragment = new AllPlanItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Registration here is paired with unregister in onDestroy; the two handlers below depend
        // on it.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_plan_item;
    }

    @Override
    public void initEvents() {
        vfContainer.setDisplayedChild(1);
        ivLoading.startFlipping();
        // Disposes any load still in flight, so an older result cannot reach onNext after a newer
        // reload has started.
        disposables.clear();
        // Filled on the IO thread inside the emitter and read in onNext on the main thread, after
        // onNext has been delivered.
        final List<TimeLinePice> pices = new ArrayList<>();
        Observable.<Items>create(emmiter -> {
            Items items = new Items();
            // Spans are collected into a fresh list on every load, so repeated reloads do not
            // append duplicate spans.
            List<TimePlanItem> planItems = TimePlanItemDbManager.getInstance().getAllTimePlanItems(planId);
            // A null or empty result skips all filling and emits empty Items, which onNext turns
            // into flipper child 2.
            if(planItems != null && planItems.size() != 0){
                // 用未计划时段补齐 00:00 到 24:00 之间的空档
                List<TimePlanItem> multiItems = new ArrayList<>();
                // Adds a leading filler row when the first item starts after midnight.
                if(!planItems.get(0).getStartTime().equals("00:00")) {
                    TimePlanItem timePlanItem = new TimePlanItem();
                    timePlanItem.setTimePlanId(planId);
                    timePlanItem.setStartTime("00:00");
                    timePlanItem.setEndTime(planItems.get(0).getStartTime());
                    // A timeId of -1 marks a filler row; the colour loop below tests for it.
                    timePlanItem.setTimeId(-1l);
                    multiItems.add(timePlanItem);
                }

                // Seeds the running end with the first item, which is why the loop starts at index
                // 1.
                String lastEndTime = planItems.get(0).getEndTime();
                multiItems.add(planItems.get(0));
                for (int i = 1; i < planItems.size(); i++) {
                    // A start later than the running end leaves a gap. With 08:00–09:00 then
                    // 10:00–12:00, "09:00" < "10:00" adds a 09:00–10:00 filler, while touching or
                    // overlapping items add none. String compareTo orders times correctly only for
                    // zero-padded HH:mm values and relies on items arriving sorted by start time.
                    if (lastEndTime.compareTo(planItems.get(i).getStartTime()) < 0) {
                        TimePlanItem timePlanItem = new TimePlanItem();
                        timePlanItem.setTimePlanId(planId);
                        timePlanItem.setStartTime(lastEndTime);
                        timePlanItem.setEndTime(planItems.get(i).getStartTime());
                        timePlanItem.setTimeId(-1l);
                        multiItems.add(timePlanItem);
                    }
                    multiItems.add(planItems.get(i));
                    // lastEndTime keeps the latest end seen so far, so an item inside a longer
                    // one adds no filler.
                    if (planItems.get(i).getEndTime().compareTo(lastEndTime) > 0) {
                        lastEndTime = planItems.get(i).getEndTime();
                    }
                }

                // Closes the day: in the example, lastEndTime is 12:00, so a 12:00–24:00 filler is
                // added, giving five rows in all.
                if(lastEndTime.compareTo("24:00") < 0){
                    TimePlanItem timePlanItem = new TimePlanItem();
                    timePlanItem.setTimePlanId(planId);
                    timePlanItem.setStartTime(lastEndTime);
                    timePlanItem.setEndTime("24:00");
                    timePlanItem.setTimeId(-1l);
                    multiItems.add(timePlanItem);
                }
                // Rows and timeline pieces are both built from multiItems in the same order, so
                // list row i and piece i describe the same span.
                items.addAll(multiItems);

                for(int i = 0; i < multiItems.size(); i++){
                    TimePlanItem planItem = multiItems.get(i);
                    TimeLinePice pice = new TimeLinePice();
                    pice.setStartTime(planItem.getStartTime());
                    pice.setEndTime(planItem.getEndTime());
                    pice.setStartMinite(TimeFormatter.parseMinutes(planItem.getStartTime()));
                    pice.setEndMinite(TimeFormatter.parseMinutes(planItem.getEndTime()));
                    if(planItem.getTimeId() != -1l){
                        // A real item whose record type is no longer found gets the same default
                        // colour and label as a filler row.
                        RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(planItem.getTimeId());
                        if(type != null){
                            pice.setPiceColor(type.getTypeColor());
                            pice.setTypeName(type.getTypeName());
                        }else{
                            pice.setPiceColor(ThemeColors.defaultColor);
                            pice.setTypeName("未计划");
                        }
                    }else{
                        pice.setPiceColor(ThemeColors.defaultColor);
                        pice.setTypeName("未计划");
                    }
                    pices.add(pice);
                }
            }
            // Emits exactly once, even when empty, so the flipper always leaves the loading child
            // on success.
            emmiter.onNext(items);
            emmiter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items items) {
                        // An empty list shows child 2; anything else shows the list, child 0.
                        if (items.size() == 0) {
                            vfContainer.setDisplayedChild(2);
                        } else {
                            vfContainer.setDisplayedChild(0);
                        }
                        // Replaces the previous piece list wholesale, and invalidate redraws the
                        // bar with the new spans.
                        timeLinePices = pices;
                        timeLine.setPices(timeLinePices);
                        timeLine.invalidate();
                        // Clears and refills the field rather than reassigning it, because the
                        // adapter and the click handler both read this instance.
                        AllPlanItemFragment.this.items.clear();
                        AllPlanItemFragment.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                        if (isFirst) {
                            isFirst = false;
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures fall back to the same empty-state child as an empty result.
                        vfContainer.setDisplayedChild(2);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void initViews() {
        // Falls back to -1 when the argument is absent.
        planId = getArguments().getLong("palnId", -1);
        vfContainer = findView(ViewIds.vf_container);
        ivLoading = findView(ViewIds.iv_loading);
        TextView tvErrorCourse = findView(ViewIds.tv_course);
        // The hint text is set only when findView returns a view for tv_course.
        if (tvErrorCourse != null) {
            tvErrorCourse.setText("点击右上角添加按钮添加");
            tvErrorCourse.setVisibility(View.VISIBLE);
        }
        recyclerView = findView(ViewIds.recyclerView);
        // Forwards touch events so SwipeItemLayout rows can be swiped open.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        planItemBinder = new TimePlanItemProvider();
        planItemBinder.setOnItemClickListener(new TimePlanItemProvider.OnPositionClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the shared items list, which includes the filler rows.
                Object o = items.get(position);
                if (o instanceof TimePlanItem) {
                    // Filler rows built in initEvents never set id, so they open the editor with
                    // false, while stored items open it with true.
                    if(((TimePlanItem) o).id != null) {
                        AddPlanItemActivity.start(activity, planId, (TimePlanItem) o, true);
                    }else{
                        AddPlanItemActivity.start(activity, planId, (TimePlanItem) o, false);
                    }

                }
            }
        });

        adapter = new MultiTypeAdapter();
        adapter.register(TimePlanItem.class, planItemBinder);

        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);

        timeLine = findView(ViewIds.timeline);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(PlanChangeEvent event) {
        // Reloads only once isLoaded reports true; otherwise the event is ignored.
        if (AllPlanItemFragment.this.isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(PlanItemChangeEvent event) {
        if (AllPlanItemFragment.this.isLoaded()) {
            initEvents();
        }
    }
}
