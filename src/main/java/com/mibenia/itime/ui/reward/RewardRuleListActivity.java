/*
 * Shows a fixed list of seven reward rule types, built in memory as IndexedLabel rows, so the user
 * can pick one. A tap opens AddRewardActivity with the chosen rule's id, and any
 * RewardChangedEvent closes this picker. onCreate sets the layout, wires the views in initViews,
 * then fills the list in loadRules. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.res.ViewIds;
import app.res.Layouts;

import app.growth.model.IndexedLabel;

import event.RewardChangedEvent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import binder.RewardRuleBinder;

import org.greenrobot.eventbus.ThreadMode;

public class RewardRuleListActivity extends BaseActivity {
    private TextView emptyTipView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CompositeDisposable disposables;

    public static void start(Context context) {
        Intent intent = new Intent(context, RewardRuleListActivity.class);
        context.startActivity(intent);
    }


    protected void initData() {
    }

    protected void initViews() {
        setTitle("选择奖赏规则");
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        recyclerView = findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(this.layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter();

        RewardRuleBinder rewardRuleBinder = new RewardRuleBinder();

        rewardRuleBinder.setOnItemClickListener(new RewardRuleBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, IndexedLabel indexedLabel) {
                // The id passed on is the 1 to 7 value set in loadRules, given to
                // AddRewardActivity as the rule type.
                AddRewardActivity.startWithRuleType(activity, indexedLabel.id);
            }
        });

        // Only IndexedLabel items have a binder, so the list must hold IndexedLabel objects alone.
        adapter.register(IndexedLabel.class, rewardRuleBinder);
        adapter.setItems(items);
        recyclerView.setAdapter(this.adapter);
        adapter.notifyDataSetChanged();
        // Every rule is created in memory at once, so both pull-to-refresh and load-more are
        // switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // This registration pairs with the unregister in onDestroy; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_reward_rule_list);
        initViews();
        initData();
        // loadRules needs items, the adapter and the views, so it must come after initViews.
        loadRules();
    }

    protected void loadRules() {
        List<IndexedLabel> rules = new ArrayList<>();
        rules.add(new IndexedLabel(1, "从某天开始，做某事，连续N天"));
        rules.add(new IndexedLabel(2, "从某天开始，做某事，连续N天，每天M分钟"));
        rules.add(new IndexedLabel(3, "从某天开始，做某事，累计M分钟"));
        rules.add(new IndexedLabel(4, "从某天开始，做某事，累计N天，每天M分钟"));

        rules.add(new IndexedLabel(5, "从某天开始，成长，累计价值W元"));
        rules.add(new IndexedLabel(6, "从某天开始，成长，连续N天，每天价值W元"));
        rules.add(new IndexedLabel(7, "从某天开始，成长，累计N天，每天价值W元"));

        // Clearing first keeps a repeated call from listing the rules twice.
        items.clear();
        items.addAll(rules);
        adapter.notifyDataSetChanged();
        // With the seven fixed rules the list is never empty here, so the rows are shown and the
        // empty tip is hidden.
        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardChangedEvent rewardChangedEvent) {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; other items return false so normal menu
            // handling goes on.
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
