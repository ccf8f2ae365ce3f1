/*
 * Offers four rows, and each one asks the launcher to pin one home-screen shortcut. Each public
 * helper passes a fixed id, label, icon, shortcut type and request code to requestPinShortcut.
 * That method builds the launch intent through ShortcutLaunchActivity.createIntent and registers
 * AddShortCutReceiver as the callback for a successful pin. The helpers are static and work with
 * any Context.
 */
package com.mibenia.itime.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.receiver.AddShortCutReceiver;

import com.mibenia.itime.utils.ToastUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public class AddShotCutActivity extends BaseActivity {

    private LinearLayout todayLayout;
    private LinearLayout bratanixLayout;
    private LinearLayout quickAddLayout;
    private LinearLayout noteLayout;

    /**
     * Each of the four helpers uses a different shortcut id, shortcut type and request code; this
     * one uses type 3 and code 1003.
     */
    public static void addBrataNixShortcut(Context context) {
        requestPinShortcut(context,
                "bratanix",
                "倒数日",
                DrawableIds.ic_bratanix_shotcut,
                3,
                1003
        );
    }


    public static void addTimeShortcut(Context context) {
        requestPinShortcut(context,
                "addtime",
                "记录时间",
                DrawableIds.ic_shotcut_addtime,
                1,
                1001
        );
    }


    public static void addNoteShortcut(Context context) {
        requestPinShortcut(context,
                "note",
                "日记",
                DrawableIds.ic_shotcut_note,
                4,
                1004
        );
    }

    public static void addTodayShortcut(Context context) {
        requestPinShortcut(context,
                "today",
                "TODAY",
                DrawableIds.ic_today_shotcut,
                2,
                1002
        );
    }

    /**
     * Asks the launcher to pin a shortcut; shows a toast when unsupported or refused.
     */
    private static void requestPinShortcut(Context context, String id, String label,
                                           @DrawableRes int iconResId,
                                           int shortCutType, int requestCode) {
        // When the launcher cannot pin shortcuts, the user sees a toast and no request is made.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ToastUtils.showToast(context, "设备不支持");
            return;
        }

        // The launcher fires this intent, which carries shortCutType, when the pinned shortcut is
        // tapped.
        Intent intent = ShortcutLaunchActivity.createIntent(context, shortCutType);

        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setShortLabel(label)
                .setIntent(intent)
                .build();

        Intent pinnedShortcutCallbackIntent = new Intent(context, AddShortCutReceiver.class);

        // Callback intents to the same receiver differ only by request code, so each shortcut uses
        // its own code to get a separate PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one
        // with the same code, and FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent successCallback = PendingIntent.getBroadcast(context, requestCode, pinnedShortcutCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A true return only means the request was sent; the receiver is called later, and only if
        // the user confirms the pin.
        if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, successCallback.getIntentSender())) {
            ToastUtils.showToast(context, "添加失败");
        }
    }


    protected void setupTitle() {
        setTitle("添加桌面快捷方式");
    }

    /**
     * Each row calls the matching static helper with this activity as the context.
     */
    protected void setListeners() {
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTodayShortcut(activity);
            }
        });

        bratanixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrataNixShortcut(activity);
            }
        });

        quickAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimeShortcut(activity);
            }
        });

        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNoteShortcut(activity);
            }
        });
    }

    protected void bindViews() {
        todayLayout = (LinearLayout) findViewById(ViewIds.ll_add_today);
        bratanixLayout = (LinearLayout) findViewById(ViewIds.ll_add_bratanix);
        quickAddLayout = (LinearLayout) findViewById(ViewIds.ll_add_quick_add);
        noteLayout = (LinearLayout) findViewById(ViewIds.ll_note_entry);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_add_shotcut);

        bindViews();

        setListeners();

        setupTitle();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes with the transition; other items go to the base class.
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
