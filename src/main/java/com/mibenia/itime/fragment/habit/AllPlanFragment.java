/*
 * Loads every time plan on an IO thread and shows the plans on the main thread through a
 * MultiTypeAdapter bound to one shared Items list. initData must run before initEvents so the
 * subscription can be stored in disposables, and initViews must run first because loading writes
 * to viewFlipper, items and adapter. Deleting, copying and saving the order write through
 * TimePlanDbManager and TimePlanItemDbManager, then post EventBus events that other subscribers
 * and this fragment's own handlers react to. planBinder.updateTodayPlan is called before every
 * full rebind, after a fresh load as well as on a plain refresh.
 */
package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.ui.plan.AddPlanActivity;
import com.mibenia.itime.ui.plan.AllPlanItemActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.provider.TimePlanAdapter;

import event.TimePlanChangeEvent;
import event.PlanItemChangeEvent;
import event.TimePlanItemDeleteEvent;
import event.TimePlanOrderChangeEvent;
import event.PlanChangeEvent;

import com.mibenia.itime.utils.ToastUtils;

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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists all time plans. Rows can be dragged to reorder, and a popup menu offers copy, edit and
 * delete. The list reloads on TimePlanChangeEvent and PlanChangeEvent, and only rebinds on
 * plan item events.
 */
public class AllPlanFragment extends BaseLazyFragment implements ItemMoveListener {

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private RecyclerView recyclerView;

    /**
     * The list object registered with the adapter; it is always changed in place, so the adapter
     * and this field must keep pointing at the same instance.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Holds the load subscriptions so onDestroy can cancel any that are still pending.
     */
    private CompositeDisposable disposables;
    /**
     * Limits the layout animation to the first showItems call.
     */
    private boolean firstLoad = true;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchHelperCallback;
    /**
     * Kept as a field so that showItems and refreshPlanList call updateTodayPlan on the same
     * binder instance the adapter uses.
     */
    private TimePlanAdapter planBinder;

