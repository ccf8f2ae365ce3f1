/*
 * Shows the items of one time plan. The plan id from the Intent sets the title, loaded from the
 * database, and is passed to the AllPlanItemFragment placed in the container. The activity is
 * registered on EventBus from onCreate to onDestroy, so a PlanChangeEvent reloads the plan and
 * refreshes the title. The menu action opens AddPlanItemActivity for the same plan id.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import event.PlanChangeEvent;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.fragment.habit.AllPlanItemFragment;

import com.mibenia.itime.R;

import org.greenrobot.eventbus.ThreadMode;

public class AllPlanItemActivity extends BaseActivity {

    /**
     * Plan id read from the Intent; it is -1 when the extra is absent.
     */
    private Long planId;
    /**
     * Latest copy from loadTimePlan; it stays null if no plan has that id.
     */
    private TimePlan timePlan;

    private void loadTimePlan(){
        timePlan = TimePlanDbManager.getInstance().findTimePlans(planId);
        // If no plan is found, the 时间计划细项 title set in onCreate stays in place.
        if(timePlan!=null){
            setTitle(timePlan.getTitle());
        }
    }

    public static void start(Context context,Long planId) {

        Intent intent = new Intent(context, AllPlanItemActivity.class);
        // The key palnId must be spelled exactly as initViews reads it.
        intent.putExtra("palnId",planId);
        context.startActivity(intent);
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void initViews() {
        planId = getIntent().getLongExtra("palnId",-1L);
        // The title is loaded before the fragment check, so it is set again when the activity is
        // recreated.
        loadTimePlan();
        // A fragment restored after recreation is kept rather than added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        Fragment fragment = AllPlanItemFragment.newInstance(planId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_plan_item);

        setTitle("时间计划细项");
        // Registration happens before initViews and is undone in onDestroy, so onTimePlanChange
        // only runs while the activity exists.
        EventBus.getDefault().register(this);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_time_plan_item, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_plan) {
            // Passes this plan's id to AddPlanItemActivity.start, along with null and false.
            AddPlanItemActivity.start(activity,planId,null,false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread, so loadTimePlan can set the title directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimePlanChange(PlanChangeEvent event) {
        loadTimePlan();
    }
}
