/*
 * Shows every saved plan template in a draggable, swipeable list and lets the user open, edit,
 * copy, delete or import a template into the plans of one date. Templates are read from the
 * database on an IO thread in initEvents and copied into the shared items list that backs the
 * adapter. A view flipper switches between list, loading and empty states. initViews must already
 * have built the adapter and items, and initData the disposables and EventBus registration, before
 * initEvents runs. Change events, copying and deletion keep the list in step, and drag reordering
 * is written back as each template's orderNum.
 */
package com.mibenia.itime.fragment.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.plan.AddPlanTemplateActivity;
import com.mibenia.itime.ui.plan.AllPlanTemplateItemActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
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

import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.reminder.PlanReminderScheduler;

import app.provider.PlanTemplateProvider2;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.PlanTemplateChangeEvent;
import event.PlanChangeEvent;
import app.event2.PlanTemplateOrderEvent;
import event.PlanChangedEvent;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

/**
 * Implements ItemMoveListener and is handed to MyItemTouchHelperCallback in initViews, so onMove
 * and saveOrder here are the hooks for drag reordering.
 */
public class AllPlanTemplateFragment extends BaseLazyFragment implements ItemMoveListener {

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter. initEvents replaces its contents, while deletion and
     * onMove edit it in place, so every change must be followed by a matching adapter notify call.
     */
    private Items items;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback itemTouchHelperCallback;
    private TextView tipView;
    /**
     * Lets the layout animation play only on the first successful load; later reloads from events
     * or copying refresh without animating.
     */
    private boolean firstLoad = true;
    /**
     * Target date for imports, read from the arguments in initViews; when it is empty the import
     * action does nothing.
     */
    private String planDate;
    /**
     * Holds the database-load subscriptions so onDestroy can cancel any that are still running.
     */
    private CompositeDisposable disposables;

    /**
     * Stores the date under the "planDate" key that initViews reads back; a fragment built without
     * setArguments would get null from getArguments() there.
     */
    public static AllPlanTemplateFragment newInstance(String planDate) {
        Bundle args = new Bundle();
        args.putString("planDate", planDate);
        AllPlanTemplateFragment fragment = new AllPlanTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty; the actual loading happens in initEvents.
     */
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        super.initData();
        // Registration lets the two onEvent handlers below receive posts, and onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_plan_template;
    }

