/*
 * Hosts SettingFragment in the container of its own layout under a settings title, and closes when
 * the toolbar's home button is pressed.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.SettingFragment;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * The settings screen that the user centre's setting button opens: SettingFragment on its own page.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_setting);
        setTitle("设置");
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, SettingFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
