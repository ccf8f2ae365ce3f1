/*
 * Changes the signed-in user's password. The submit button hides the keyboard and runs submit,
 * which trims both fields and requires each to be non-empty. It then encrypts both with
 * PasswordEncryptor and sends them, with the session account, to updatePassword. On a successful
 * response the encrypted new password replaces the one on the session user, the user is saved and
 * the screen closes.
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

import app.cloud.model.UserAuthApi;

import app.cloud.repo.LoginRepository;

import crypto.PasswordEncryptor;

import app.net.DialogObserver;

import session.UserSession;

public class ChangePasswordActivity extends BaseActivity {

    private TextView btnSubmit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private UserAuthApi userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_change_password);
        userService = new LoginRepository();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("修改密码");
        }


        initViews();
        setListeners();
        setupExtras();
    }

    /**
     * Only emptiness is checked, old password first; a new password equal to the old one, or of
     * any length, passes.
     */
    private boolean validatePasswords(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show("旧密码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show("新密码不能为空");
            return false;
        }

        return true;
    }

    private void submit() {
        if (oldPasswordEdit.getText() == null || newPasswordEdit.getText() == null) {
            return;
        }

        // Trimming means leading or trailing spaces typed into a password are not part of what
        // gets sent.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();

        if (validatePasswords(oldPassword, newPassword)) {

            try {
                // Both values are replaced by their encrypted form, so the server receives the
                // encrypted strings.
                oldPassword = PasswordEncryptor.encrypt(oldPassword);
                newPassword = PasswordEncryptor.encrypt(newPassword);
            }catch (Exception e) {

            }
            // A final copy is needed for capture in the anonymous observer. It is the same value
            // sent to the server, so the session and the server hold the same form.
            final String encryptedNew = newPassword;
            userService.updatePassword(UserSession.getUser().getAccount(), oldPassword, newPassword).subscribe(new DialogObserver() {
                @Override
                protected void onFailed(AppException e, int requestType, int code) {
                    super.onFailed(e, requestType, code);
                    // Null or empty failure messages show no toast.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.show(e.getMessage());
                    }
                }

                @Override
                protected void onSuccess(Object data, int requestType) {
                    ResponseBean result = (ResponseBean) data;
                    handleResponse(result, requestType);
                }

                protected void handleResponse(ResponseBean result, int requestType) {
                    if (result.isSuccess()) {

                        // The session keeps the encrypted form, saved before the screen closes; an
                        // unsuccessful response leaves it unchanged.
                        UserSession.getUser().setPassword(encryptedNew);
                        UserSession.saveUser(false);
                        ToastUtils.show("密码修改成功");
                        finish();
                    } else {
                        ToastUtils.show("密码修改失败");
                    }
                }
            }.withContext(activity));
        }
    }


    protected void setupExtras() {

    }

    protected void setListeners() {

        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(oldPasswordEdit, activity);
            KeyboardUtils.hideKeyboard(newPasswordEdit, activity);
            submit();
        });

    }

    protected void initViews() {
        btnSubmit = findViewById(ViewIds.btn_registor);
        oldPasswordEdit = findViewById(ViewIds.et_old_password);
        newPasswordEdit = findViewById(ViewIds.et_new_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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
