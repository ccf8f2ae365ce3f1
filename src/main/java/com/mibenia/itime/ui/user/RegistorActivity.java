/*
 * Serves both account registration and password reset, chosen by the "from" intent extra that
 * applyMode reads. onCreate finds the views, binds listeners, then applies the mode. The submit
 * button hides the keyboard, requires the agreement checkbox only when registering, validates the
 * trimmed input, and then calls register or resetPassword; both encrypt the password with
 * PasswordEncryptor and send it through a DialogObserver. The captcha button requests an SMS code,
 * and on success a sixty-second countdown starts, which onDestroy disposes. A successful
 * registration stores the user, token and login state and posts UserStateChangedEvent, while a
 * successful reset marks the session logged out.
 */
package com.mibenia.itime.ui.user;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.LoginUserInfo;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.AgreementLinks;
import com.mibenia.itime.utils.KeyboardUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import app.cloud.model.UserAuthApi;
import app.cloud.repo.LoginRepository;

import app.event.UserStateChangedEvent;

import app.net.DialogObserver;

import session.UserSession;

import crypto.PasswordEncryptor;

public class RegistorActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
    private UserAuthApi accountService;
    private EditText rePasswordInput;
    private TextView submitButton;
    private EditText codeInput;
    private TextView getCodeButton;

    /**
     * Handle for the captcha countdown, kept so the countdown can stop itself and so onDestroy can
     * dispose it.
     */
    private Disposable countdownTimer;
    //隐私、服务协议
    private TextView privacyLink, serviceLink;
    private CheckBox privacyCheckBox;
    /**
     * Mirrors the privacy checkbox through its change listener; it is checked only in mode 0.
     */
    private boolean agreed = false;

    private View toLoginView;
    private int mode = 0;//模式 0-注册  其他-修改密码

    /**
     * Returns true without inflating anything, so the options menu adds no items here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_register);

        accountService = new LoginRepository();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("注册");
        }

        findViews();
        bindListeners();
        applyMode();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false.
     * Example: phone "138abc" with matching passwords passes the empty checks and the match check,
     * then fails the digits-only check before the captcha is looked at.
     */
    private boolean validateInput(String phone, String password, String rePassword, String captcha) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(rePassword)) {
            ToastUtils.showToast("确认密码不能为空");
            return false;
        }
        if (!rePassword.equals(password)) {
            ToastUtils.showToast(this, "两次输入密码不一致");
            return false;
        }
        if (!phone.matches("[0-9]+")) {
            ToastUtils.showToast("手机号只允许是数字");
            return false;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast("请输入验证码");
            return false;
        }

        return true;
    }

    private void submit() {
        // Guards against null Editables before the values are trimmed.
        if (phoneInput.getText() == null || passwordInput.getText() == null
                || codeInput.getText() == null || rePasswordInput.getText() == null) {
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String captcha = codeInput.getText().toString().trim();
        String rePassword = rePasswordInput.getText().toString().trim();
        boolean validate = validateInput(phone, password, rePassword, captcha);
        if (!validate) {
            return;
        }

        // Mode 0 registers; any other value, including 1 and 2, resets the password.
        if (mode == 0) {
            register(phone, password, captcha);
        } else {
            resetPassword(phone, password, captcha);
        }
    }

    private void resetPassword(String phone, String password, String captcha) {
        String tmp = password;
        try {
            tmp = PasswordEncryptor.encrypt(password);
        } catch (Exception e) {

        }
        // Kept in an effectively final local so the anonymous observer can store it after success.
        String encryptPassword = tmp;

        accountService.resetPassword(phone, encryptPassword, captcha).subscribe(new DialogObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                ToastUtils.showToast(ae.getMessage());
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean) data, flag);
            }

            protected void handleResponse(ResponseBean response, int flag) {
                if (response.isSuccess()) {
                    UserSession.getUser().setPassword(encryptPassword);
                    // After a reset the session is marked logged out and the new password is
                    // stored on the user, so the next login starts fresh.
                    UserSession.setLoggedIn(false);
                    ToastUtils.showToast("密码修改成功");
                    finish();
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        }.withContext(activity));
    }

    private void register(String phone, String password, String captcha) {
        String tmp = password;
        try {
            tmp = PasswordEncryptor.encrypt(password);
        } catch (Exception e) {

        }
        String encryptPassword = tmp;

        accountService.register(phone, encryptPassword, captcha).subscribe(new DialogObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                ToastUtils.showToast(ae.getMessage());
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean<LoginUserInfo>) data, flag);
            }

            protected void handleResponse(ResponseBean<LoginUserInfo> response, int flag) {
                // Both a success flag and non-null data are required; anything else shows the
                // generic failure toast.
                if (response.isSuccess() && response.getData() != null) {
                    // The user is saved first, and the password and login type 1 are then set on
                    // the session's user object; the token and login flag are saved after that.
                    UserSession.saveUser(response.getData().userInfo);
                    UserSession.getUser().setPassword(encryptPassword);
                    UserSession.getUser().setLoginType(1);
                    UserSession.saveToken(response.getData().token);
                    UserSession.setLoggedIn(true);

                    preferences.saveAccount(phone);

                    EventBus.getDefault().post(new UserStateChangedEvent());
                    ToastUtils.showToast("登录成功");
                    finish();
                } else {
                    ToastUtils.showToast("登录失败");
                }
            }
        }.withContext(activity));
    }

    private void sendCaptcha() {
        // Checks the raw untrimmed text; trimming happens only when the phone is read below.
        if (TextUtils.isEmpty(phoneInput.getText())) {
            ToastUtils.showToast("请输入手机号");
            return;
        }

        // Disabled before the request to block repeat taps. It is re-enabled on failure or an
        // unsuccessful response, and on success the countdown keeps it disabled.
        getCodeButton.setEnabled(false);
        String phone = phoneInput.getText().toString().trim();
        accountService.sendMobileCaptcha(phone, "1").subscribe(new DialogObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                getCodeButton.setEnabled(true);
                ToastUtils.showToast(ae.getMessage());
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean<Void>) data, flag);
            }

            protected void handleResponse(ResponseBean<Void> response, int flag) {
                if (response.isSuccess()) {
                    ToastUtils.showToast("验证码发送成功");
                    startCountdown();
                } else {
                    ToastUtils.showToast(response.getMsg());
                    getCodeButton.setEnabled(true);
                }
            }
        }.withContext(activity));
    }

    private void shakeAgreeHint() {
        // Shakes the agreement row by ten pixels each way over 500 ms, then turns the checkbox red
        // to draw attention to it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ViewIds.ll_need_agree), "translationX", 0, 10, -10, 10, -10, 10, -10, 0);
        animator.setDuration(500);
        animator.start();

        privacyCheckBox.setButtonTintList(ColorStateList.valueOf(Color.RED));
        privacyCheckBox.setTextColor(Color.RED);
    }

    /**
     * interval fires immediately and then every second with i = 0, 1, 2 and so on. The label goes
     * from "60s" down to "1s", and at i = 60 the countdown reaches 0 and disposes. doFinally runs
     * on dispose and restores the button. The lifecycle binding also ends the stream when the
     * activity goes away.
     */
    public void startCountdown() {
        countdownTimer = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindToLifecycle())
                .doFinally(() -> {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                })
                .subscribe(i -> {
                    long countdown = 60 - i;
                    if (countdown > 0) {
                        getCodeButton.setText(countdown + "s");
                    } else {
                        countdownTimer.dispose();
                    }
                });
    }

    /**
     * 0-注册  1-重设密码  2-重设密码(带入手机号)
     */
    protected void applyMode() {
        // The default is 0. In mode 2, a non-empty PHONE_NUMBER extra fills the phone field and
        // hides the account row; an empty extra leaves the row visible for manual entry.
        mode = getIntent().getIntExtra("from", 0);

        if (mode == 0) {
            setTitle("注册账号");
            submitButton.setText("注册");
            passwordInput.setHint("请输入密码");
            rePasswordInput.setHint("请再次输入密码");

            toLoginView.setVisibility(View.VISIBLE);

            // The agreement row is visible only in mode 0, matching the agreement check in
            // bindListeners.
            findViewById(ViewIds.ll_need_agree).setVisibility(View.VISIBLE);

        } else {
            setTitle("修改密码");
            submitButton.setText("修改密码");
            passwordInput.setHint("请输入新密码");
            rePasswordInput.setHint("请再次输入新密码");

            toLoginView.setVisibility(View.GONE);

            findViewById(ViewIds.ll_need_agree).setVisibility(View.GONE);
        }

        if (mode == 2) {
            String phone = getIntent().getStringExtra("PHONE_NUMBER");
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
                findViewById(ViewIds.ll_account).setVisibility(View.GONE);
            }
        }
    }

    protected void bindListeners() {
        submitButton.setOnClickListener((view) -> {
            KeyboardUtils.hideKeyboard(phoneInput, activity);
            KeyboardUtils.hideKeyboard(passwordInput, activity);
            KeyboardUtils.hideKeyboard(rePasswordInput, activity);
            KeyboardUtils.hideKeyboard(codeInput, activity);

            //没有同意服务协议
            if(mode == 0 && !agreed) {
                shakeAgreeHint();
                ToastUtils.showToast("请先同意服务协议和隐私政策");
                return;
            }

            submit();
        });

        toLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(activity);
                // Finishing after starting the login screen means back does not return to this
                // form.
                finish();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCaptcha();
            }
        });
    }

    protected void findViews() {
        submitButton = findViewById(ViewIds.btn_registor);
        phoneInput = findViewById(ViewIds.et_name);
        passwordInput = findViewById(ViewIds.et_password);
        rePasswordInput = findViewById(ViewIds.et_repassword);
        codeInput = findViewById(ViewIds.codeEdt);


        getCodeButton = findViewById(ViewIds.tv_get_code);
        toLoginView = findViewById(ViewIds.ll_to_login);

        privacyCheckBox = findViewById(ViewIds.cb_privacy);
        privacyCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            agreed = checked;
        });

        privacyLink = findViewById(ViewIds.tv_privacy);
        serviceLink = findViewById(ViewIds.tv_user_service);
        privacyLink.setOnClickListener((view) -> {
            AgreementLinks.openPrivacyPolicy(activity);
        });

        serviceLink.setOnClickListener((view) -> {
            AgreementLinks.openServiceAgreement(activity);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so its callbacks no longer touch the button.
        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
    }
}
