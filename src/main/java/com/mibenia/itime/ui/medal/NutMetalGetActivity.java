/*
 * Full-screen card announcing one earned nut medal, opened through start with the medal passed as
 * an intent extra. initViews reads that extra and fills the title, text and image before the empty
 * hooks onSetupStarted and onSetupFinished run in that order. Sharing asks for the save permission
 * first. After a short delay, the card view is passed to ImageLoader, and a share dialog opens
 * only when it reports success.
 */
package com.mibenia.itime.ui.medal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import share.ShareHelper;

/**
 * @Description 获取勋章展示页
 */
public class NutMetalGetActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView imageView;
    private View cardContainer;

    private NutMedal medal;

    /**
     * The activity must be started this way with a non-null medal, because initViews reads the
     * "nut_medal" extra and dereferences it at once.
     */
    public static void start(Context context, NutMedal medal) {
        Intent starter = new Intent(context, NutMetalGetActivity.class);
        starter.putExtra("nut_medal", medal);
        context.startActivity(starter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.playerdetail_no_anim, AnimRes.playerdetail_push_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 8.0 上不锁定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(Layouts.activity_nut_medal_get);
        initViews();
        onSetupStarted();
        onSetupFinished();
    }

    /**
     * Empty hook that subclasses can override; it runs after initViews has filled the views.
     */
    protected void onSetupStarted() {

    }

    protected void onSetupFinished() {

    }

    protected void initViews() {
        // Read as a Serializable under the same "nut_medal" key that start writes.
        medal = (NutMedal) getIntent().getSerializableExtra("nut_medal");
        titleView = (TextView) findViewById(ViewIds.title);
        subTitleView = (TextView) findViewById(ViewIds.subTitle);
        imageView = (ImageView) findViewById(ViewIds.image);
        titleView.setText(medal.getTitle());
        subTitleView.setText(medal.getContent());
        // The medal stores a drawable name, not an id, so it is looked up by name at runtime;
        // getIdentifier returns 0 when no drawable has that name.
        int id = getResources().getIdentifier(medal.getImage(), "drawable", getPackageName());
        Glide.with(this).load(id).into(imageView);
        cardContainer = findViewById(ViewIds.cv_container);

        findViewById(ViewIds.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionAndShare();
            }
        });

    }

    private void requestPermissionAndShare() {
        // Sharing goes ahead only after the permission is granted; a denial shows the "分享失败" toast
        // and nothing is shared.
        PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                shareMedalImage();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(NutMetalGetActivity.this, "分享失败");
            }
        });
    }

    private void shareMedalImage() {
        // Waits 300 ms before capturing the card view.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The card container, not the whole screen, is handed to ImageLoader, so the
                // shared image covers only the medal card.
                ImageLoader.withView(cardContainer)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String msg, Uri imageUri) {
                                // On failure the listener does nothing, so no message is shown to
                                // the user.
                                if (success) {
                                    ShareHelper.showImageShareDialog(NutMetalGetActivity.this, imageUri, msg);
                                }
                            }
                        }).start();
            }
        }, 300);
    }
}
