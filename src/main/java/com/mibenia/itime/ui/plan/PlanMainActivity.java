/*
 * Opens a screen with no action bar that shows PlanFragment in the container of the shared module
 * layout.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.PlanFragment;

import app.res.Layouts;
import app.res.ViewIds;

public class PlanMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context){
        Intent intent= new Intent(context,PlanMainActivity.class);
        context.startActivity(intent);
    }

    protected void addFragment(){
        getSupportFragmentManager().beginTransaction().add(ViewIds.container, PlanFragment.newInstance()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);
        // A non-null state means the activity is being recreated, so the fragment manager restores
        // the PlanFragment and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }
}
