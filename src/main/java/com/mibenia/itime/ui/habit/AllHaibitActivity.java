/*
 * Hosts the fragment listing all habits. The menu opens the habit library screen and the
 * completed-habits screen.
 */
package com.mibenia.itime.ui.habit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.habit.AllHabitFragment;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

public class AllHaibitActivity extends BaseActivity {

    protected void initExtras() {

    }

    protected void initListeners() {

    }

    protected void addFragment() {
        // Adds the fragment unconditionally, so the caller must skip it when the fragment manager
        // is restoring state.
        getSupportFragmentManager().beginTransaction().add(ViewIds.container, AllHabitFragment.newInstance()).commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_all_habit);
        setTitle("所有习惯");
        // After recreation the fragment manager restores the existing fragment, so adding again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
        initListeners();
        initExtras();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_all_habit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            finish();
            return true;
        }  else if (id == ViewIds.action_habit_lab) {
            InitHabitActivity.start(this);
            return true;
        } else if (id == ViewIds.action_complite_habit) {
            launchActivity(CompliteHabitActivity.class);
            return true;
        }

        // Unhandled items fall through to the base class.
        return super.onOptionsItemSelected(item);
    }
}
