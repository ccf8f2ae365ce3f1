/*
 * Runs the login screen, which offers account/password login and QQ login. Both paths end in a
 * Bmob login and a MemoDataEvent post, and this screen's own subscriber reacts to that post by
 * closing, first opening the VIP screen when "from" was 1. Both login buttons are gated by the
 * privacy checkbox state kept in isAgreeLock. The QQ path runs Tencent login, then saveQqToken,
 * which keeps the openid, then fetchQqUserInfo for nickname and avatar, then loginWithQqId, which
 * falls back to signUpQqUser and retries. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.mibenia.itime.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.utils.ColorUtils;
import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.InputUtils;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private ImageView avatarImage;
    private TextView loginButton;
    private TextView registerButton;
    private EditText accountInput;
    private EditText passwordInput;
    private View qqLoginView;
    private TextView forgetPasswordView;
    private String account;
    private String password;
    private CheckBox privacyCheckBox;
    private TextView privacyView;
    private TextView userServiceView;
    private String qqNickname;
    private String qqAvatarUrl;
    private int fromSource = 0; // 1: 登录后打开会员页
    /**
     * Set true in onLoginSuccess and false when fetching QQ user info reports an error.
     */
    private boolean isLogin = false;
    /**
     * Mirrors the privacy checkbox and starts false, so neither login path runs until the user
     * ticks the box.
     */
    private boolean isAgreeLock = false;

    /**
     * Static, so one Tencent instance is created in initData and shared by every later instance of
     * this screen.
     */
    public static Tencent mTencent;
    /**
     * Built once in loginWithQq and reused; onActivityResult also hands it to the SDK, so the QQ
     * login result reaches the same callbacks.
     */
    private IUiListener listener;
    public UserInfo mInfo;
    /**
     * Dialog used by the QQ path only; the account path uses showLoading and dismissLoading
     * instead.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before any login can start, so the event posted by onLoginSuccess is always
        // received here.
        EventBus.getDefault().register(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("登录");
        }
        // initViews must run before initListeners, because the listeners are attached to views
        // that initViews looks up.
        initViews();
        initListeners();
        initData();
    }

    /**
     * Starts the screen without a "from" extra, so fromSource stays 0 and a successful login just
     * closes it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void showPasswordHint(String content) {
        new MaterialDialog.Builder(this)
                .title("密码找回")
                .content(content)
                .positiveText("关闭")
                .show();
    }

    /**
     * Uses the account and password fields filled by validateInput, so it must only be called
     * after that returns true. On success the credentials and a formatted login time are stored on
     * memoUser before onLoginSuccess runs.
     */
    private void loginWithAccount() {
        showLoading("登录中...", false);
        BmobUser.loginByAccount(account, password, new LogInListener<MemoUserBean>() {
            @Override
            public void done(MemoUserBean memoUserBean, BmobException e) {
                dismissLoading();
                if (e == null) {
                    ToastUtils.show(context, "登录成功");
                    memoUser.setAccount(account);
                    memoUser.setPassword(password);
                    memoUser.setLoginTime(DateFormatter.format(new Date()));
                    onLoginSuccess();
                } else {
                    ToastUtils.show(context, "登录失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Trims both inputs, stores them in the fields even when a check fails, and stops at the first
     * failing check with a toast. For example, "abc" fails the account length rule at 3
     * characters, and "abcd" with password "12345" passes the account checks but fails the
     * 6-character password minimum.
     */
    private boolean validateInput() {
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(this, "请输入账号");
            return false;
        }
        if (account.length() < 4 || account.length() > 18) {
            ToastUtils.show(this, "账号长度必须为4～18位。");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return false;
        }
        if (password.length() < 6 || password.length() > 18) {
            ToastUtils.show(this, "密码长度必须为6～18位。");
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        avatarImage = findViewById(R.id.iv_head);
        avatarImage.setColorFilter(ColorUtils.getColor(context));
        loginButton = findViewById(R.id.btn_login);
        registerButton = findViewById(R.id.btn_registor);
        accountInput = findViewById(R.id.et_name);
        passwordInput = findViewById(R.id.et_password);
        qqLoginView = findViewById(R.id.ll_qq_login);
        forgetPasswordView = findViewById(R.id.tv_forget_password);

        // Prefills the account box from memoUser when it already holds an account.
        if (!TextUtils.isEmpty(memoUser.getAccount())) {
            accountInput.setText(memoUser.getAccount());
        }

        privacyCheckBox = findViewById(R.id.cb_privacy);
        // Keeps isAgreeLock in step with the checkbox so the click handlers read a plain field.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeLock = isChecked;
            }
        });

        privacyView = findViewById(R.id.tv_privacy);
        userServiceView = findViewById(R.id.tv_user_service);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "隐私政策", "file:///android_asset/miaoji_privacy.html");
            }
        });
        userServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "用户服务协议", "file:///android_asset/miaoji_service.html");
            }
        });
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard for both inputs before any toast or dialog appears.
                InputUtils.hideKeyboard(accountInput, context);
                InputUtils.hideKeyboard(passwordInput, context);
                // The agreement is checked before validation, so with the box unticked only the
                // warning shows, even for bad input.
                if (isAgreeLock) {
                    if (validateInput()) {
                        loginWithAccount();
                    }
                } else {
                    ToastUtils.showWarning(context, "请先同意用户服务协议和隐私政策");
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(LoginActivity.this, RegistorActivity.class, null);
            }
        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordDialog();
            }
        });
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeLock) {
                    loginWithQq();
                } else {
                    ToastUtils.showWarning(context, "请先同意用户服务协议和隐私政策");
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (mTencent == null) {
            // The instance is created only while the static field is null, then reused.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // Reads the "from" extra with a default of 0; only the value 1 changes what happens after
        // login.
        fromSource = getIntent().getIntExtra("from", 0);
    }

    private void loginWithQq() {
        // Shown before the login call; the cancel, error and failure paths below dismiss it.
        progressDialog = ProgressDialog.show(LoginActivity.this, null, "正在登录中...");
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Saves the openid first, because fetchQqUserInfo and loginWithQqId both
                    // depend on the session and the openid it sets.
                    JSONObject jsonResponse = (JSONObject) o;
                    saveQqToken(jsonResponse);
                    fetchQqUserInfo();
                }

                @Override
                public void onCancel() {
                    progressDialog.dismiss();
                    ToastUtils.show(LoginActivity.this.context, "取消登录");
                }

                @Override
                public void onError(UiError p0) {
                    progressDialog.dismiss();
                    ToastUtils.show(LoginActivity.this.context, "出错");
                }
            };
        }
        // Without a valid session the SDK login screen is opened and the result comes back through
        // onActivityResult. With one, the code logs out and goes straight to fetchQqUserInfo.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", listener);
        } else {
            mTencent.logout(this);
            fetchQqUserInfo();
        }
    }

    /**
     * Runs only while the Tencent session is valid; otherwise it just dismisses the QQ dialog.
     * After user info arrives it always continues to loginWithQqId, even if reading the JSON
     * threw.
     */
    private void fetchQqUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    isLogin = false;
                }

                @Override
                public void onComplete(Object response) {
                    JSONObject obj = (JSONObject) response;

                    try {
                        // Missing keys leave the previous nickname or avatar value unchanged.
                        if (obj.has("nickname")) {
                            qqNickname = obj.getString("nickname");
                        }

                        if (obj.has("figureurl")) {
                            qqAvatarUrl = obj.getString("figureurl_qq_2");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    loginWithQqId();
                }

                @Override
                public void onCancel() {

                }
            };
            // Built from the token currently held by the Tencent instance, so the token must have
            // been set first.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        } else {
            dismissProgress();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void onLoginSuccess() {
        // Dismisses the QQ dialog when present; the account path has already closed its own
        // loading view by then.
        isLogin = true;
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // onEvent below receives this post as well and leaves the screen from there
        EventBus.getDefault().post(new MemoDataEvent());

    }

    private void navigateAfterLogin() {
        // A value of 1 opens the VIP screen before this one finishes; any other value just
        // finishes.
        if (fromSource == 1) {
            OpenVipActivity.start(LoginActivity.this);
        }
        finish();
    }

    /**
     * Logs into Bmob with the stored openid as username. Any failure, not only a missing user,
     * leads to signUpQqUser, whose success calls back here, so a first-time QQ user is logged in
     * on the second attempt.
     */
    private void loginWithQqId() {
        BmobUser.loginByAccount(memoUser.getOpenId(), "YOUR_QQ_PASSWORD", new LogInListener<MemoUserBean>() {
            @Override
            public void done(MemoUserBean memoUserBean, BmobException e) {
                dismissLoading();
                if (e == null) {
                    ToastUtils.show(context, "登录成功");
                    memoUser.setAccount(memoUser.getOpenId());
                    memoUser.setPassword("YOUR_QQ_PASSWORD");
                    memoUser.setLoginTime(DateFormatter.format(new Date()));
                    onLoginSuccess();
                } else {
                    signUpQqUser();
                }
            }

        });
    }

    private void signUpQqUser() {
        // Builds a new Bmob user keyed by the openid, starting with 2 backups. Nickname and avatar
        // are set only when the QQ profile supplied them.
        MemoUserBean user = new MemoUserBean();
        user.setUsername(memoUser.getOpenId());
        user.setPassword("YOUR_QQ_PASSWORD");
        // 备份次数初始值
        user.setBackUpTimes(2);
        if (!TextUtils.isEmpty(qqNickname)) {
            user.setNickname(qqNickname);
        }
        if (!TextUtils.isEmpty(qqAvatarUrl)) {
            user.setAvatarUrl(qqAvatarUrl);
        }
        user.signUp(new SaveListener<MemoUserBean>() {
            @Override
            public void done(MemoUserBean memoUserBean, BmobException e) {
                // A sign-up error ends the QQ flow: the dialog closes and no further retry is
                // made.
                if (e == null) {
                    loginWithQqId();
                } else {
                    ToastUtils.show(context, "登录失败：");
                    dismissProgress();
                }
            }
        });
    }

    /**
     * The input must be 4 to 30 characters, and the callback also requires an "@". For example,
     * "a@b" is sent to Bmob and "ab" only gets a toast.
     */
    private void showResetPasswordDialog() {
        new MaterialDialog.Builder(this)
                .title("找回密码")
                .content("通过邮箱找回密码（注册时提交的邮箱号）")
                .inputRange(4, 30)
                .inputType(32)
                .input("请输入邮箱号", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input) && input.toString().contains("@")) {
                            showLoading("请求中...", false);
                            BmobUser.resetPasswordByEmail(input.toString(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        showPasswordHint("重置密码请求成功，请到" + input.toString() + "邮箱进行密码重置操作");
                                    } else {
                                        ToastUtils.show(LoginActivity.this, "出错：" + e.getMessage());
                                    }
                                    // Runs after either outcome, so the loading view never stays
                                    // open once Bmob answers.
                                    dismissLoading();
                                }
                            });
                        } else {
                            ToastUtils.show(LoginActivity.this, "请输入正确的邮箱号");
                        }
                    }
                }).negativeText("取消").show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled, and it closes the screen; any other item
        // returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this request code are forwarded, together with the shared listener, so
        // the QQ login outcome reaches its onComplete, onCancel or onError.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each getString throws if its key is missing, and the catch then skips every step after it.
     * The token and openid go to the Tencent instance only when all three values are non-empty,
     * while the openid alone is enough for it to be saved on memoUser.
     */
    public void saveQqToken(JSONObject values) {
        try {
            String token = values.getString("access_token");
            String expires = values
                    .getString("expires_in");
            String openId = values.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
            if (!TextUtils.isEmpty(openId)) {
                // 保存openid
                memoUser.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so a finished screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to any MemoDataEvent posted while this screen is registered, not only the one from
     * onLoginSuccess, and leaves the screen each time.
     */
    @Subscribe
    public void onEvent(MemoDataEvent event) {
        navigateAfterLogin();
    }
}
