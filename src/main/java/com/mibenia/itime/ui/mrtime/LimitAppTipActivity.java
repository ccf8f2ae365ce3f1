/*
 * Shows which app hit its limit. start packs the package, label, usage time in milliseconds and
 * limit in minutes into extras, and onCreate reads them back into the icon, the name and two
 * texts; the exit button just closes the page.
 */
package com.mibenia.itime.ui.mrtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.model.AppData;
import com.galsano.utils.AppUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

/**
 * 限制提示页：某个应用今天的使用时长已达到限制时，由守护服务打开
 */
public class LimitAppTipActivity extends BaseActivity {

    public static void start(Context context, AppData appData, long limitMinutes) {
        Intent intent = new Intent(context, LimitAppTipActivity.class);
        // Without this flag, starting an activity from a context that is not an activity fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", appData.packageName);
        intent.putExtra("appName", appData.appName);
        intent.putExtra("usageTime", appData.usageTime);
        intent.putExtra("limitMinutes", limitMinutes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_limit_app_tip);
        setTitle("使用时长已达上限");
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("packageName");
        // Usage arrives in milliseconds and is cut to whole minutes: 5,430,000 ms gives 90.
        long usageMinutes = intent.getLongExtra("usageTime", 0) / 60000;
        // The limit is already in minutes and needs no conversion; a missing extra reads as 0.
        long limitMinutes = intent.getLongExtra("limitMinutes", 0);
        ImageView icon = findViewById(ViewIds.iv_app_icon);
        icon.setImageDrawable(AppUtils.getAppIcon(packageName, DrawableIds.app_icon));
        ((TextView) findViewById(ViewIds.tv_app_name)).setText(intent.getStringExtra("appName"));
        ((TextView) findViewById(ViewIds.tv_limit_time)).setText(
                "每天限制使用" + TimeFormatter.formatMinutesChinese((int) limitMinutes));
        ((TextView) findViewById(ViewIds.tv_usage_time)).setText(
                "今天已使用" + TimeFormatter.formatMinutesChinese((int) usageMinutes));
        findViewById(ViewIds.tv_exit).setOnClickListener(v -> finish());
    }
}
