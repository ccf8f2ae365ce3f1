/*
 * Hosts the statistics fragment and turns its toolbar menu into actions. onCreate attaches an
 * AccumulateFragment to the container. The menu's action provider reports type choices: most are
 * stored in preferences and broadcast with AccumulateTypeChangedEvent, while type 4 is routed
 * through a VipUtils check. Other menu items open summary, analysis and share screens; share and
 * time analysis do nothing until the fragment reports it is loaded.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.AccumulateFragment;
import com.mibenia.itime.ui.other.TimeAnalyzeActivity;
import com.mibenia.itime.ui.summary.YearSummaryActivity;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.AccumulateActionProvider;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.event2.AccumulateSelectedEvent;
import app.event2.AccumulateTypeChangedEvent;

public class AccumulateActivity extends BaseActivity {

    /**
     * Kept so menu handlers can reach the fragment; it is null only before addFragment runs.
     */
    private AccumulateFragment fragment;

    /**
     * Starts this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AccumulateActivity.class);
        context.startActivity(starter);
    }

    protected void setupExtras() {

    }

    protected void setupState() {

    }

    protected void addFragment() {
        setTitle("统计");

        // After a configuration change the fragment manager restores the old fragment, so looking
        // it up by container id first keeps a second copy from being added.
        fragment = (AccumulateFragment) getSupportFragmentManager().findFragmentById(ViewIds.container);
        if (fragment == null) {
            fragment = AccumulateFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, fragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_accumulate);

        addFragment();

        setupState();

        setupExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_accumulate_activity, menu);

        MenuItem item = menu.findItem(ViewIds.action_accumulate_type);
        // The provider class is declared in the menu resource; this cast fails if that item uses
        // another provider class.
        AccumulateActionProvider actionProvider = (AccumulateActionProvider) MenuItemCompat.getActionProvider(item);
        actionProvider.setListener(new AccumulateActionProvider.AccumulateTypeListener() {
            @Override
            public void onTypeChanged(int type) {
                // Type 4 is never saved as the accumulate type. Depending on
                // VipUtils.canUseBasic(), it either shows the advanced dialog or posts
                // AccumulateSelectedEvent.
                if (type == 4) {
                    if (VipUtils.canUseBasic()) {
                        VipUtils.showAdvancedDialog(activity, null);
                    } else {
                        EventBus.getDefault().post(new AccumulateSelectedEvent());
                    }
                } else {
                    // Saved before posting, so subscribers that read preferences on
                    // AccumulateTypeChangedEvent see the new type.
                    preferences.setAccumulateType(type);
                    EventBus.getDefault().post(new AccumulateTypeChangedEvent());
                }
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_month_summary) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                // Argument 1 is passed for the month item and 0 for the year item.
                YearSummaryActivity.start(activity, 1);
            }
        } else if (id == ViewIds.action_year_summary) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                YearSummaryActivity.start(activity, 0);
            }
        } else if (id == ViewIds.action_accumulate) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                NewAnalysisActivity.start(activity);
            }
            return true;
        } else if (id == ViewIds.action_accumulate_share) {
            // Share is ignored until the fragment has finished loading its data.
            if (fragment != null && fragment.isLoaded()) {
                fragment.openRecordShare();
            }
        } else if (id == ViewIds.action_accumulate_share2) {
            if (fragment != null && fragment.isLoaded()) {
                fragment.openAccumulateShare();
            }
        } else if (id == ViewIds.action_time_analyze) {
            if (fragment != null && fragment.isLoaded()) {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                } else {
                    TimeAnalyzeActivity.start(activity);
                }
            }
        }

        return false;
    }

}
