/*
 * Shows the stored reward rules that are not yet used in a drag-sortable list; a tap opens a rule
 * for editing and a long press offers to mark it used. Every reload goes through initEvents, which
 * shows the flipper's loading page and calls loadRewards. loadRewards reads and refreshes the
 * rules on the io scheduler, and handleItems puts them into the shared items list on the main
 * thread. The loading flag is set for the whole load, so reloads from resume and from the event
 * bus are skipped while one runs. initViews must have run before any load, and initData before
 * loadRewards, because a load uses the views, the adapter and disposables.
 */
package com.mibenia.itime.fragment.reward;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binder.RewardRuleBinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.reward.AddRewardActivity;
import com.mibenia.itime.ui.reward.RewardRuleListActivity;
import com.mibenia.itime.ui.reward.UsedRewardListActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import event.RewardChangedEvent;
import app.event2.RecordTypeChangedEvent;

import app.reward.RewardRuleHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the unused reward rules. It reloads when the calendar date changes, on model or project
 * events, and after a reward is used. The order set by dragging is kept in memory until saveOrder
 * writes it.
 */
public class RewardFragment extends BaseLazyFragment implements ItemMoveListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private CompositeDisposable disposables;

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;

    /**
     * Year and day of year are compared in onLazyResume, so any change of calendar date gives a
     * reload.
     */
    private Calendar lastDate;
    private boolean firstLoad = true;
    /**
     * True from the start of loadRewards until its result or error is handled; onLazyResume and
     * both onEvent handlers skip reloading while it is set.
     */
    private boolean loading = false;

    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchHelperCallback;
    private TextView tipText;


    public RewardFragment() {
        lastDate = Calendar.getInstance();
    }

    /**
     * loadRewards sets loading but does not check it; the check is done by onLazyResume and the
     * event handlers. Each call makes a new subscription whose Disposable is kept in disposables.
     */
    private void loadRewards() {
        loading = true;
        io.reactivex.Observable.create(new ObservableOnSubscribe<Items>() {
                    @Override
                    public void subscribe(ObservableEmitter<Items> emitter) {
                        Items data = new Items();
                        for (RewardRule reward : RewardRuleDbManager.getInstance().getUnUsedRewardRule()) {
                            // s keeps the status from before refreshRule, so the check below can
                            // see a rule that went from 0 to 1 during this refresh.
                            int s = reward.status;
                            RewardRuleHelper.refreshRule(reward);
                            // 刚完成的循环奖赏生成下一条
                            if (s == 0 && reward.status == 1 && reward.needCycle == 1) {
                                // The next rule is added before the finished one, so it shows
                                // directly above it: finished cycling rule A followed by B gives
                                // the order A-next, A, B.
                                RewardRule nextRule = RewardRuleHelper.createNextRule(reward);
                                RewardRuleHelper.refreshRule(nextRule);
                                data.add(nextRule);
                            }
                            data.add(reward);
                        }

                        // One list is emitted per load; an exception thrown inside the loop goes
                        // to onError instead, and no partial list is shown.
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that onDestroy can dispose it; disposables must already exist,
                        // which initData ensures.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleItems((Items) obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // Child 2 is the same page that handleItems shows for an empty list; the
                        // toast shows the exception message.
                        viewFlipper.setDisplayedChild(2);
                        ToastUtils.show("出错：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    public void handleItems(Items data) {
                        // An empty result shows child 2 and makes the tip link visible; any
                        // non-empty result shows the list in child 0.
                        if (data.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                            tipText.setVisibility(View.VISIBLE);
                        } else {
                            viewFlipper.setDisplayedChild(0);
                        }

                        // items is the adapter's own backing list, set in initViews, so it is
                        // refilled in place rather than replaced, and notifyDataSetChanged redraws
                        // every row.
                        items.clear();
                        items.addAll(data);
                        adapter.notifyDataSetChanged();

                        // The bottom-up layout animation runs only after the first load that
                        // delivers a list, not on later refreshes.
                        if (firstLoad) {
                            firstLoad = false;
                            recyclerView.scheduleLayoutAnimation();
                        }

                        loading = false;
                    }
                });
    }


    /**
     * The arguments are an empty Bundle; nothing is read back from them here.
     */
    public static RewardFragment newInstance() {
        Bundle args = new Bundle();
        RewardFragment fragment = new RewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onLazyLoad() {

    }
    @Override
    public void initData() {
        super.initData();
        // This registration pairs with the unregister in onDestroy; both onEvent methods are
        // called on the main thread.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // Only a change of day causes a reload here; resuming on the same calendar day keeps the
        // current list. For example, a fragment built at 23:50 and resumed at 00:10 the next day
        // reloads, and lastDate becomes 00:10.
        if (isLoaded() && !loading) {
            // 当前不是今日才刷新
            Calendar now = Calendar.getInstance();
            if (!TimelineTimeUtils.isSameDay(now, lastDate)) {
                lastDate = now;
                initEvents();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_reward;
    }

    @Override
    public void initEvents() {
        // Child 1 is the loading page with the flipping image; handleItems or onError switch away
        // from it later.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        loadRewards();
    }

    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);

        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);

        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));

        // handleItems makes this link visible after an empty load; tapping it opens a tutorial
        // page in WebViewActivity.
        tipText = findView(ViewIds.tv_course);
        tipText.setText("奖赏功能如何用？点击看作者亲身示范>>");
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(activity, "奖赏功能如何用？", "https://articles.example/reward-tutorial");
            }
        });

        findView(ViewIds.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardRuleListActivity.start(activity);
            }
        });

        recyclerView = findView(ViewIds.recyclerView);

        // 开启动画
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);


        adapter = new MultiTypeAdapter();
        RewardRuleBinder binder = new RewardRuleBinder();
        // A tap opens the rule in AddRewardActivity for editing; a long press goes to
        // showUseDialog.
        binder.setOnRewardClickListener(new RewardRuleBinder.OnRewardClickListener() {
            @Override
            public void onItemClick(int position, RewardRule reward) {
                AddRewardActivity.startForEdit(activity, reward);
            }

            @Override
            public void onLongClick(int position, RewardRule reward) {
                showUseDialog(reward);
            }
        });
        adapter.register(RewardRule.class, binder);
        items = new Items();
        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);

        // 设置移动回调
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        // The callback reports drags back to this fragment through onMove and saveOrder.
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        findView(ViewIds.iv_focus_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsedRewardListActivity.start(activity);
            }
        });
    }

    /**
     * The positive button sets status 2 and today's formatted useDate, writes the row on the main
     * thread, then calls initEvents to rebuild the list from the database. The cancel button
     * leaves the rule unchanged.
     */
    public void showUseDialog(RewardRule reward) {
        new MaterialDialog.Builder(activity)
                .title("享用")
                .content("不要吝啬于奖赏自己，请尽情享用："+reward.rewardName)
                .positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                reward.status = 2;
                reward.useDate = DateTextUtils.formatDate(new Date());
                RewardRuleDbManager.getInstance().update(reward);
                initEvents();
                dialog.dismiss();
            }
        }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event-driven reloads; dispose then cancels any load still running,
        // so its callbacks no longer reach the views.
        EventBus.getDefault().unregister(this);

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardChangedEvent modelEvent) {
        // An event that arrives while a load runs is dropped, not queued, so that load may not
        // reflect the change.
        if (isLoaded() && !loading) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent projectModel) {
        if (isLoaded() && !loading) {
            initEvents();
        }
    }

    /**
     * srcPosition and targetPosition index items directly, because each entry of items is one row
     * of the adapter.
     */
    @Override
    public void onMove(int srcPosition, int targetPosition) {
        // 更改两个条目的位置并且在adapter中刷新
        Collections.swap(items, srcPosition, targetPosition);
        adapter.notifyItemMoved(srcPosition, targetPosition);
    }

    @Override
    public void saveOrder() {
        // Each RewardRule gets its current index as orderNum and is written with its own update on
        // the calling thread. For example, if onMove swapped rows 2 and 0 of [A,B,C], the list is
        // [C,B,A] and this writes C=0, B=1, A=2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof RewardRule) {
                RewardRule item = (RewardRule) items.get(i);
                item.setOrderNum(i);
                RewardRuleDbManager.getInstance().update(item);
            }
        }
    }
}
