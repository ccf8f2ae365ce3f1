/*
 * Hosts the tomato-timer settings in a TomatoSettingsFragment placed into the container view, with
 * an up arrow that closes the screen. Entry and exit use a slide-in from the bottom and a
 * slide-out to the bottom.
 */
package com.mibenia.itime.ui.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.mibenia.itime.BaseActivity;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;
import app.time.TomatoSettingsFragment;

public class TomatoSettingActivity extends BaseActivity {
    /**
     * The title and up arrow are set only when the theme provides a support action bar.
     */
    private void setupActionBar(String string) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(string);
        }
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, TomatoSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the slide-out animation on every close path, including the up
        // arrow and back.
        overridePendingTransition(AnimRes.playerdetail_no_anim, AnimRes.playerdetail_push_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置转场
        overridePendingTransition(AnimRes.playerdetail_push_bottom_in, AnimRes.playerdetail_no_anim);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_tomato_setting);
        setupActionBar("番茄钟设置");
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(ViewIds.container, new TomatoSettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // Items other than the up arrow are reported as not handled, without calling the base
        // class.
        return false;
    }
}
