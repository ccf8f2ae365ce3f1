/*
 * Binds a phone number to the signed-in account without a verification code. The submit button
 * hides the keyboard, validateMobile checks the trimmed text and bindPhoneV2 sends it. A
 * successful response stores the number on the session user, saves it, posts MobileBoundEvent and
 * finishes the screen. This is the same success handling BindMobileActivity uses.
 */
package com.mibenia.itime.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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

import app.cloud.repo.UserCenterRepository;

import app.net.DialogObserver;

import event.MobileBoundEvent;

import org.greenrobot.eventbus.EventBus;

import session.UserSession;

public class BindMobileV2Activity extends BaseActivity {
    private TextView btnRegister;
    private EditText mobileEdit;
    private UserCenterRepository bindService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_bind_mobile_v2);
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
     * Toasts and fails on an empty number or on any non-digit character; length isn't checked.
     */
    private boolean validateMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号不能为空");
            return false;
        }

        if (!mobile.matches("[0-9]+")) {
            ToastUtils.show("手机号只允许是数字");
            return false;
        }

        return true;
    }

    private void submit() {
        if (mobileEdit.getText() == null) {
            return;
        }

        // Trimmed first, so surrounding spaces don't trip the digits rule.
        String mobile = mobileEdit.getText().toString().trim();

        if (validateMobile(mobile)) {
            bindMobile(mobile);
        }
    }

    /**
     * mobile is captured by the observer, so the session gets exactly the number that was sent.
     */
    private void bindMobile(String mobile) {
        bindService.bindPhoneV2(mobile)
                .subscribe(new DialogObserver() {
                    @Override
                    protected void onFailed(AppException e, int requestType, int code) {
                        super.onFailed(e, requestType, code);
                        // A failure without a message shows no toast.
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
                        // The number goes into the session only after the server reports success.
                        // An unsuccessful response shows a generic toast and keeps the screen
                        // open.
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


    protected void setupExtras() {

    }

    protected void setListeners() {

        btnRegister.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(mobileEdit, activity);
            submit();
        });

    }

    protected void initViews() {
        btnRegister = findViewById(ViewIds.btn_registor);
        mobileEdit = findViewById(ViewIds.et_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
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
