/*
 * Registers a new account on the Bmob backend, optionally attaches an email to it, and then logs
 * the new user in. A tap on the register button hides the keyboard and requires the privacy
 * checkbox to be ticked. It then runs validateInput, which copies the trimmed fields into instance
 * state that signUp and login read later. A successful signUp opens a dialog. Choosing to add an
 * email updates the current user and then calls login, while cancelling calls login at once. Login
 * posts MemoDataEvent, finishes the screen and stores the credentials in userPrefs.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.InputUtils;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RegistorActivity extends BaseActivity {

    private EditText nameEdit;//用户名文本输入框
    private EditText passwordEdit;//密码输入框
    private EditText rePasswordEdit;//再次输入密码
    /**
     * Trimmed copies of the three inputs, written only by validateInput; signUp and the later
     * login read them, so they hold the values from the last validation.
     */
    private String username;
    private String password;
    private String rePassword;


    private CheckBox privacyCheckBox;
    /**
     * Mirrors the checkbox through its change listener; it starts false, so registration is
     * blocked until the user ticks the box.
     */
    private boolean privacyChecked = false;

    private TextView serviceText;
    private TextView privacyText;
    private TextView registerButton;

    /**
     * Reached only after a successful sign-up, either directly or after the email is saved. On
     * success it posts the data event and finishes, then stores the username, password and
     * formatted current time in userPrefs. On failure it only shows the backend message in a toast
     * and the screen stays open.
     */
    private void login() {
        showLoading("登录中...", false);
        BmobUser.loginByAccount(username, password, new LogInListener<MemoUserBean>() {
            @Override
            public void done(MemoUserBean user, BmobException e) {
                // Called before the branch so the loading indicator closes for both outcomes.
                hideLoading();
                if (e == null) {
                    Toast.makeText(RegistorActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    notifyUserChangedAndFinish();
                    userPrefs.saveUsername(username);
                    userPrefs.savePassword(password);
                    userPrefs.saveLoginTime(DateFormatter.format(new Date()));
                } else {
                    Toast.makeText(RegistorActivity.this, "登录失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: username empty,
     * username length, password empty, confirmation empty, password length, then match. Example:
     * "abc" fails the 4–18 username rule whatever the passwords are; "abcd" with password "12345"
     * fails the 6–18 password rule.
     */
    private boolean validateInput() {
        username = nameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        rePassword = rePasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this, "请输入账号");
            return false;
        }
        if (username.length() < 4 || username.length() > 18) {
            ToastUtils.show(this, "账号长度必须为4～18位。");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return false;
        }
        if (TextUtils.isEmpty(rePassword)) {
            ToastUtils.show(this, "请输入确认密码");
            return false;
        }
        if (password.length() < 6 || password.length() > 18) {
            ToastUtils.show(this, "密码长度必须为6～18位。");
            return false;
        }
        // Both values were trimmed above, so "abc123 " and "abc123" count as equal.
        if (!rePassword.equals(password)) {
            ToastUtils.show(this, "两次输入密码不一致6～18位");
            return false;
        }
        return true;
    }

    /**
     * Posts MemoDataEvent on the default EventBus so subscribers can reload for the new user, then
     * closes this screen.
     */
    private void notifyUserChangedAndFinish() {
        EventBus.getDefault().post(new MemoDataEvent());
        finish();
    }

    /**
     * Builds a fresh MemoUserBean from the validated fields with backup times set to 2 and
     * registers it through Bmob. The hideLoading call in the callback closes the indicator opened
     * here.
     */
    private void signUp() {
        showLoading("注册中...", false);
        MemoUserBean user = new MemoUserBean();
        user.setUsername(username);
        user.setPassword(password);
        user.setBackUpTimes(2);
        user.signUp(new SaveListener<MemoUserBean>() {
            @Override
            public void done(MemoUserBean user, BmobException e) {
                hideLoading();
                if (e == null) {
                    Toast.makeText(RegistorActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    showSignUpSuccessDialog();
                } else {
                    String msg = "";
                    // Error code 202 gets its own account-exists message; any other code is shown
                    // as the code number directly followed by the backend message.
                    if (e.getErrorCode() == 202) {
                        msg = "注册失败：账号已存在";
                    } else {
                        msg = "注册失败：" + e.getErrorCode() + e.getMessage();
                    }
                    ToastUtils.show(RegistorActivity.this, msg);
                }
            }
        });
    }

    /**
     * The input is limited to 4–30 characters and accepted only if it is non-empty and contains
     * '@'. Rejected input shows a toast, and no update or login is attempted. Accepted input is
     * set on the current Bmob user and saved with update; only success then calls login.
     */
    private void showSetEmailDialog() {
        new MaterialDialog.Builder(this)
                .title("邮箱号")
                .content("忘记密码时需通过邮箱找回密码")
                .inputRange(4, 30)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input("请输入邮箱号", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (TextUtils.isEmpty(input) || !input.toString().contains("@")) {
                            ToastUtils.show(RegistorActivity.this, "请输入正确的邮箱号");
                        } else {
                            showLoading("邮箱设置中...", false);
                            MemoUserBean user = BmobUser.getCurrentUser(MemoUserBean.class);
                            user.setEmail(input.toString());
                            user.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        ToastUtils.show(RegistorActivity.this, "邮箱设置成功");
                                        login();
                                    } else {
                                        ToastUtils.show(RegistorActivity.this, "出错：" + e.getMessage());
                                    }
                                    // Runs after either branch, so the email-saving indicator
                                    // closes whether or not the update worked.
                                    hideLoading();
                                }
                            });
                        }
                    }
                }).negativeText("取消")
                .show();
    }

    /**
     * Both buttons lead toward login: the negative one directly, the positive one only after a
     * valid email has been saved in the email dialog.
     */
    private void showSignUpSuccessDialog() {
        new MaterialDialog.Builder(this)
                .title("注册成功")
                .content("是否立即填写邮箱地址（忘记密码时需通过邮箱找回密码）")
                .positiveText("立即填写")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showSetEmailDialog();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        login();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    protected void initViews() {
        registerButton = (TextView) findViewById(R.id.btn_registor);
        nameEdit = (EditText) findViewById(R.id.et_name);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        rePasswordEdit = (EditText) findViewById(R.id.et_repassword);

        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyChecked = isChecked;
            }
        });

        privacyText = (TextView) findViewById(R.id.tv_privacy);
        serviceText = (TextView) findViewById(R.id.tv_user_service);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "隐私政策",
                        "file:///android_asset/miaoji_privacy.html");
            }
        });
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "用户服务协议",
                        "file:///android_asset/miaoji_service.html");
            }
        });

    }

    @Override
    protected void initListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden for all three fields, because any one of them may hold
                // focus when the button is tapped.
                InputUtils.hideSoftInput(nameEdit, context);
                InputUtils.hideSoftInput(passwordEdit, context);
                InputUtils.hideSoftInput(rePasswordEdit, context);
                if (privacyChecked) {
                    if (validateInput()) {
                        signUp();
                    }
                } else {
                    ToastUtils.showWarning(context, "请先同意用户服务协议和隐私政策");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);//设置返回键可用
            actionBar.setTitle("注册");
        }
        initViews();
        // Must follow initViews, because it uses registerButton, which is assigned there.
        initListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

}
