/*
 * Shows a share page with an optional invite code, captures the share container as an image and
 * hands it to the system share chooser. The share button requests the save permission, captures
 * the view after a short delay and opens a chooser, and only success sets the shared flag. When
 * the user returns, onResume uses that flag to offer a logged-in user a seven-day membership, once
 * per account. A successful grant posts events so other screens refresh.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.event.VipChangedEvent;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ToastUtils;
import app.image2.ImageLoader;
import app.image2.ShareSupport;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ShareActivity extends BaseActivity {
    private TextView inviteCodeView;
    /**
     * Set only after a capture succeeds and the chooser opens; onResume reads it. It is never
     * reset, so every later resume runs the membership check again.
     */
    private boolean shared = false;

    /**
     * The code travels as the "inviteCode" extra read in initData; null or empty hides the invite
     * line.
     */
    public static void start(Context context, String inviteCode) {
        Intent starter = new Intent(context, ShareActivity.class);
        starter.putExtra("inviteCode", inviteCode);
        context.startActivity(starter);
    }

    /**
     * Capture runs only if the permission callback reports granted; a denial only shows a failure
     * toast.
     */
    private void checkPermissionAndShare() {
        PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureAndShare();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }

    /**
     * Shows a dialog, waits 300 ms on the main thread, then renders the view with id
     * ll_share_container through ImageLoader. The listener hides the dialog for both outcomes, and
     * a failed capture shows nothing else.
     */
    private void captureAndShare() {
        showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(findViewById(R.id.ll_share_container)).build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String localPath, Uri uri) {
                                if (success) {
                                    // Sends the content Uri from the capture as an image/jpeg
                                    // stream through a chooser, so the user picks the target app.
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/jpeg");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(Intent.createChooser(intent, "分享到..."));
                                    shared = true;
                                }
                                hideDialog();
                            }
                        }).start();
            }
        }, 300L);
    }

    protected void initViews() {
        setTitle("分享");
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndShare();
            }
        });
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
    }

    protected void initListeners() {

    }

    protected void initData() {
        // A non-empty code is placed inside the promo text; otherwise the view is set to GONE and
        // takes no space in the layout.
        String code = getIntent().getStringExtra("inviteCode");
        if (!TextUtils.isEmpty(code)) {
            inviteCodeView.setVisibility(View.VISIBLE);
            inviteCodeView.setText("填写邀请码" + code + "可获得一个月会员");
        } else {
            inviteCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
        initListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 分享后回到页面时，为已登录用户领取 7 天体验会员
        if (shared && BmobUser.isLogin()) {
            MemoUserBean userBean = BmobUser.getCurrentUser(MemoUserBean.class);
            // VIP type 6 gets the already-claimed message; null or 0 is upgraded to 6; any other
            // type falls through with no change and no message.
            if (userBean.getVipType() != null && userBean.getVipType() == 6) {
                ToastUtils.show(activity, "你已领取过体验会员，每个用户只可领取一次哦~");
            } else if (userBean.getVipType() == null || userBean.getVipType() == 0) {
                userBean.setVipType(6);
                Calendar calendar = Calendar.getInstance();
                // The end date is seven days from now, passed through DateFormatter.startOfDay
                // before it is stored on the user.
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                userBean.setVipEndDate(DateFormatter.startOfDay(calendar.getTime()));
                userBean.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        // On success both MemoDataEvent and VipChangedEvent are posted so
                        // subscribers refresh; on failure only the backend message is shown.
                        if (e == null) {
                            Toast.makeText(activity, "恭喜你，领取体验会员成功！", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MemoDataEvent());
                            EventBus.getDefault().post(new VipChangedEvent());
                        } else {
                            Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
}
