/*
 * Lists used rewards page by page, 20 rules at a time, read through RewardRuleDbManager on the
 * RxJava io scheduler and shown on the main thread. The page field is shared state: refreshData
 * resets it to 1 and cancels pending loads, loadData reads it when the background work runs, and
 * showItems moves it on after each page lands. The load-more footer asks for the next page. A
 * RewardChangedEvent reloads from the first page, and a tap on a row opens AddRewardActivity to
 * edit that rule.
 */
package com.mibenia.itime.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import app.res.ViewIds;
import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import binder.UsedRewardBinder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.ThreadMode;

import app.reward.RewardRuleHelper;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import event.RewardChangedEvent;

/**
 * 已享用奖赏列表
 */
public class UsedRewardListActivity extends BaseActivity {

    private TextView emptyTipView;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CompositeDisposable disposables;
    /**
     * 1-based number of the next page to request; it only grows after a page has been shown, so a
     * failed load asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Page 1 means a fresh load: the list is emptied and the footer's no-more-data state is reset
     * so load-more works again after an earlier end.
     */
    private void loadData() {
        if (page == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setNoMoreData(false);//取消全部加载完成状态
        }

        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {

                // page and pageSize are read here on the io thread when the subscription runs, not
                // when loadData was called.
                ArrayList<RewardRule> notes = RewardRuleDbManager.getInstance().getUsedRewards(page, pageSize);
                // This local Items shadows the field and holds just this page; the field is
                // reached below through UsedRewardListActivity.this.
                Items items = new Items();
                for (RewardRule uiMemo : notes) {
                    // Each rule goes through RewardRuleHelper.refreshRule before it joins the
                    // batch, off the main thread.
                    RewardRuleHelper.refreshRule(uiMemo);
                    items.add(uiMemo);
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Keeping the disposable lets refreshData cancel an in-flight page and
                        // onDestroy stop one still running, so a stale page is not appended after
                        // a reload.
                        disposables.add(disposable);
                    }


                    @Override
                    public void onNext(Object object) {
                        showItems((Items) object);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // On failure page is left as it was and the list keeps its rows.
                        ToastUtils.show(activity, "加载失败");
                    }


                    @Override
                    public void onComplete() {

                    }

                    public void showItems(Items items) {
                        // later pages are appended; the first page was cleared before loading
                        UsedRewardListActivity.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                        // Moves to the next page only after a batch arrives, including an empty
                        // one.
                        page++;
                        // A batch shorter than pageSize marks the end. For 45 used rewards the
                        // pages hold 20, 20 and 5, so the third sets no-more-data; for exactly 40
                        // the third request returns 0, which is also less than 20.
                        if (items.size() < pageSize) {
                            refreshLayout.setNoMoreData(true);
                        }
                        // The empty check uses the whole list, not the batch, so an empty later
                        // page does not hide rows already shown.
                        if (UsedRewardListActivity.this.items.size() == 0) {
                            emptyTipView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                });

    }


    public static void start(Context context) {
        Intent intent = new Intent(context, UsedRewardListActivity.class);
        context.startActivity(intent);
    }


    protected void refreshData() {
        // clear, unlike dispose, cancels pending loads but leaves the composite usable for the
        // load that follows.
        disposables.clear();
        page = 1;
        loadData();
    }

    protected void initData() {
    }

    protected void initViews() {
        setTitle("已享用奖赏");
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        recyclerView = findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(this.layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter();

        UsedRewardBinder memoRewardBinder = new UsedRewardBinder();
        memoRewardBinder.setListener(new UsedRewardBinder.Listener() {
            @Override
            public void onItemClick(int position, RewardRule rewardRule) {
                AddRewardActivity.startForEdit(activity, rewardRule);
            }

            @Override
            public void onItemLongClick(int position, RewardRule rewardRule) {

            }
        });
        adapter.register(RewardRule.class, memoRewardBinder);
        adapter.setItems(items);
        recyclerView.setAdapter(this.adapter);
        adapter.notifyDataSetChanged();

        // Only load-more is offered; a full reload comes from refreshData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(ThemeUtils.getPrimaryColor(this)));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
                // finishLoadMore(1000) ends the footer's loading state after 1000 ms whether or
                // not the page has arrived yet.
                refreshLayout.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();

        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_used_reward_list);
        initViews();
        initData();
        // The first load goes through refreshData so page starts at 1 and the list begins empty.
        refreshData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardChangedEvent rewardChangedEvent) {
        // Any reward change reloads the list from page 1, on the main thread.
        refreshData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }


}
