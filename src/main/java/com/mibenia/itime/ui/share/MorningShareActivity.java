/*
 * Shows a shareable morning card with the passed time and continuity count, the logged-in user's
 * avatar, member badge and growth level, today's day and month, and a random background. onCreate
 * inflates the layout, then initViews fills it and bindClickListeners wires the close, share and
 * refresh buttons. Sharing asks for save permission, captures shareContainer as an image and opens
 * a share dialog. A successful share sets the shared flag, which onResume turns into one check-in
 * call and then clears.
 */
package com.mibenia.itime.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.HabitLevelTable;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.view.CircleImageView;

import app.checkin.MorningCheckIn;
import app.image2.ImageLoader;
import app.image2.ShareSupport;
import app.res.AnimRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;
import session.UserSession;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;
import app.window.WindowCutoutHelper;
import share.ShareHelper;

import java.util.Date;
import java.util.Random;

public class MorningShareActivity extends AppCompatActivity {

    private View shareContainer;

    /**
     * Holds the action buttons; shareImage hides it so they are left out of the captured image,
     * and shows it again when the capture reports back.
     */
    private View operationLayout;

    private ImageView shareBackground;

    /**
     * Set after a successful share and read in onResume, so returning from the share dialog
     * triggers the check-in.
     */
    private boolean shared = false;

    /**
     * nextInt(length) returns 0 to length-1, so with 5 URLs index is 0 to 4, and an empty array
     * makes nextInt throw. Each refresh tap calls this again and may pick the same URL.
     */
    private void loadRandomBackground() {
        final String[] urls = ThemeColors.backgroundUrls;
        int length = urls.length;
        Random random = new Random();
        int index = random.nextInt(length);
        // The current drawable is the placeholder, so the old background stays visible until the
        // new one loads.
        Glide.with(MorningShareActivity.this).load(urls[index]).placeholder(shareBackground.getDrawable()).centerCrop().into(shareBackground);
    }

    /**
     * The buttons are hidden first, and the capture runs only after the delay of 300, once the
     * visibility change has had time to take effect. The layout is shown again in onResult whether
     * or not the capture succeeded.
     */
    private void shareImage() {
        operationLayout.setVisibility(View.GONE);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {

                ImageLoader.withView(shareContainer)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String fileType, Uri uri) {
                                if (success) {
                                    ShareHelper.showImageShareDialog(MorningShareActivity.this, uri, fileType);
                                    // Only a successful capture marks the share, so a failed
                                    // capture never leads to a check-in.
                                    shared = true;
                                }
                                operationLayout.setVisibility(View.VISIBLE);
                            }
                        }).start();

            }
        },300);
    }

    public static void launch(Context context, String time, int continuity) {
        Intent intent = new Intent(context, MorningShareActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("continuity", continuity);
        context.startActivity(intent);
    }

    /**
     * Save permission is needed before any capture; on denial only the share-failed toast appears
     * and nothing is captured.
     */
    private void checkPermissionAndShare() {
        PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showToast(MorningShareActivity.this, "分享失败");
            }

            @Override
            public void onGranted() {
                shareImage();
            }
        });
    }

    protected void bindClickListeners(){
            findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MorningShareActivity.this.finish();
                }
            });

            findViewById(ViewIds.iv_share).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    checkPermissionAndShare();
                }
            });

            findViewById(ViewIds.iv_refresh).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    loadRandomBackground();
                }
            });

    };

    /**
     * A missing continuity extra shows 1, and a null or empty time leaves the layout's own text in
     * place.
     */
    protected void initViews(){
            final Intent intent = getIntent();
            String time = intent.getStringExtra("time");
            int continuity = intent.getIntExtra("continuity", 1);
            //分享的图片根布局，保存截图的时候时使用
            this.shareContainer = findViewById(ViewIds.ll_share_container);
            CircleImageView mHeadImageView = (CircleImageView) findViewById(ViewIds.iv_head);
            ImageView mHeadVipView = (ImageView) findViewById(ViewIds.iv_head_vip);
            TextView mTimeTextView = (TextView) findViewById(ViewIds.tv_time);
            TextView mContinuityTextView = (TextView) findViewById(ViewIds.tv_continuity);
            TextView mGrowthLevelTextView = (TextView) findViewById(ViewIds.tv_growth_level);
            this.operationLayout = findViewById(ViewIds.cl_operation);
            this.shareBackground = (ImageView) findViewById(ViewIds.iv_share_bg);
            if(!TextUtils.isEmpty(time)) {
                mTimeTextView.setText(time);
            }
            mContinuityTextView.setText(String.valueOf(continuity));

            // For a user who is not logged in, the avatar, badge and growth level keep whatever
            // the layout defines.
            UserInfo userInfo = UserSession.getUserInfo();
            if (userInfo.isUserLogin()) {
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                    Glide.with(this).load(userInfo.getAvatar()).into(mHeadImageView);
                } else {
                    mHeadImageView.setImageResource(DrawableIds.ic_head_cute);
                }
                if (userInfo.isVip()) {
                    mHeadVipView.setVisibility(View.VISIBLE);
                } else {
                    mHeadVipView.setVisibility(View.GONE);
                }
                //成长等级：也就是行动记录的总计成长值
                int growth = ActionRecordDbManager.getInstance().getActionRecordGrowth();
                mGrowthLevelTextView.setText(HabitLevelTable.getInstance().getLevelForValue(growth).name);
            }

            loadRandomBackground();

            TextView dayTextView = (TextView) findViewById(ViewIds.tv_day);
            TextView monthTextView = (TextView) findViewById(ViewIds.tv_month_year);
            // Both fields use the device's current date when the screen is created; "dd" pads to
            // two digits, so the fifth shows as 05.
            dayTextView.setText(DateUtils.formatWithPattern(new Date(), "dd"));
            monthTextView.setText(DateUtils.formatWithPattern(new Date(), "yyyy.MM"));

    };

    protected void initExtra(){

    };


    @Override
    public void finish() {
        // Every exit, including the close button, plays the playerdetail_push_bottom_out
        // animation, because it is set right after super.finish().
        super.finish();
        overridePendingTransition(AnimRes.playerdetail_no_anim, AnimRes.playerdetail_push_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //非8.0系统锁定竖屏
        if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On P and above the window is laid out into the short-edge display cutout. The attributes
        // are written back before the content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            final int shortEdges = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            WindowCutoutHelper.setCutoutMode(attributes, shortEdges);
            getWindow().setAttributes(attributes);
        }
        // The content must be set before initViews and bindClickListeners, which look up views in
        // this layout.
        setContentView(Layouts.activity_morning_share);
        initViews();
        bindClickListeners();
        initExtra();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before checking in means each successful share produces one check-in,
        // not one per later resume.
        if(shared){
            shared =false;
            MorningCheckIn.checkInByType(0);
        }
    }
}
