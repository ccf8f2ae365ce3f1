/*
 * Hosts the Today screen in one fragment container and picks one of two fragments by a stored
 * mode; its menu flips that mode, opens the statistics screen, or starts adding a time type.
 */
package com.mibenia.itime.ui.itoday;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.BaseFragment;
import com.mibenia.itime.utils.ActivityNavigator;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

public class LoveTodayActivity extends BaseActivity {
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_love_today);
        initContent();
        bindEvents();
        loadData();
    }

    /**
     * Mode 0 picks LoveTodayFragment, and any other value picks LoveToday2Fragment; replace swaps
     * out whatever fragment was shown.
     */
    private void showFragment() {
        if (preferences.getTodayMode() == 0) {
            currentFragment = LoveTodayFragment.newInstance();
        } else {
            currentFragment = LoveToday2Fragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.container, currentFragment).commit();
    }

    protected void initContent() {
        setTitle("TODAY");
        showFragment();
    }

    protected void bindEvents() {

    }

    protected void loadData() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_love_today, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        if (itemId == ViewIds.action_add) {
            AddTimeTypeActivity.start(activity, null, false);
        } else if (itemId == ViewIds.action_accumulate) {
            ActivityNavigator.launch(activity, LoveTodayAccumulateActivity.class, null);
        } else if (itemId == ViewIds.action_change) {
            // Toggles the mode between 0 and 1 and rebuilds the fragment at once; non-home items
            // then return super's result.
            if (preferences.getTodayMode() == 0) {
                preferences.setTodayMode(1);
            } else {
                preferences.setTodayMode(0);
            }
            showFragment();
        }

        return super.onOptionsItemSelected(item);
    }


}