    @Override
    public void initEvents() {
        // Child 1 is shown while loading; the observer then switches to child 0 for a non-empty
        // result, or to child 2 for an empty result or an error.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        // The query runs on an IO thread and the result is delivered on the main thread because it
        // touches views and the adapter. A null or empty list from the database still emits an
        // empty Items, which leads to the empty state rather than to onError.
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) {
                Items items = new Items();
                List<PlanTemplate> list = PlanTemplateDbManager.getInstance().getAllPlanTemplates();
                if (list != null && list.size() != 0) {
                    items.addAll(list);
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so that a load still in flight when the fragment is destroyed is
                        // disposed and never touches its views.
                        disposables.add(d);
                    }

                    public void onItemsLoaded(Items o) {
                        if (o.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        } else {
                            viewFlipper.setDisplayedChild(0);
                        }
                        // Here items is the fragment's field, not the local list built in
                        // subscribe; clearing and refilling it keeps the same instance the adapter
                        // was given.
                        items.clear();
                        items.addAll(o);
                        adapter.notifyDataSetChanged();
                        // scheduleLayoutAnimation replays the from-bottom layout animation set on
                        // the list in initViews.
                        if (firstLoad) {
                            firstLoad = false;
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }

                    @Override
                    public void onNext(Items o) {
                        onItemsLoaded(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any database failure falls back to the same child that an empty list
                        // shows.
                        viewFlipper.setDisplayedChild(2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initViews() {
        Bundle arguments = getArguments();
        // Fails if the fragment was created without arguments, which is why newInstance sets them.
        planDate = arguments.getString("planDate");
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        recyclerView = findView(ViewIds.recyclerView);
        tipView = findView(ViewIds.tv_course);
        tipView.setText("日程模块怎么用？点我看教程>>");
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener((view)->{
            WebViewActivity.start(activity, "日程教程", "https://docs.example/schedule-tutorial");
        });
        // Drag gestures call back into onMove and saveOrder on this fragment, and the separate
        // touch listener added below supplies SwipeItemLayout's swipe handling for rows.
        itemTouchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animation);
        PlanTemplateProvider2 provider2 = new PlanTemplateProvider2();
        provider2.setListener(new PlanTemplateProvider2.PlanTemplateClickListener() {
            @Override
            public void onItemClick(int position, PlanTemplate planTemplate) {
                AllPlanTemplateItemActivity.start(activity, planTemplate.getId());
            }

            @Override
            public void onDeleteClick(int position, PlanTemplate planTemplate) {
                showDeleteDialog(position, planTemplate);
            }

            @Override
            public void onImportClick(int position, PlanTemplate planTemplate) {
                // Nothing happens when no target date was passed in.
                if(!TextUtils.isEmpty(planDate)){
                    try {
                        // The dialog label comes from the day count between now and planDate. A
                        // count of 0 gives the today label, 1 gives the tomorrow label, and any
                        // other count, such as 5, shows planDate itself. A parse failure lands in
                        // the empty catch, so no dialog appears.
                        Date date = TimeFormatter.parseDate(planDate);
                        long dis = DateTextUtils.millisFromNow(date);
                        int days = DateTextUtils.millisToDays(dis);
                        String dateTitle = "";
                        if(days==0){
                            dateTitle = "今日";
                        }else if(days==1){
                            dateTitle = "明日";
                        }else{
                            dateTitle = planDate;
                        }
                        new MaterialDialog.Builder(activity)
                                .title("导入到"+dateTitle)
                                .content("该操作会添加该模板下的所有计划到" + dateTitle +"，确定要吗？")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Each template item becomes a new TodayPlan for planDate
                                        // with status and priority 0, form 1 and fromId pointing
                                        // at the source item. Its timing, tomato, focus, order and
                                        // reminder settings are copied across unchanged. The
                                        // inserts run on the main thread inside the click handler.
                                        List<PlanTemplateItem> planTemplateItems = PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(planTemplate.getId());
                                        for(PlanTemplateItem item:planTemplateItems){
                                            TodayPlan plan = new TodayPlan();
                                            plan.status = 0;
                                            plan.priority = 0;
                                            plan.form = 1;
                                            plan.fromId = item.id;
                                            plan.planDate = planDate;
                                            plan.timeId = item.timeId;
                                            plan.subTimeId = item.subTimeId;
                                            plan.comment = item.comment;
                                            plan.planType = item.planType;
                                            plan.startTime = item.startTime;
                                            plan.endTime = item.endTime;
                                            plan.createDate = DateUtils.format(new Date());
                                            plan.timingMethod = item.timingMethod;
                                            plan.timingType = item.timingType;
                                            plan.countDownTime = item.countDownTime;
                                            plan.tomatoSession = item.tomatoSession;
                                            plan.tomatoSmallBreak = item.tomatoSmallBreak;
                                            plan.tomatoBigBreak = item.tomatoBigBreak;
                                            plan.tomatoWorkSession = item.tomatoWorkSession;
                                            plan.focusType = item.focusType;
                                            plan.autoFinish = item.autoFinish;
                                            plan.orderNum = item.orderNum;
                                            plan.reminderStatus = item.reminderStatus;
                                            plan.reminderRules = item.reminderRules;
                                            TodayPlanDbManager.getInstance().insert(plan);
                                        }
                                        // After all inserts, reminders are rescheduled, listeners
                                        // are told that plans changed, and the host activity is
                                        // closed.
                                        PlanReminderScheduler.refresh(activity);
                                        EventBus.getDefault().post(new PlanChangedEvent());
                                        ToastUtils.show(activity, "导入成功");
                                        activity.finish();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onEditClick(int position, PlanTemplate planTemplate) {
                // The row's edit button and the popup's edit entry both open the same editor with
                // the true flag.
                AddPlanTemplateActivity.start(activity, planTemplate, true);
            }

            @Override
            public void onMoreClick(View v, int position, PlanTemplate planTemplate) {
                PopupMenu popup = new PopupMenu(activity, v);
                activity.getMenuInflater().inflate(MenuIds.menu_plan_template, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == ViewIds.action_copy) {
                            // Items are read while the template still has its original id. The id
                            // is then cleared so the insert creates a new row, and each item is
                            // re-pointed at the returned id. The template object on screen is
                            // changed in place, with its id cleared and its title suffixed, so the
                            // list is reloaded through initEvents afterwards.
                            List<PlanTemplateItem> planTemplateItems = PlanTemplateItemDbManager.getInstance().getAllPlanTemplateItem(planTemplate.getId());
                            planTemplate.setId(null);
                            planTemplate.setTitle(planTemplate.getTitle()+" 复制");
                            long newPlanTemplateId = PlanTemplateDbManager.getInstance().insert(planTemplate);
                            for(PlanTemplateItem item2:planTemplateItems){
                                item2.setId(null);
                                item2.setPlanTemplateId(newPlanTemplateId);
                                PlanTemplateItemDbManager.getInstance().insert(item2);
                            }
                            ToastUtils.show("复制成功");
                            initEvents();
                        } else if (id == ViewIds.action_edit) {
                            AddPlanTemplateActivity.start(activity, planTemplate, true);
                        }else if (id == ViewIds.action_delete) {
                            showDeleteDialog(position, planTemplate);
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popup.show();
            }

        });
        // Only PlanTemplate is registered, so items must hold nothing else for the adapter to
        // bind.
        adapter = new MultiTypeAdapter();
        adapter.register(PlanTemplate.class, provider2);
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Deletes the template row and then all of its items by template id, and removes the row at
     * position from the list without a reload. When that leaves the list empty, the empty-state
     * child is shown. The posted PlanTemplateChangeEvent also reaches this fragment, which answers
     * it with a full reload once it has loaded.
     */
    private void showDeleteDialog(int position, PlanTemplate planTemplate){
        new MaterialDialog.Builder(activity)
                .title("删除日程模版")
                .content("确定要删除该日程模版吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        PlanTemplateDbManager.getInstance().delete(planTemplate);
                        PlanTemplateItemDbManager.getInstance().deleteByPlanTemplateId(planTemplate.getId());
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (items.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        }
                        EventBus.getDefault().post(new PlanTemplateChangeEvent());
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // disposables is only created in initData, so the null check covers the case where that
        // never ran.
        if(disposables!=null){
            if(!disposables.isDisposed()){
                disposables.dispose();
            }
        }
    }

    /**
     * Any template change, including this fragment's own deletions, triggers a reload, but only
     * after the lazy first load has happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanTemplateChangeEvent event) {
        if(isLoaded()){
            initEvents();
        }
    }

    /**
     * Called during a drag; each call swaps the two positions in items and moves the row, and
     * nothing is saved until saveOrder runs.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void saveOrder() {
        for(int i=0;i<items.size();i++){
            if(items.get(i) instanceof PlanTemplate){
                PlanTemplate p = (PlanTemplate) items.get(i);
                p.orderNum = i;
                PlanTemplateDbManager.getInstance().update(p);
            }
        }
        EventBus.getDefault().post(new PlanTemplateOrderEvent());
    }

    /**
     * Plan changes reload the list as well, again only once the fragment has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangeEvent event) {
        if(isLoaded()){
            initEvents();
        }
    }

}
