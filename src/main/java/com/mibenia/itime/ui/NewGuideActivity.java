/*
 * Shows a full-screen guide with transparent system bars. Tapping anywhere on the container or on
 * the login button opens TabMainActivity and finishes this activity, so back does not return to
 * the guide. onCreate sets up the bars before inflating the layout, then wires the listeners.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.SystemBarsHelper;

import app.res.Layouts;
import app.res.ViewIds;

public class NewGuideActivity extends BaseNoActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NewGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        // isFullScreen and getThemeResId feed the status bar setup, so changing their return
        // values changes how the bars look here.
        SystemBarsHelper.applyStatusBarColor(this, isFullScreen(), getThemeResId());
        setContentView(Layouts.activity_new_guide);
        initViews();
        setupListeners();
        initData();
    }

    protected void initViews() {
    }

    protected void setupListeners() {
        findViewById(ViewIds.cl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(NewGuideActivity.this, TabMainActivity.class, null);
                finish();
            }
        });
        // The login button leads to the same screen as a tap on the container; no login step
        // happens in this activity.
        findViewById(ViewIds.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityNavigator.startActivity(NewGuideActivity.this, TabMainActivity.class, null);
                finish();
            }
        });

    }

    protected void initData() {
    }
}
