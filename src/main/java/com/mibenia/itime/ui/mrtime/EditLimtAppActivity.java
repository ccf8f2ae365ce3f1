/*
 * Edits one LimitApp held in a field. onCreate takes it from the intent or starts a fresh one with
 * a 30-minute limit, and the app picker and the minutes dialog change that object and call
 * refreshViews to redraw it. Save inserts or updates depending on whether an object came in,
 * delete removes it, and both post LimitAppChangedEvent before closing.
 */
package com.mibenia.itime.ui.mrtime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.utils.AppUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.event2.LimitAppChangedEvent;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

/**
 * 添加或编辑一个应用的每日使用时长限制，保存或删除后通知列表和守护服务
 */
public class EditLimtAppActivity extends BaseActivity {
    private LimitApp limitApp;
    private boolean isNew;
    private TextView tvAppName;
    private ImageView ivAppIcon;
    private TextView tvLimitMinute;

    public static void start(Context context, LimitApp limitApp) {
        Intent intent = new Intent(context, EditLimtAppActivity.class);
        // The object travels as a Serializable extra, so onCreate gets its own copy, and changes
        // reach the database only through save or delete.
        intent.putExtra("limitApp", limitApp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_edit_limit_app);
        limitApp = (LimitApp) getIntent().getSerializableExtra("limitApp");
        // isNew is fixed here and picks the title, whether the delete button shows, and insert or
        // update on save.
        isNew = limitApp == null;
        if (isNew) {
            limitApp = new LimitApp();
            limitApp.setLimitMunite(30);
        }
        setTitle(isNew ? "添加限制" : "编辑限制");
        tvAppName = findViewById(ViewIds.tv_app_name);
        ivAppIcon = findViewById(ViewIds.iv_app_icon);
        tvLimitMinute = findViewById(ViewIds.tv_limit_munite);
        findViewById(ViewIds.tv_delete).setVisibility(isNew ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.ll_app).setOnClickListener(v -> chooseApp());
        findViewById(ViewIds.ll_limit_minute).setOnClickListener(v -> inputMinutes());
        findViewById(ViewIds.tv_save).setOnClickListener(v -> save());
        // The delete button is hidden for a new limit, so this only runs for one that came in
        // through the intent.
        findViewById(ViewIds.tv_delete).setOnClickListener(v -> {
            LimitAppDbManager.getInstance().delete(limitApp);
            EventBus.getDefault().post(new LimitAppChangedEvent());
            finish();
        });
        refreshViews();
    }

    private void refreshViews() {
        // With no package chosen yet, only a prompt is shown and the icon is left as it is.
        if (TextUtils.isEmpty(limitApp.getAppPackage())) {
            tvAppName.setText("选择应用");
        } else {
            tvAppName.setText(AppUtils.getAppLabel(getPackageManager(), limitApp.getAppPackage()));
            ivAppIcon.setImageDrawable(AppUtils.getAppIcon(limitApp.getAppPackage(), DrawableIds.app_icon));
        }
        tvLimitMinute.setText(TimeFormatter.formatMinutesChinese(limitApp.getLimitMunite()));
    }

    /** Launchable apps other than this one. */
    private void chooseApp() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity with a launcher entry is listed, so an app with two such entries shows
        // twice; either choice stores the same package.
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        // Filtering happens before the names are built, so the dialog's index which points to the
        // same entry in apps.
        apps.removeIf(info -> getPackageName().equals(info.activityInfo.packageName));
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(apps.get(i).loadLabel(pm));
        }
        new AlertDialog.Builder(this).setTitle("选择应用").setItems(names, (dialog, which) -> {
            limitApp.setAppPackage(apps.get(which).activityInfo.packageName);
            refreshViews();
        }).show();
    }

    private void inputMinutes() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(limitApp.getLimitMunite()));
        new AlertDialog.Builder(this).setTitle("每天限制时长(分钟)").setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    String text = input.getText().toString();
                    // At most four digits keeps parseInt within int range (9999 at most). Empty
                    // input is ignored and the old limit stays, while 0 is accepted.
                    if (!TextUtils.isEmpty(text) && text.length() <= 4) {
                        limitApp.setLimitMunite(Integer.parseInt(text));
                        refreshViews();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void save() {
        // A limit without an app is refused with a toast, and nothing is written.
        if (TextUtils.isEmpty(limitApp.getAppPackage())) {
            ToastUtils.show(this, "请选择应用");
            return;
        }
        if (isNew) {
            LimitAppDbManager.getInstance().insert(limitApp);
        } else {
            LimitAppDbManager.getInstance().update(limitApp);
        }
        EventBus.getDefault().post(new LimitAppChangedEvent());
        finish();
    }
}
