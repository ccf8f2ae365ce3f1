/*
 * Hosts the fragment showing completed habits under its own title. The home button simply
 * finishes.
 */
package com.mibenia.itime.ui.habit;

import android.os.Bundle;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.habit.CompliteHabitFragment;

import app.res.Layouts;
import app.res.ViewIds;

public class CompliteHabitActivity extends BaseActivity {

    protected void initExtras() {

    }

    protected void initListeners() {

    }

    protected void addFragment() {
        getSupportFragmentManager().beginTransaction().add(ViewIds.container, CompliteHabitFragment.newInstance()).commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_complite_habit);
        setTitle("已完成的习惯");
        // Only a fresh start adds the fragment. A recreated activity gets it back from saved
        // state, and adding it here too would duplicate it.
        if (savedInstanceState == null) {
            addFragment();
        }
        initListeners();
        initExtras();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
