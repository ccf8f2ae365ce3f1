/*
 * Lets a signed-in user set a new password. The new and confirm fields are trimmed and checked,
 * the new value is encrypted with PasswordEncryptor, and the encrypted string is sent through
 * UserAuthApi.updatePasswordV2. On a successful response the session keeps the encrypted password,
 * its logged-in flag is cleared and the screen closes; every failure only shows a toast. onCreate
 * must run initViews before bindListeners, because the click handler reads the EditText fields
 * that initViews fills.
 */
package com.mibenia.itime.ui.user;

import android.content.Context;
import android.content.Intent;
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

import app.res.Layouts;
import app.res.ViewIds;

import app.cloud.model.UserAuthApi;
import app.cloud.repo.LoginRepository;

import app.net.DialogObserver;

import session.UserSession;

import crypto.PasswordEncryptor;

/**
 * 修改密码
 */

public class ChangePasswordV2Activity extends BaseActivity {

    private TextView registorButton;
    private UserAuthApi userService;

    private EditText confirmPasswordEdit;
    private EditText newPasswordEdit;

    /**
     * Checks run in order and stop at the first failure, so an empty new password is reported
     * before an empty confirmation. The match is case-sensitive and compares already trimmed text,
     * so " abc" and "abc " count as equal.
     */
    private boolean validatePasswords(String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showAppToast("请输入新密码");
            return false;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showAppToast("请输入确认密码");
            return false;
        } else if (!confirmPwd.equals(newPwd)) {
            ToastUtils.showToast(this, "两次输入密码不一致");
            return false;
        }
        return true;
    }

    private void submitPasswordChange() {
        // Returns silently, with no toast, if either field has no Editable.
        if (confirmPasswordEdit.getText() == null || newPasswordEdit.getText() == null) {
            return;
        }

        String confirmPwd = confirmPasswordEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();

        if (!validatePasswords(newPwd, confirmPwd)) {
            return;
        }

        // Encrypt password for transmission
        try {
            // newPwd is overwritten with its encrypted form. If encryption throws, the method
            // shows the failure toast and returns before any request is built.
            newPwd = PasswordEncryptor.encrypt(newPwd);
        } catch (Exception e) {
            // the password is never sent unencrypted
            ToastUtils.showAppToast("密码修改失败");
            return;
        }
        // This final copy lets the anonymous observer store exactly the encrypted value that was
        // sent.
        final String finalEncryptedPassword = newPwd;

        userService.updatePasswordV2(newPwd)
                .subscribe(new DialogObserver(){

                    protected void handleResponse(ResponseBean responseBean, int requestCode) {
                        if (responseBean.isSuccess()) {
                            // The session object keeps the encrypted form, not the typed text. The
                            // logged-in flag is then cleared before the screen closes.
                            UserSession.getUserInfo().setPassword(finalEncryptedPassword);
                            UserSession.setLoggedIn(false);

                            ToastUtils.showAppToast("密码修改成功");
                            finish();
                        } else {
                            ToastUtils.showAppToast("密码修改失败");
                        }
                    }

                    @Override
                    protected void onSuccess(Object dataB, int requestCode) {
                        // The observer hands back an untyped object, which is cast to ResponseBean
                        // here. Any other payload type would throw ClassCastException.
                        handleResponse((ResponseBean) dataB, requestCode);
                    }

                    @Override
                    protected void onFailed(AppException error, int requestCode, int errorCode) {
                        // The base handler runs first. A toast is added only when the error
                        // carries a non-empty message.
                        super.onFailed(error, requestCode, errorCode);
                        if(!TextUtils.isEmpty(error.getMessage())){
                            ToastUtils.showAppToast(error.getMessage());

                        }
                    }
                }.withContext(activity));
    }

    protected void initData() {

    }

    protected void bindListeners() {
        registorButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(confirmPasswordEdit,activity);
            KeyboardUtils.hideKeyboard(newPasswordEdit,activity);
            submitPasswordChange();
        });
    }

    protected void initViews() {
        registorButton = (TextView) findViewById(ViewIds.btn_registor);
        confirmPasswordEdit = (EditText) findViewById(ViewIds.et_re_password);
        newPasswordEdit = (EditText) findViewById(ViewIds.et_new_password);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_change_password_v2);
        // The repository is created before the views and listeners exist, so a click can never
        // reach a null userService.
        userService = new LoginRepository();
        // 显示标题栏返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("修改密码");
        }
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu stays empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just closes the
        // screen. Any other item returns false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChangePasswordV2Activity.class);
        context.startActivity(intent);
    }
}
