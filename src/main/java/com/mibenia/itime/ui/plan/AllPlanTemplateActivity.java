/*
 * Shows AllPlanTemplateFragment for a plan date that start passes in as text, and offers a menu
 * action that opens AddPlanTemplateActivity for a new template. The date is read from the Intent
 * only when the fragment is first added.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.plan.AllPlanTemplateFragment;

import com.mibenia.itime.R;

public class AllPlanTemplateActivity extends BaseActivity {

    /**
     * The plan date is passed as a string and handed to the fragment unchanged.
     */
    public static void start(Context context, String planDate) {

        Intent intent = new Intent(context, AllPlanTemplateActivity.class);
        intent.putExtra("planDate",planDate);
        context.startActivity(intent);
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void initViews() {
        // On recreation the restored fragment already holds its date, so the Intent is not read
        // again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        // This is null if the activity was started without the extra, and that null is passed on
        // to the fragment.
        String planDate = getIntent().getStringExtra("planDate");
        Fragment fragment = AllPlanTemplateFragment.newInstance(planDate);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_plan_template);

        setTitle("日程模版");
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
            // This screen uses menu_all_plan too, but here the add item opens the template editor
            // with no template, so a default one is built.
            AddPlanTemplateActivity.start(activity,null,false);
            return true;
        }

        // Unhandled items go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
