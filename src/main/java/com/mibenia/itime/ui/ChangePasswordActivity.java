/*
 * Changes the signed-in user's password through Bmob by sending the old and new passwords.
 * validateInput stores both trimmed values in fields, and changePassword sends them and waits for
 * the asynchronous result. On success the cached Bmob user is logged out, the stored password,
 * login date and logged-in flag are cleared, a MemoDataEvent is posted, LoginActivity opens, and
 * this screen finishes. On failure the message is shown both in the tip view and as a toast.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码Activity
 */
public class ChangePasswordActivity extends BaseNoActionBarActivity {

    private Button submitButton;
    private EditText oldPasswordInput, newPasswordInput;
    private ImageView closeButton;
    private TextView tipView;

    /**
     * Written by validateInput and read by changePassword, so validation must happen first.
     */
    private String oldPassword, newPassword;

    /**
     * description：启动本Activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        submitButton = (Button) findViewById(R.id.btn_registor);
        // The et_name field holds the old password here, and the btn_registor button above acts as
        // the submit button.
        oldPasswordInput = (EditText) findViewById(R.id.et_name);
        newPasswordInput = (EditText) findViewById(R.id.et_password);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void initListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password change starts only when both inputs pass validation.
                if (validateInput()) {

                    changePassword();
                }
            }

        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置TopMargin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);


        // Views are bound before listeners are attached, because initListeners uses the button
        // fields set by initViews.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }
        return false;
    }

    /**
     * The old password is checked before the new one, and each must be non-empty and 6 to 18
     * characters after trimming. For example, an old password of "12345" fails the length rule and
     * the new password is never examined. Nothing compares the old and new values.
     */
    private boolean validateInput() {

        oldPassword = oldPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        String message = null;

        if (TextUtils.isEmpty(oldPassword)) {
            message = "请输入旧密码";
        } else if (oldPassword.length() < 6 || oldPassword.length() > 18) {
            message = "密码长度必须为6～18位。";
        } else if (TextUtils.isEmpty(newPassword)) {
            message = "请输入新密码";
        } else if (newPassword.length() < 6 || newPassword.length() > 18) {
            message = "密码长度必须为6～18位。";
        } else {
            return true;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void changePassword() {
        showProgress("修改中...", false);

        BmobUser.updateCurrentUserPassword(oldPassword, newPassword, new UpdateListener() {

            @Override
            public void done(BmobException e) {
                // The progress indicator is dismissed first, so it closes whether the change
                // succeeded or failed.
                dismissProgress();

                if (e == null) {
                    String toast = "修改成功";
                    Toast.makeText(ChangePasswordActivity.this, toast, Toast.LENGTH_SHORT).show();

                    // After a successful change, the session and locally saved credentials are
                    // cleared so the user must sign in again with the new password.
                    BmobUser.logOut();   //清除缓存用户对象
                    settings.setPassword("");
                    settings.setLoginDate("");
                    settings.setLoggedIn(false);
                    EventBus.getDefault().post(new MemoDataEvent());
                    LoginActivity.launch(activity);
                    ChangePasswordActivity.this.finish();
                } else {
                    String tip;
                    // Error code 210 is shown as a wrong old password; any other code is shown
                    // with its number and message joined together.
                    if (e.getErrorCode() != 210) {
                        tip = "修改失败：" + e.getErrorCode() + e.getMessage();
                    } else {
                        tip = "修改失败：旧密码错误";
                    }
                    // The tip view is made visible and keeps showing the latest error text.
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(tip);
                    ToastUtils.show(ChangePasswordActivity.this, tip);
                }
            }

        });
    }

}
