/*
 * Binds a phone number to the signed-in account after SMS verification. The code button runs
 * sendCode, which disables the button and asks LoginRepository for a captcha with type "1". Once
 * the server accepts, a 60-second countdown starts and re-enables the button when it ends. The
 * submit button hides the keyboard, checks both fields and calls bindPhone. A successful response
 * writes the number into the session user, saves it, posts MobileBoundEvent and closes the screen.
 */
package com.mibenia.itime.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.KeyboardUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import app.cloud.model.UserAuthApi;

import app.cloud.repo.LoginRepository;
import app.cloud.repo.UserCenterRepository;

import event.MobileBoundEvent;

import app.net.DialogObserver;

import org.greenrobot.eventbus.EventBus;

import session.UserSession;

public class BindMobileActivity extends BaseActivity {
    private TextView btnRegister;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private UserAuthApi userService;
    private UserCenterRepository bindService;
    /**
     * Running countdown, kept so that the tick handler and onDestroy can stop it.
     */
    private Disposable countdownDisposable;

    public static void start(Context context) {
        Intent starter = new Intent(context, BindMobileActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_bind_mobile);
        userService = new LoginRepository();
        bindService = new UserCenterRepository();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("绑定手机号");
        }

        initViews();
        setListeners();
        setupExtras();
    }

    /**
     * Checks in order and toasts only the first failure: an empty number, then a number with any
     * non-digit, then an empty code. There is no length check, so "12" passes.
     */
    private boolean validateInput(String mobile, String code) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号不能为空");
            return false;
        }

        if (!mobile.matches("[0-9]+")) {
            ToastUtils.show("手机号只允许是数字");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Both fields are trimmed before checking, so " 138 " is sent as "138", while a space inside
     * the number still fails the digits rule.
     */
    private void submit() {
        if (mobileEdit.getText() == null || codeEdit.getText() == null) {
            return;
        }

        String mobile = mobileEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (validateInput(mobile, code)) {
            bindMobile(mobile, code);
        }
    }

    /**
     * mobile is captured by the observer, so the session records exactly the number the server
     * accepted.
     */
    private void bindMobile(String mobile, String code) {
        bindService.bindPhone(mobile,code)
                .subscribe(new DialogObserver() {
                    @Override
                    protected void onFailed(AppException e, int requestType, int code) {
                        super.onFailed(e, requestType, code);
                        // Failures without a message show no toast.
                        if (e.getMessage() != null) {
                            ToastUtils.show(e.getMessage());
                        }
                    }

                    @Override
                    protected void onSuccess(Object data, int requestType) {
                        ResponseBean result = (ResponseBean) data;
                        handleResponse(result, requestType);
                    }

                    protected void handleResponse(ResponseBean result, int requestType) {
                        // A response that arrives but is marked unsuccessful gets only a generic
                        // failure toast, and the screen stays open.
                        if (result.isSuccess()) {
                            UserSession.getUser().setMobilePhoneNumber(mobile);
                            UserSession.saveUser(false);
                            ToastUtils.show("绑定成功");
                            EventBus.getDefault().post(new MobileBoundEvent());
                            finish();
                        } else {
                            ToastUtils.show("绑定失败");
                        }
                    }
                }.withContext(activity));
    }

    private void sendCode() {
        // The emptiness check runs on the raw text; the number is trimmed only when it is sent.
        if (TextUtils.isEmpty(mobileEdit.getText())) {
            ToastUtils.show("请输入手机号");
            return;
        }

        //禁用获取验证码，倒计时期间不允许获取验证码
        getCodeButton.setEnabled(false);
        // Both failure paths re-enable the button; on success it stays disabled until the
        // countdown ends.
        userService.sendMobileCaptcha(mobileEdit.getText().toString().trim(),"1")
                .subscribe(new DialogObserver() {

                    @Override
                    protected void onFailed(AppException e, int requestType, int code) {
                        super.onFailed(e, requestType, code);
                        getCodeButton.setEnabled(true);
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(Object data, int requestType) {
                        ResponseBean result = (ResponseBean) data;
                        handleResponse(result, requestType);
                    }

                    protected void handleResponse(ResponseBean result, int requestType) {
                        if (result.isSuccess()) {
                            ToastUtils.show("验证码发送成功");
                            startCountdown();
                        } else {
                            ToastUtils.show(result.getMsg());
                            getCodeButton.setEnabled(true);
                        }
                    }
                }.withContext(activity));
    }

    /**
     * Ticks start at once and then come every second. Tick n shows 60 − n, so the button reads 60s
     * down to 1s, and tick 60 disposes the stream.
     */
    public void startCountdown() {
        countdownDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()) //在子线程中计时
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中回调
                .compose(bindToLifecycle()) //让其依赖activity的生命周期
                .doFinally(() -> {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                }).subscribe(aLong -> {
                    long l = 60-aLong;
                    if (l >  0) {
                        getCodeButton.setText(l + "s");
                    } else {
                        countdownDisposable.dispose();
                    }
                });

    }

    protected void setupExtras() {

    }

    /**
     * The keyboard is hidden for both fields before submitting.
     */
    protected void setListeners() {

        btnRegister.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(mobileEdit, activity);
            KeyboardUtils.hideKeyboard(codeEdit, activity);
            submit();
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }

    protected void initViews() {
        btnRegister = findViewById(ViewIds.btn_registor);
        mobileEdit = findViewById(ViewIds.et_name);
        codeEdit = findViewById(ViewIds.codeEdt);
        getCodeButton = findViewById(ViewIds.tv_get_code);
    }

    /**
     * Returns true without inflating anything, so the bar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown if it is still running, which also triggers its doFinally reset.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes the screen; other items return false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
