/*
 * Shows one randomly chosen string from ThemeColors.soups in a text view drawn over a tag
 * background, lets the user draw another, and shares a screenshot of part of the layout. onCreate
 * runs initViews, then initListeners, then initData, so soupText is bound before the first random
 * pick writes to it. The share button first asks for save permissions. Only when they are granted
 * does shareScreenshot capture the layout as an image and offer it through a share dialog.
 */
package com.mibenia.itime.ui.soup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.image2.ImageLoader;
import app.image2.ShareSupport;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.view.TagBackgroundDrawable;

import com.mibenia.itime.utils.ToastUtils;

import share.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SoupActivity extends BaseActivity {

    private TextView soupText;

    /**
     * Draws a uniform index in [0, length) from a fresh Random, so repeated taps can show the same
     * string again; an empty soups array would make nextInt throw IllegalArgumentException.
     */
    private void loadRandomSoup() {
        int size = ThemeColors.soups.length;
        Random random = new Random();
        String soup = ThemeColors.soups[random.nextInt(size)];
        soupText.setText(soup);
    }

    private void shareScreenshot() {
        // The progress dialog opened here is closed only by hideDialog in the result listener
        // below.
        showMessageDialog("截图中...", true);
        // The capture starts 300 ms after the dialog is shown rather than immediately.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders the view with id cl_soup, not the whole window, into an image; the
                // listener receives the resulting Uri and text.
                ImageLoader.withView(findViewById(ViewIds.cl_soup))
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String text, Uri uri) {
                                if (success) {
                                    // The share dialog appears only when capture succeeded; on
                                    // failure the user gets no message beyond the dialog closing.
                                    ShareHelper.showImageShareDialog(activity, uri, text);
                                }
                                // Runs on both success and failure, so the progress dialog never
                                // stays up once a result arrives.
                                hideDialog();
                            }
                        })
                        .start();
            }
        }, 300);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SoupActivity.class);
        context.startActivity(intent);
    }

    protected void initData() {
        loadRandomSoup();
    }

    protected void initListeners() {
        findViewById(ViewIds.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is gated on save permission: a denial shows a toast and nothing is
                // captured, and a grant goes straight to shareScreenshot.
                PermissionRequester.requestSavePermissions(
                        activity, new PermissionRequester.PermissionCallback() {

                            @Override
                            public void onDenied() {
                                ToastUtils.show(SoupActivity.this.activity, "分享失败");
                            }

                            @Override
                            public void onGranted() {
                                shareScreenshot();
                            }
                        }
                );
            }
        });

        findViewById(ViewIds.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomSoup();
            }
        });
    }

    protected void initViews() {
        soupText = findViewById(ViewIds.tv_soup);
        List<String> tags = new ArrayList<>();
        tags.add("励志语录");

        // The background is built from a one-element tag list, so a single tag is drawn behind the
        // text.
        soupText.setBackground(new TagBackgroundDrawable(activity, tags, -30, 13));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_soup);
        setTitle("励志语录");

        // Order matters: initViews binds soupText, which loadRandomSoup in initData dereferences.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up/home button closes the screen with finishWithTransition; every other item is
        // handed to the superclass.
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
