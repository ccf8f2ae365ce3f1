/*
 * Activity shown when a countdown widget is added: it lists every saved BrataNix in a two-column
 * grid and binds the tapped one to the widget id from the launching intent. The result is set to
 * RESULT_CANCELED up front, and only createWidget replaces it with RESULT_OK. Leaving any other
 * way therefore gives the launcher no configured widget. The list loads on creation and reloads
 * whenever a BrataNixHolder or FinishEvent arrives on EventBus. The add button opens
 * AddBrataNixActivity to make a new day.
 */
package com.mibenia.itime.widget.bratanix;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.db.table.SunAppWidget;
import com.mibenia.itime.provider.BrataNixProvider;
import com.mibenia.itime.provider.GridSpacingItemDecoration;
import com.mibenia.itime.ui.bratanix.AddBrataNixActivity;
import com.mibenia.itime.utils.UnitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import bratanix.widget.BrataNixWidgetProvider;

import app.event2.BrataNixHolder;
import app.event2.FinishEvent;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 创建桌面组件，选择一个
 */
public class BrataNixAppWidgetConfigure extends BaseActivity {


    private RecyclerView recyclerView;
    private TextView emptyTipView;
    private SmartRefreshLayout refreshLayout;
    private FloatingActionButton addButton;
    /**
     * Backing list handed to the adapter once in initViews; refreshDecDays refills this same
     * instance, so the adapter never needs a new list.
     */
    private Items items;
    private MultiTypeAdapter adapter;

    /**
     * Reloads every BrataNix from the database. With none, the empty tip takes the place of the
     * list.
     */
    protected void refreshDecDays() {
        // Clearing first keeps repeated reloads from duplicating entries.
        items.clear();
        ArrayList<BrataNix> decDays = BrataNixDbManager.getInstance().getAllDecDays();
        items.addAll(decDays);
        adapter.notifyDataSetChanged();
        //提示信息
        if(items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the chosen BrataNix to this widget id with type 0.
     */
    private void createWidget(BrataNix brataNix) {
        Context context = BrataNixAppWidgetConfigure.this.activity;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        SunAppWidget widget = new SunAppWidget();
        widget.sourceId = brataNix.id;
        widget.widgetId = appWidgetId;
        widget.type = 0;

        BrataNixWidgetProvider.updateWidget(BrataNixAppWidgetConfigure.this.activity, appWidgetManager, widget);
        BrataNixWidgetProvider.refresh(BrataNixAppWidgetConfigure.this.activity);
        //保存
        SunAppWidgetDbManager.getInstance().insertAppWidget(widget);
        Intent resultValue = new Intent();
        // The launcher expects the same widget id back with RESULT_OK before it keeps the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue); //设置返回数据,桌面会创建widget
        finish();
    }

    protected void initViews() {
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        //设置网格布局，一行2个
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        //设置格子间距
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, UnitUtils.dpToPx(activity, 8), true));
        items = new Items();
        adapter = new MultiTypeAdapter();
        com.mibenia.itime.provider.BrataNixProvider brataNixProvider = new com.mibenia.itime.provider.BrataNixProvider(activity);
        // Tapping a card binds that BrataNix and closes the activity.
        brataNixProvider.setClickListener(new com.mibenia.itime.provider.BrataNixProvider.BrataNixListener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                createWidget(brataNix);
            }
        });
        adapter.register(BrataNix.class, brataNixProvider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull to refresh and load more are turned off, so the list changes only through
        // refreshDecDays.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        addButton = findViewById(ViewIds.fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBrataNixActivity.start(activity);
            }
        });
    }

    protected void initialize() {
        initViews();
    }

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no widget id, which makes onCreate close
     * the activity.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Both events reload the list, for example
        // after AddBrataNixActivity saves a day.
        EventBus.getDefault().register(this);

        setContentView(Layouts.bratanix_activity_appwidget_configure);
        setTitle("选择一个");
        // Set before any other work so that the back button or an early finish reports
        // cancellation to the launcher.
        setResult(RESULT_CANCELED);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish does not return from onCreate, so the views are still set up and the list still
        // loads before the activity closes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        initialize();
        refreshDecDays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers only reload the list and never read the event contents.
     */
    @Subscribe
    public void onEvent(BrataNixHolder event) {
        refreshDecDays();
    }

    @Subscribe
    public void onEvent(FinishEvent event) {
        refreshDecDays();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen with the current result, which is RESULT_CANCELED unless
        // a widget was made.
        if (itemId == android.R.id.home) {
            this.finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
