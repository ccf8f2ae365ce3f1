/*
 * Shows habit statistics by hosting HabitStatisticesFragment, and sends the toolbar share action
 * to that fragment's share2. initFragment first looks for a fragment already in the container, as
 * after recreation, and reuses it rather than adding another.
 */
package com.mibenia.itime.ui.habit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.habit.HabitStatisticesFragment;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

public class HaibitStatisticsActivity extends BaseActivity {

    private HabitStatisticesFragment statisticsFragment;

    protected void onPreInit() {

    }

    protected void onPostInit() {

    }

    protected void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        // The field must be set on both paths, because the share item calls through it.
        statisticsFragment = (HabitStatisticesFragment) fm.findFragmentById(ViewIds.container);
        if (statisticsFragment != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();

        statisticsFragment = HabitStatisticesFragment.newInstance();
        transaction.add(ViewIds.container, statisticsFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_statistic_habit);
        setTitle("习惯统计");

        initFragment();
        onPreInit();
        onPostInit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_habit_statistic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_share) {
            // Relies on initFragment having run in onCreate, which sets this field before any menu
            // item can be chosen.
            statisticsFragment.share2();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
