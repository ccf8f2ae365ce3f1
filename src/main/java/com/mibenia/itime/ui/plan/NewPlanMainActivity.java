/*
 * Opens a screen with no action bar that shows TodayPlanFragment in the container of the shared
 * module layout.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.plan.TodayPlanFragment;

import app.res.Layouts;
import app.res.ViewIds;

public class NewPlanMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context){
        Intent intent= new Intent(context, NewPlanMainActivity.class);
        context.startActivity(intent);
    }

    protected void addFragment(){
        // Adds the fragment only when the container is empty, since after recreation the fragment
        // manager restores the earlier one and a second add would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, TodayPlanFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);
        addFragment();
    }
}
