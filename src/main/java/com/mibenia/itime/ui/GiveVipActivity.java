/*
 * A simple screen that sets its title and shows a fixed activity date range in a label. It closes
 * on the home button, and other screens open it through launch.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;

public class GiveVipActivity extends BaseActivity {

    /**
     * Starts the screen from any given context with a plain explicit intent and no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, GiveVipActivity.class));
    }

    protected void initListener() {

    }

    protected void initData() {

    }

    protected void initViews() {
        setTitle("活动");
        // The label text is a fixed prefix joined with a hard-coded range string.
        TextView activeDateView = findViewById(ViewIds.tv_active_date);
        String dateRange = "2022-05-28到2022-12-31";
        activeDateView.setText("活动日期：" + dateRange);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_give_vip);
        initViews();
        initData();
        initListener();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home closes the screen with finish(); every other item goes to the base class.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
