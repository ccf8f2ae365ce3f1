/*
 * Shows a screen of three app entries, each asking for confirmation before calling
 * AppStoreUtils.openMarket with that entry's app name. onCreate sets the layout, then initViews
 * sets the title and attaches a click listener to each entry view. initEvents and initData are
 * empty. Every click builds and shows a new dialog, and the app name reaches the store call only
 * through the positive button.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.AppStoreUtils;

public class MyListActivity extends BaseActivity {
    /**
     * appName reaches AppStoreUtils.openMarket only after the user confirms. Cancel just closes the
     * dialog.
     */
    private void showMarketDialog(Context context, final String appName) {
        // Both buttons dismiss the dialog in their own callbacks; only the positive one goes on to
        // open the store.
        new MaterialDialog.Builder(context).title("提示").content("即将跳转到应用商店，是否确定？").negativeText("取消").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
                AppStoreUtils.openMarket(MyListActivity.this.activity, appName);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        }).show();
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    protected void initViews() {
        setTitle("我的作品");
        // The three views are looked up in the layout set by onCreate, so initViews must run after
        // setContentView.
        findViewById(ViewIds.habitUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMarketDialog(activity, "小习惯");
            }
        });
        findViewById(ViewIds.itallyUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMarketDialog(activity, "萌猪记账");
            }
        });
        findViewById(ViewIds.miaojiUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMarketDialog(activity, "秒记记事");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, which looks up the clickable views in it.
        setContentView(Layouts.activity_myapp);
        initViews();
        initEvents();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button finishes with the transition from BaseActivity; every other item
        // goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
