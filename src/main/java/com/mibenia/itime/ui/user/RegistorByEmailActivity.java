/*
 * Registers a new account by email. The register button hides the keyboard and refuses to go on,
 * shaking the agreement row, until the privacy box is ticked. It then trims and validates the
 * input, encrypts the password and calls registerV3. On a successful response the returned user,
 * token and encrypted password go into UserSession, the account is saved to preferences, a
 * UserStateChangedEvent is posted and the page closes. onCreate runs initViews before
 * bindClickListeners because the listeners use the views it finds.
 */
package com.mibenia.itime.ui.user;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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

import app.cloud.model.UserAuthApi;
import app.cloud.repo.LoginRepository;

import app.event.UserStateChangedEvent;

import app.net.DialogObserver;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.LoginUserInfo;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.AgreementLinks;
import com.mibenia.itime.utils.KeyboardUtils;

import com.mibenia.itime.utils.ToastUtils;

import session.UserSession;

import crypto.PasswordEncryptor;

/**
 * 邮箱注册页面
 * 功能：
 * 1. 邮箱注册
 * 2. 密码加密
 * 3. 隐私政策同意检查
 */
public class RegistorByEmailActivity extends BaseActivity {

    private EditText etName, etPassword;
    /**
     * Starts false and changes only through the checkbox listener set in initViews, so registering
     * is refused until the box is ticked.
     */
    private boolean agreed = false;
    private CheckBox cbPrivacy;
    private TextView tvUserService, tvPrivacy;
    private View llToLogin;

    private TextView btnRegister;
    private UserAuthApi userPresenter;

    public static void start(Context context) {
        Intent starter = new Intent(context, RegistorByEmailActivity.class);
        context.startActivity(starter);
    }

    /**
     * Called last in onCreate, after the action bar title is set, so this title is the later of
     * the two applied.
     */
    protected void setPageTitle() {
        setTitle("注册账号");
    }

    protected void bindClickListeners() {
        btnRegister.setOnClickListener((v) -> {
            KeyboardUtils.hideKeyboard(etName, RegistorByEmailActivity.this.activity);
            KeyboardUtils.hideKeyboard(etPassword, RegistorByEmailActivity.this.activity);
            if (!agreed) {
                shakeAgreeHint();
                ToastUtils.show("请先同意服务协议和隐私政策");
                return;
            }
            attemptRegister();
        });
        llToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page and closes this one so the two do not stack.
                LoginActivity.launch(activity);
                finish();
            }
        });
    }

    protected void initViews() {
        btnRegister = findViewById(ViewIds.btn_registor);
        etName = findViewById(ViewIds.et_name);
        etPassword = findViewById(ViewIds.et_password);
        llToLogin = findViewById(ViewIds.ll_to_login);
        cbPrivacy = findViewById(ViewIds.cb_privacy);
        cbPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> agreed = isChecked);
        tvPrivacy = findViewById(ViewIds.tv_privacy);
        tvUserService = findViewById(ViewIds.tv_user_service);
        tvPrivacy.setOnClickListener(v -> AgreementLinks.openPrivacyPolicy(activity));
        tvUserService.setOnClickListener(v -> AgreementLinks.openServiceAgreement(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_register_by_email);

        // 初始化用户服务
        userPresenter = new LoginRepository();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("注册");
        }

        initViews();
        bindClickListeners();
        setPageTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items inflated, so the menu has no entries.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Only the up arrow is handled; any other item is reported as not consumed.
        return false;
    }

    /**
     * 尝试注册
     */
    private void attemptRegister() {
        // Returns silently, without a message, when either field has no text object.
        if (etName.getText() == null || etPassword.getText() == null) {
            return;
        }
        String account = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (validateInput(account, password)) {
            registerByEmail(account, password);
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("邮箱号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return false;
        }

        // 验证邮箱格式
        if (!account.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}")) {
            ToastUtils.show("邮箱号格式不对哦~");
            return false;
        }

        return true;
    }

    /**
     * 邮箱注册
     */
    private void registerByEmail(String account, String password) {
        try {
            // The encrypted value replaces password, so the encrypted form is both what is sent
            // and what is stored on success.
            password = PasswordEncryptor.encrypt(password);
        } catch (Exception e) {
            // 加密失败时不提交注册
            ToastUtils.show("注册失败");
            return;
        }
        // A copy that is never reassigned, needed because the anonymous observer can only capture
        // effectively final locals and password was reassigned above.
        String encPwd = password;

        userPresenter.registerV3(account, password)
                .subscribe(new DialogObserver<ResponseBean>() {
                    @Override
                    protected void onFailed(AppException e, int code, int totalCount) {
                        super.onFailed(e, code, totalCount);
                        ToastUtils.show(e.getMessage());
                    }
                    @Override
                    protected void onSuccess(ResponseBean data, int code) {
                        // Success needs both the flag and a payload, and the payload is cast to
                        // LoginUserInfo.
                        if (data.isSuccess() && data.getData() != null) {
                            UserSession.setUserInfo(((LoginUserInfo) data.getData()).userInfo);
                            // Password and login type are written after setUserInfo, on the user
                            // getCurrentUser returns at that point; the password kept is the
                            // encrypted one.
                            UserSession.getCurrentUser().setPassword(encPwd);
                            UserSession.getCurrentUser().setLoginType(1);
                            UserSession.setToken(((LoginUserInfo) data.getData()).token);
                            UserSession.setLoggedIn(true);
                            preferences.setAccount(account);
                            // Lets subscribers such as UserInfoDetailActivity reload from the
                            // updated session.
                            EventBus.getDefault().post(new UserStateChangedEvent());
                            ToastUtils.show("登录成功");
                            finish();
                        } else {
                            ToastUtils.show("登录失败");
                        }
                    }
                }.withContext(activity));
    }

    /**
     * 勾选提示 shake 动画
     */
    private void shakeAgreeHint() {
        View v = findViewById(ViewIds.ll_need_agree);
        // Keyframes swing the row 10 px right and left three times and settle back at 0 over 500
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                v, "translationX",
                0, 10, -10, 10, -10, 10, -10, 0);
        animator.setDuration(500);
        animator.start();
        // 勾选框变红
        cbPrivacy.setButtonTintList(ColorStateList.valueOf(Color.RED));
        cbPrivacy.setTextColor(Color.RED);
    }
}
