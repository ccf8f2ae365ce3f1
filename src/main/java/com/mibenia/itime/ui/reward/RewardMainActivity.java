/*
 * Hosts the reward screen: start opens it with no extras, and onCreate sets the module layout and
 * then places a RewardFragment in the container view.
 */
package com.mibenia.itime.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.reward.RewardFragment;

public class RewardMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, RewardMainActivity.class);
        context.startActivity(starter);
    }

    protected void initFragment() {
        // Places a new RewardFragment into the container view unless one is already there.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, RewardFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);
        initFragment();
    }
}
