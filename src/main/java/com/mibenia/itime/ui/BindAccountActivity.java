/*
 * Lets a signed-in user attach a username and password to their current Bmob account. Tapping the
 * button runs validateInput, which fills the username and password fields, then
 * checkUsernameAvailable queries Bmob for that username. Only when no match is found does
 * bindAccount update the current user, moving the old username into the QQ union id field. On
 * success the credentials and login date go into preferences, a MemoDataEvent is posted, and a
 * dialog is shown whose button closes the activity.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定账号Activity
 */

public class BindAccountActivity extends BaseActivity {

    private TextView bindButton;
    private EditText accountInput, passwordInput, confirmPasswordInput;

    private ActionBar actionBar;

    /**
     * Filled by validateInput and read later by the query and update callbacks, so validation must
     * run before any network call.
     */
    private String username, password, confirmPassword;

    /**
     * Set to the current Bmob user inside bindAccount; it stays null if there is no current user.
     */
    private MemoUserBean user;

    /**
     * description：启动本Activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BindAccountActivity.class);
        context.startActivity(starter);
    }

    /**
     * Left empty; onCreate below finds the views and sets the click listener itself.
     */
    protected void initData() {

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("绑定账号");
        }

        // The bind button is a TextView found under the btn_login id.
        bindButton = (TextView) findViewById(R.id.btn_login);
        accountInput = (EditText) findViewById(R.id.et_name);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_repassword);


        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Validation runs first because checkUsernameAvailable reads the username that
                // validateInput stores.
                if (validateInput()) {
                    checkUsernameAvailable();
                }
            }
        });

    }

    /**
     * Any matching user blocks binding. A null or empty result list goes on to bindAccount, and a
     * query error shows its message and stops there.
     */
    private void checkUsernameAvailable() {
        // 绑定账号
        BmobQuery<MemoUserBean> query = new BmobQuery<>();
        query.addWhereEqualTo("username", username);
        query.findObjects(new FindListener<MemoUserBean>() {
            @Override
            public void done(List<MemoUserBean> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        ToastUtils.show(activity, "该用户已存在，无法绑定");
                    } else {
                        // 该账号可用，进行绑定
                        bindAccount();
                    }
                } else {
                    ToastUtils.show(activity, "绑定失败:" + e.getMessage());
                }
            }
        });
    }


    /**
     * Every path below hides the progress dialog: the update callback on success or failure, the
     * missing-user branch, and the catch block.
     */
    private void bindAccount() {
        showMessageDialog("绑定中...", false);

        try {
            user = BmobUser.getCurrentUser(MemoUserBean.class);
            if (user != null) {
                // Copies the old username into the QQ union id field before it is overwritten by
                // the new account name.
                user.setQqUnionId(user.getUsername());
                user.setUsername(username);
                user.setPassword(password);
                // The update is asynchronous, so everything after a successful save happens in
                // this callback.
                user.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            ToastUtils.show(activity, "绑定成功");
                            // The new credentials and the current date, as formatted by
                            // DateFormatter, are kept so later logins can use them.
                            preferences.setUserName(username);
                            preferences.setPassword(password);
                            preferences.setLoginDate(DateFormatter.format(new Date()));
                            // Posts MemoDataEvent so EventBus subscribers can refresh their data.
                            EventBus.getDefault().post(new MemoDataEvent());

                            showBindSuccessDialog();
                        } else {
                            ToastUtils.show(activity, "绑定失败:" + e.getMessage());
                        }
                        hideDialog();
                    }
                });
            } else {
                ToastUtils.show(activity, "用户不存在");
                hideDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, "用户不存在");
            hideDialog();
        }
    }


    private void showBindSuccessDialog() {
        new MaterialDialog.Builder(activity)
                .title("绑定成功")
                .content("以后只可以通过该账号密码登录，别忘了账号密码哦~")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The activity closes only when the dialog's positive button is pressed.
                        BindAccountActivity.this.finish();
                    }
                }).positiveText("关闭").show();
    }

    /**
     * Checks run in order and the first failing rule's message is toasted. Emptiness is checked
     * before length, and the username must be 4 to 18 characters and the password 6 to 18 after
     * trimming. For example, username "abc" with matching six-character passwords fails the
     * username length check.
     */
    private boolean validateInput() {

        username = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();

        String message = null;

        if (TextUtils.isEmpty(username)) {
            message = "请输入账号";
        } else if (TextUtils.isEmpty(password)) {
            message = "请输入密码";
        } else if (TextUtils.isEmpty(confirmPassword)) {
            message = "请输入确认密码";
        } else if (username.length() < 4 || username.length() > 18) {
            message = "账号长度必须为4～18位。";
        } else if (password.length() < 6 || password.length() > 18) {
            message = "密码长度必须为6～18位";
        } else if (!confirmPassword.equals(password)) {
            message = "两次输入密码不一致～18位";
        } else {
            return true;
        }

        ToastUtils.show(this, message);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's up arrow closes the activity; other items are not handled and
            // return false.
            case android.R.id.home:
                finish();
                return true;

        }
        return false;
    }

}
