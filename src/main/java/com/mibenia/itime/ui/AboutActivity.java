/*
 * Shows the about screen. onCreate inflates the layout, caches the version label, wires a row that
 * asks for confirmation before opening an external web page in a browser, and then fills the label
 * with the installed package's version name. The toolbar's Up button closes the screen through
 * finishWithTransition.
 */
package com.mibenia.itime.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;

import app.res.Layouts;
import app.res.ViewIds;

public class AboutActivity extends BaseActivity {

    /**
     * Set by bindViews and written by loadVersionName, so bindViews must run first.
     */
    private TextView versionText;

    /**
     * Reads this app's own PackageInfo. For a versionName of 2.3 the label reads v2.3. If the
     * package lookup throws NameNotFoundException, a fixed fallback text is shown instead.
     */
    protected void loadVersionName() {
        setTitle("关于爱时间");
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packInfo.versionName;
            versionText.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("未知");
        }
    }

    protected void bindBeianListener() {
        findViewById(ViewIds.ll_beian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title("提示")
                        .content("即将跳转到浏览器查看，是否确定？")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                // The dialog is closed first, whether or not a browser is found
                                // afterwards.
                                materialDialog.dismiss();
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://beian.miit.gov.cn/"));
                                // Launches only when some installed activity can handle the VIEW
                                // intent, so a device without a browser does nothing instead of
                                // throwing ActivityNotFoundException.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                        .show();
            }
        });
    }

    protected void bindViews() {
        versionText = (TextView) findViewById(ViewIds.tv_version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_about);

        bindViews();

        bindBeianListener();

        loadVersionName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow is handled here; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
