/*
 * Signs the user in with a phone number and SMS code. sendCaptcha requests a code through
 * UserAuthApi.sendMobileCaptcha and keeps the code button disabled until the request fails or a
 * 60-second countdown ends. attemptLogin validates the fields, then loginWithCode calls
 * loginByCode. A successful response fills UserSession with user info, login type 2 and token,
 * saves the phone as the account, posts UserStateChangedEvent and closes. The login button
 * proceeds only when the privacy checkbox has set isAgree.
 */
package com.mibenia.itime.ui.user;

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
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.AgreementLinks;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.event.UserStateChangedEvent;

import app.cloud.model.UserAuthApi;
import app.cloud.repo.LoginRepository;

import app.net.DialogObserver;

import session.UserSession;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 验证码登录
 */

public class LoginByCodeActivity extends BaseActivity {

    private TextView registorButton;

    private EditText phoneEdit;
    private UserAuthApi userService;
    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * Holds the running countdown, so both the tick handler and onDestroy can stop it.
     */
    private Disposable countdownDisposable;
    private TextView userServiceView;
    private TextView privacyView;


    private CheckBox privacyCheckBox;

    private boolean isAgree = false;

    /**
     * The second parameter is the SMS code. The phone must be ASCII digits only, so a leading + or
     * an inner space fails; outer spaces were already trimmed by the caller.
     */
    private boolean validateInput(String phone, String password) {
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showAppToast("手机号不能为空");
            return false;
        } else if(!phone.matches("[0-9]+")){
            ToastUtils.showAppToast("手机号只允许是数字");
            return false;
        } else if(TextUtils.isEmpty(password)){
            ToastUtils.showAppToast("请输入验证码");
            return false;
        }
        return true;

    }

    private void attemptLogin() {
        // Returns silently, with no toast, if either field has no Editable.
        if (phoneEdit.getText() == null || codeEdit.getText() == null) {
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        String password = codeEdit.getText().toString().trim();
        if(!validateInput(phone, password)){
            return;
        }

        loginWithCode(phone, password);
    }

    private void loginWithCode(String phone, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccount(phone);
        // Type 2 marks code login, while LoginActivity uses type 1 for password login. The value
        // is copied into the session on success.
        userInfo.setLoginType(2);
        final int finalLoginType = userInfo.getLoginType();
        // The code goes straight into the request, and no password is stored in the session for
        // this login type.
        userService.loginByCode(userInfo.getAccount(),password)
                .subscribe(new DialogObserver(){

                    @Override
                    protected void onFailed(AppException error,int requestCode,int errorCode){
                        super.onFailed(error, requestCode, errorCode);
                        ToastUtils.showToast(activity,error.getMessage());
                    }
                    protected void handleResponse(ResponseBean responseBean,int requestCode) {
                        if (responseBean.isSuccess() && responseBean.getData() != null) {
                            if(((LoginUserInfo) responseBean.getData()).getIsNeedRegister()){
                                ToastUtils.showToast(activity,"没有该账号，请先注册");
                                return;
                            }
                            UserSession.saveUserInfo(((LoginUserInfo) responseBean.getData()).userInfo);
                            UserSession.getUserInfo().setLoginType(finalLoginType);
                            UserSession.saveToken(((LoginUserInfo) responseBean.getData()).token);
                            UserSession.setLoggedIn(true);
                            // phone is the method parameter captured by the observer, so the saved
                            // account is the trimmed number that was sent.
                            preferences.saveAccount(phone);

                            EventBus.getDefault().post(new UserStateChangedEvent());

                            //登录成功，退出本界面
                            ToastUtils.showToast(activity,"登录成功");
                            finish();
                        } else{
                            ToastUtils.showToast(activity,"登录失败");
                        }
                    }

                    @Override
                    protected void onSuccess(Object dataB, int requestCode) {

                        handleResponse((ResponseBean) dataB,requestCode);
                    }
                }.withLoading(activity, "登录中", true));
    }

    private void sendCaptcha() {
        // Only emptiness is checked here; the digit rule is applied at login time.
        if(TextUtils.isEmpty(phoneEdit.getText())){
            ToastUtils.showAppToast("请输入手机号");
            return;
        }
        // The button is disabled before the request to block repeat taps. It is re-enabled on any
        // failure, or by the countdown's doFinally after a successful send.
        getCodeButton.setEnabled(false);
        userService.sendMobileCaptcha(phoneEdit.getText().toString().trim(),"1")
                .subscribe(new DialogObserver(){

                    protected void handleResponse(ResponseBean responseBean,int requestCode) {
                        if (responseBean.isSuccess()) {

                            ToastUtils.showAppToast("验证码发送成功");
                            startCountdown();
                        } else{
                            ToastUtils.showAppToast(responseBean.getMsg());
                            getCodeButton.setEnabled(true);

                        } 
                    }

                    @Override
                    protected void onSuccess(Object data, int requestCode) {
                        handleResponse((ResponseBean) data,requestCode);
                    }

                    @Override
                    protected void onFailed(AppException error, int requestCode, int errorCode) {
                        super.onFailed(error, requestCode, errorCode);
                        getCodeButton.setEnabled(true);
                        ToastUtils.showAppToast(error.getMessage());
                    }
                }.withContext(activity));
    }

    public void startCountdown() {
        // interval(0, 1000) emits 0 at once, then 1, 2 and so on each second. remainingTime = 60 -
        // count shows 60s, 59s down to 1s; at count 60 the subscription is disposed, and doFinally
        // restores the text and enables the button. bindToLifecycle also ends the stream when the
        // activity's lifecycle ends.
        countdownDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()) // 在IO线程执行定时操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程更新UI
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                })
                .subscribe(count -> {
                    long remainingTime = 60 - count;
                    if (remainingTime > 0) {
                        getCodeButton.setText(remainingTime + "s");
                    } else {
                        // Reads the field, which is assigned as soon as subscribe returns. That
                        // happens before any tick can run, because ticks are delivered later on
                        // the main thread.
                        countdownDisposable.dispose();
                    }
                });
    }

    protected void initData() {

    }

    protected void bindListeners() {

        registorButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(phoneEdit,activity);
            KeyboardUtils.hideKeyboard(codeEdit,activity);
            // Unlike LoginActivity, there is no shake animation here, only the toast.
            if (isAgree) {
                attemptLogin();
            } else {
                ToastUtils.showToast(activity, "请先同意服务协议和隐私政策");
            }
        });
        // The code button works without ticking the agreement box.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCaptcha();
            }
        });
    }

    protected void initViews() {
        registorButton = (TextView) findViewById(ViewIds.btn_registor);
        phoneEdit = (EditText) findViewById(ViewIds.et_name);
        codeEdit = (EditText) findViewById(ViewIds.codeEdt);
        getCodeButton = (TextView) findViewById(ViewIds.tv_get_code);
        privacyCheckBox = findViewById(ViewIds.cb_privacy);
        // The checkbox is the only writer of isAgree, which the login button reads.
        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isAgree = isChecked);
        privacyView = findViewById(ViewIds.tv_privacy);
        userServiceView = findViewById(ViewIds.tv_user_service);
        privacyView.setOnClickListener(view -> AgreementLinks.openPrivacyPolicy(activity));
        userServiceView.setOnClickListener(view -> AgreementLinks.openServiceAgreement(activity));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_login_by_code);
        userService = new LoginRepository();
        // 显示标题栏返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("验证码登录");
        }

        initViews();
        bindListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running. The isDisposed check skips one already ended at
        // count 60.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen; other items return false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }
}