    public static AllPlanFragment newInstance() {
        Bundle args = new Bundle();
        AllPlanFragment fragment = new AllPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onLazyHide() {

    }

    @Override
    public void initData() {
        super.initData();
        // Registers the plan and plan-item handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_plan;
    }

    @Override
    public void initEvents() {

        // Child 1 is the loading view; showItems or onError switches away from it.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) throws Exception {
                Items items = new Items();
                // Runs on the IO scheduler; a null or empty result still emits an empty Items so
                // the empty view can be shown.
                List<TimePlan> plans = TimePlanDbManager.getInstance().getAllTimePlans();
                if (plans != null && plans.size() != 0) {
                    items.addAll(plans);
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that disposing in onDestroy keeps a late result from touching
                        // views.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items items) {
                        showItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the empty view (child 2) and leaves the previous
                        // rows in the list.
                        viewFlipper.setDisplayedChild(2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Refills the shared list instead of replacing it. Example: 0 plans shows child 2; 4 plans
     * shows child 0 and rebinds all 4 rows after updateTodayPlan.
     */
    private void showItems(Items items) {
        if (items.size() == 0) {
            viewFlipper.setDisplayedChild(2);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        this.items.clear();
        this.items.addAll(items);
        // planBinder is created in initViews, so the null check only matters if a load finishes
        // before that.
        if (planBinder != null) {
            planBinder.updateTodayPlan();
        }
        adapter.notifyDataSetChanged();
        if (firstLoad) {
            firstLoad = false;
            recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void initViews() {
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        recyclerView = findView(ViewIds.recyclerView);

        // The callback receives this fragment as its listener, so drags reach onMove and
        // saveOrder.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(appContext,
                AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animationController);

        planBinder = new TimePlanAdapter();
        planBinder.setListener(new TimePlanAdapter.OnPlanActionListener() {
            @Override
            public void onEdit(int position, TimePlan timePlan) {
                // Opens the edit screen with the flag set to true; the list refreshes through the
                // events handled below.
                AddPlanActivity.start(activity, timePlan, true);
            }

            @Override
            public void onDelete(int position, TimePlan timePlan) {
                showDeleteDialog(position, timePlan);
            }

            @Override
            public void onMore(View view, int position, TimePlan timePlan) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                // The menu items are matched by id in the click listener that follows.
                activity.getMenuInflater().inflate(MenuIds.menu_all_plan_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if(id == ViewIds.action_copy) {
                            copyPlan(timePlan);
                        } else if(id == ViewIds.action_edit) {
                            AddPlanActivity.start(activity, timePlan, true);
                        } else if(id == ViewIds.action_delete) {
                            showDeleteDialog(position, timePlan);
                        }
                        // Returns true for every item, so the click counts as handled even for an
                        // id not matched above.
                        return true;
                    }
                });
                popupMenu.show();
            }

            @Override
            public void onContainerClick(int position, TimePlan timePlan) {
                // Passes only the plan id; the item screen works from that id.
                AllPlanItemActivity.start(activity, timePlan.getId());
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(TimePlan.class, planBinder);
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
    }

    // Duplicates the plan together with its time items
    private void copyPlan(TimePlan timePlan) {
        // A plan without an id cannot have its items looked up, so nothing is copied.
        if(timePlan == null || timePlan.id == null) {
            return;
        }
        // This local items shadows the field, which is why the order number below uses this.items.
        List<TimePlanItem> items = TimePlanItemDbManager.getInstance().getAllTimePlanItems(timePlan.id);
        TimePlan copy = new TimePlan();
        copy.setTitle(timePlan.getTitle() + " 复制");
        copy.setDetail(timePlan.getDetail());
        copy.setIcon(timePlan.getIcon());
        copy.setColor(timePlan.getColor());
        copy.setEffectiveDateStart(timePlan.getEffectiveDateStart());
        copy.setEffectiveDatesEnd(timePlan.getEffectiveDatesEnd());
        copy.setRepeatType(timePlan.getRepeatType());
        copy.setRepeatRule(timePlan.getRepeatRule());
        copy.setActive(timePlan.getActive());
        // The copy is ordered after the visible plans. Example: with 3 plans shown at orders 0 to
        // 2, the copy gets order 3.
        copy.setOrderNum(this.items == null ? 0 : this.items.size());
        copy.setCreateDate(DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The id returned by insert links every copied item to the new plan.
        Long newId = TimePlanDbManager.getInstance().insert(copy);
        if(items != null) {
            // All copied items share a single creation timestamp, taken once before the loop.
            String createDate = DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
            for(TimePlanItem planItemRes : items) {
                // Null entries in the loaded item list are skipped instead of copied.
                if(planItemRes == null) {
                    continue;
                }
                TimePlanItem planItem = new TimePlanItem();
                planItem.setTimePlanId(newId);
                planItem.setTimeId(planItemRes.getTimeId());
                planItem.setSubTimeId(planItemRes.getSubTimeId());
                planItem.setStartTime(planItemRes.getStartTime());
                planItem.setEndTime(planItemRes.getEndTime());
                planItem.setCreateDate(createDate);
                TimePlanItemDbManager.getInstance().insert(planItem);
            }
        }
        ToastUtils.show("复制成功");
        // Other subscribers and this fragment's own TimePlanChangeEvent handler react to the new
        // plan.
        EventBus.getDefault().post(new TimePlanChangeEvent());
        // Reloads directly as well, without the isLoaded check the event handler applies.
        initEvents();

    }

    private void showDeleteDialog(int position, TimePlan timePlan) {
        new MaterialDialog.Builder(activity)
                .title("删除时间计划")
                .content("确定要删除该时间计划吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The plan row is deleted first, then its items by the same id, and only
                        // then is the row removed from the list at the position the adapter
                        // reported.
                        TimePlanDbManager.getInstance().delete(timePlan);
                        TimePlanItemDbManager.getInstance().deleteByTimePlanId(timePlan.id);
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (items.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        }
                        // This fragment subscribes to the event too, so a loaded fragment reloads
                        // from the database after the local removal.
                        EventBus.getDefault().post(new TimePlanChangeEvent());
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
        // The null check covers a fragment destroyed before initData created the container.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(TimePlanChangeEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Override
    public void onMove(int fromPos, int toPos) {
        // Swaps only the two given rows in memory; the order is saved when saveOrder runs.
        Collections.swap(items, fromPos, toPos);
        adapter.notifyItemMoved(fromPos, toPos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimePlanItemChange(PlanItemChangeEvent event) {
        refreshPlanList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimePlanItemDelete(TimePlanItemDeleteEvent event) {
        refreshPlanList();
    }

    /**
     * Rebinds the rows already held without querying the database, and does nothing until the
     * fragment is loaded and the adapter exists.
     */
    private void refreshPlanList() {
        if (isLoaded()) {
            if(adapter != null) {
                if(planBinder != null) {
                    planBinder.updateTodayPlan();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Stores the current list positions as order numbers
    @Override
    public void saveOrder() {
        // Writes each row's index as its order number. Example: [P, Q, R] after onMove(2, 1)
        // becomes [P, R, Q], so P gets 0, R gets 1 and Q gets 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TimePlan) {
                TimePlan timePlan = (TimePlan) items.get(i);
                timePlan.orderNum = i;
                TimePlanDbManager.getInstance().update(timePlan);
            }
        }
        // The posted event informs other subscribers; this list already shows the new order, so it
        // is only rebound instead of reloaded.
        EventBus.getDefault().post(new TimePlanOrderChangeEvent());
        refreshPlanList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(PlanChangeEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

}
