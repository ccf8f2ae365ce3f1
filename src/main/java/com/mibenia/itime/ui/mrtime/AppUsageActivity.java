/*
 * Lists per-app usage in a RecyclerView. onCreate makes sure AppUsageTracker exists, binds the
 * shared items list to a MultiTypeAdapter whose AppData rows AppUsageProvider draws, and loads
 * period 0. The toolbar's action provider calls loadUsage with the chosen period, which fetches
 * the rows again, hands the provider their total and refreshes the list in place.
 */
package com.mibenia.itime.ui.mrtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsano.model.AppData;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.view.AppUsageTypeActionProvider;

import app.provider.AppUsageProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;
import app.usage.AppUsageTracker;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 应用使用时长统计：按今日、昨日、本周、本月、今年列出各应用的使用时长和打开次数
 */
public class AppUsageActivity extends BaseActivity {
    /**
     * The adapter keeps this same list, so loadUsage refills it instead of replacing it.
     */
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private AppUsageProvider usageProvider;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppUsageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_app_usage);
        setTitle("应用使用时长");
        // loadUsage calls getInstance() without a null check, so the tracker has to exist before
        // the first load.
        if (AppUsageTracker.getInstance() == null) {
            AppUsageTracker.init();
        }
        RecyclerView list = findViewById(ViewIds.rv_apps);
        usageProvider = new AppUsageProvider();
        adapter = new MultiTypeAdapter(items);
        adapter.register(AppData.class, usageProvider);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadUsage(0);
    }

    /** type is the SortOrder ordinal: 0 today, 1 yesterday, 2 this week, 3 this month, 4 this year */
    private void loadUsage(int type) {
        List<AppData> data = AppUsageTracker.getInstance().getAppUsageList(this, type);
        int totalMinutes = 0;
        for (AppData appData : data) {
            // Each row is cut to whole minutes before summing: 90,000 ms adds 1 and 59,000 ms adds
            // 0, so the total can come out below the true sum.
            totalMinutes += (int) (appData.usageTime / 60000);
        }
        usageProvider.setTotalMinutes(totalMinutes);
        // the percent is worked out against the total in the same unit as each row's minutes
        usageProvider.setTotalMillis(totalMinutes);
        // Clearing and refilling, then a full notify, redraws every row, since the new list can
        // differ in length and order.
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_app_usage, menu);
        MenuItem item = menu.findItem(ViewIds.action_usage_type);
        AppUsageTypeActionProvider provider = (AppUsageTypeActionProvider) MenuItemCompat.getActionProvider(item);
        // Without a provider no listener is set, and the list keeps the first load.
        if (provider != null) {
            provider.setListener(this::loadUsage);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
