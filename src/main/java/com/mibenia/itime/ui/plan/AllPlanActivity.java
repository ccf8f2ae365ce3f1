/*
 * Shows AllPlanFragment in the container view and offers a menu action that opens AddPlanActivity
 * to create a new plan.
 */
package com.mibenia.itime.ui.plan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.habit.AllPlanFragment;

import com.mibenia.itime.R;

public class AllPlanActivity extends BaseActivity {

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void initViews() {
        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // adding another would put a second one in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        Fragment fragment = AllPlanFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container must be inflated before initViews adds the fragment to it.
        setContentView(R.layout.activity_all_plan);

        setTitle("所有计划");
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all_plan, menu);
        return true;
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
            // A null plan with isEdit false makes AddPlanActivity build a default plan.
            AddPlanActivity.start(activity,null,false);
            return true;
        }

        // Any other item goes to the base class's handling.
        return super.onOptionsItemSelected(item);
    }
}
