/*
 * Shows the saved type timers in a list and keeps it current. onCreate wires a MultiTypeAdapter to
 * one Items list and fills it from TypeTimerDbManager through loadData. Tapping a row opens
 * AddTypeTimerActivity with that timer, and the add menu opens it with none. The activity is
 * registered on the EventBus from onCreate until onDestroy, so each TypeTimerChangedEvent reloads
 * the list from the database.
 */
package com.mibenia.itime.ui.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.TypeTimerDbManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.provider.TypeTimerProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;
import event.TypeTimerChangedEvent;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The timers set per record type (count-up, countdown or tomato): a row opens it for editing in
 * AddTypeTimerActivity, the add menu makes a new one.
 */
public class TypeTimerListActivity extends BaseActivity {

    private MultiTypeAdapter adapter;
    /**
     * The one list instance the adapter shows: loadData refills it in place rather than replacing
     * it, so the adapter never needs a new list.
     */
    private Items items;

    public static void start(Context context) {
        Intent intent = new Intent(context, TypeTimerListActivity.class);
        // A context that is not an activity has no task to add the screen to, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_type_timer_list);
        setTitle("分类计时方式");
        RecyclerView recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TypeTimerProvider provider = new TypeTimerProvider();
        // A row passes its own timer and true, while the add menu passes null and false.
        provider.setClickListener((position, typeTimer) -> AddTypeTimerActivity.launch(activity, typeTimer, true));
        adapter = new MultiTypeAdapter();
        adapter.register(com.mibenia.itime.db.table.TypeTimer.class, provider);
        items = new Items();
        // Must run before loadData, which only refreshes the adapter and relies on it already
        // holding items.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Registered after the adapter and items exist, so an event that arrives straight away
        // finds both ready for loadData.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        items.clear();
        items.addAll(TypeTimerDbManager.getInstance().getAllTypeTimers());
        // Redraws every row, since the reload can change rows anywhere in the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding on to the closed
        // activity and from calling loadData on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (item.getItemId() == ViewIds.action_add) {
            AddTypeTimerActivity.launch(activity, null, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * MAIN delivers the event on the UI thread, so loadData may touch the adapter even when the
     * event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeTimerChangedEvent event) {
        loadData();
    }
}
