/*
 * Shows the items of one plan template, whose id comes in through the "palnId" extra that start
 * writes and initPlanFragment reads. onCreate sets a fixed title and then lets initPlanFragment
 * replace it with the template's own title when the template is found. The hosted
 * AllPlanTemplateItemFragment is kept in planFragment so that the menu's switch action can call
 * toggleStatusMode on it.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.fragment.plan.AllPlanTemplateItemFragment;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

public class AllPlanTemplateItemActivity extends BaseActivity {

    private Long planId;
    private AllPlanTemplateItemFragment planFragment;

    /**
     * The key "palnId" must match the one read in initPlanFragment.
     */
    public static void start(Context context, Long planId) {
        Intent intent = new Intent(context, AllPlanTemplateItemActivity.class);
        intent.putExtra("palnId", planId);
        context.startActivity(intent);
    }

    protected void initListeners() {


    }

    protected void initData() {


    }

    protected void initPlanFragment() {
        // A missing extra gives -1, which is passed on unchanged to the lookup and to the
        // fragment.
        planId = getIntent().getLongExtra("palnId", -1L);
        PlanTemplate planTemplate = PlanTemplateDbManager.getInstance().findPlanTemplate(planId);
        // A null lookup result leaves the fixed title set in onCreate.
        if (planTemplate != null) {
            setTitle(planTemplate.getTitle());
        }
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so it is reused here rather than added a second time.
        planFragment = (AllPlanTemplateItemFragment) getSupportFragmentManager().findFragmentById(ViewIds.container);
        if (planFragment == null) {
            planFragment = AllPlanTemplateItemFragment.newInstance(planId);
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, planFragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_all_plan_template_item);
        // This runs before initPlanFragment, so the template title replaces this fallback title.
        setTitle("日程模版细项");
        initPlanFragment();
        initData();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds menuItem to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_all_plan_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == ViewIds.action_switch) {
            // planFragment is assigned in onCreate, before the menu can be used.
            planFragment.toggleStatusMode();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
