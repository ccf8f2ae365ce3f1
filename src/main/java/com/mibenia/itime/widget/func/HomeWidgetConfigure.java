/*
 * Shows the configuration screen for a home widget, listing every BoxFunction; picking one binds
 * the widget to that function. initData runs initViews, which builds the list and reads the widget
 * id from the launching intent, and then refreshList, which fills it. A pick renders the widget,
 * stores a SunAppWidget record and returns RESULT_OK with the widget id.
 */
package com.mibenia.itime.widget.func;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.CommonTitleProvider;
import app.res.Layouts;
import app.res.ViewIds;
import app.widget2.HomeWidgetUpdater;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.SunAppWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.widget2.BoxFunctions;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeWidgetConfigure extends BaseActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID. The click
     * handler reads it at click time, after initViews has set it.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Items items;
    private MultiTypeAdapter adapter;
    private TextView emptyTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.home_activity_widget_configure);
        setTitle("选择一个");
        initData();
    }

    /**
     * Replaces the list in full on each call. With zero functions, the empty tip is shown and the
     * list container is hidden.
     */
    protected void refreshList() {
        List<BoxFunction> users = BoxFunctions.getAllFunctions();
        items.clear();
        items.addAll(users);
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initViews() {
        emptyTip = findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter();
        CommonTitleProvider commonTitleProvider = new CommonTitleProvider();
        adapter.register(String.class, commonTitleProvider);
        BoxFunctionSortProvider provider = new BoxFunctionSortProvider(activity);
        provider.setOnItemClickListener(new BoxFunctionSortProvider.OnItemClickListener() {
            @Override
            public void onItemClick(int index, BoxFunction data) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                SunAppWidget widget = new SunAppWidget();
                widget.sourceId = data.getId();
                widget.widgetId = appWidgetId;
                widget.type = 2; // 桌面功能
                // The widget is drawn first and then saved, so HomeWidgetProvider.onUpdate later
                // finds the record and renders it instead of the placeholder.
                HomeWidgetUpdater.updateWidget(activity, appWidgetManager, widget);
                SunAppWidgetDbManager.getInstance().insertAppWidget(widget);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // App widget hosts expect EXTRA_APPWIDGET_ID in an OK result. Leaving without
                // setting a result keeps the activity's default RESULT_CANCELED.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
        adapter.register(BoxFunction.class, provider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull-to-refresh and load-more are both off, leaving the layout as a plain container.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // finish() does not stop onCreate, so refreshList still runs afterwards.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    protected void initData() {
        initViews();
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Leaves without setting a result, so the host sees a cancelled configuration.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
