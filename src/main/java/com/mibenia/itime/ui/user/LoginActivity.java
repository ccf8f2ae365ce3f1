/*
 * Signs the user in with either account and password or the Tencent QQ SDK. Password login
 * encrypts the password and calls UserAuthApi.loginV3 with login type 1. On success it writes the
 * returned user info, token and logged-in flag into UserSession, saves the account, posts a
 * UserStateChangedEvent on EventBus and closes. The QQ path goes from loginByQQ to the SDK, back
 * through onActivityResult into loginListener, then to saveQQTOken and getQQUserInfo, whose
 * callback calls autoLogin and so ends in the same loginLocal request. Both login buttons are
 * gated by the privacy checkbox through isAgree.
 */
package com.mibenia.itime.ui.user;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.LoginUserInfo;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.AgreementLinks;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.event.UserStateChangedEvent;

import app.cloud.model.UserAuthApi;
import app.cloud.repo.LoginRepository;

import app.net.DialogObserver;

import session.UserSession;

import crypto.PasswordEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {

    /**
     * Static, so one SDK instance is shared by every LoginActivity and outlives finish().
     * initTencent creates it lazily.
     */
    public static Tencent mTencent;
    //QQ用户信息
    public UserInfo mUserInfo;
    private TextView  loginButton;
    private TextView registorButton;
    private EditText nameEdit;
    private EditText passwordEdit;
    private UserAuthApi userService;
    private ImageView headImage;
    private String account;
    private String password;
    private View qqLoginLayout;

    /**
     * Built on the first QQ click and reused after that. onActivityResult forwards the SDK result
     * to it, so it must exist before the SDK screen returns.
     */
    private IUiListener loginListener;
    private android.app.ProgressDialog progressDialog;
    private String nickName;
    private String head_url;
    private TextView userServiceView;
    private TextView privacyView;
    /**
     * Read from the "from" intent extra in initTencent, and 0 when the extra is absent.
     */
    private int from = 0;
    private TextView forgetPasswordView;
    /**
     * Set true just before the loginLocal request, and back to false on a failed response, a
     * network failure or a QQ user-info error.
     */
    private boolean isLoginning = false;
    private CheckBox privacyCheckBox;
    /**
     * Mirrors privacyCheckBox. It starts false, so both login buttons refuse until the box is
     * ticked.
     */
    private boolean isAgree = false;

    /**
     * 账号密码登录
     *
     */
    private void loginLocal(String account,String password) {
        // The stored login status is cleared before the request, so a failed attempt leaves it
        // false.
        preferences.setLoginStatus(false);
        com.mibenia.itime.data.bean.UserInfo userInfo = new com.mibenia.itime.data.bean.UserInfo();
        userInfo.setAccount(account);
        userInfo.setUsername(account);
        try {
            userInfo.setPassword(PasswordEncryptor.encrypt(password));
        } catch (Exception e) {
            // password stays unset if encryption fails
        }
        userInfo.setLoginType(1);
        // Read back after the encryption attempt, so the session later stores exactly the value
        // the request sent.
        String encryptedPassword = userInfo.getPassword();
        // Final copies let the anonymous observer use these values after loginLocal returns.
        final int finalLoginType = userInfo.getLoginType();
        isLoginning = true;
        userService.loginV3(userInfo.getAccount(),userInfo.getPassword(),userInfo.getLoginType())
                .subscribe(new DialogObserver(){


                    protected void handleResponse(ResponseBean responseBean,int requestCode) {
                        if (responseBean.isSuccess() && responseBean.getData() != null) {
                            // A success whose data asks for registration counts as an unknown
                            // account: nothing is saved and the screen stays open.
                            if(((LoginUserInfo) responseBean.getData()).getIsNeedRegister()){
                                ToastUtils.showToast(activity,"没有该账号，请先注册");
                                return;
                            }
                            // Order matters here. saveUserInfo must run before getUserInfo() so
                            // the password and login type land on the newly saved object. The
                            // event is posted only once token and flag are set, so listeners see a
                            // complete session.
                            UserSession.saveUserInfo(((LoginUserInfo) responseBean.getData()).userInfo);
                            UserSession.getUserInfo().setPassword(encryptedPassword);
                            UserSession.getUserInfo().setLoginType(finalLoginType);
                            UserSession.saveToken(((LoginUserInfo) responseBean.getData()).token);
                            UserSession.setLoggedIn(true);
                            // account here is the loginLocal parameter, which shadows the field of
                            // the same name.
                            preferences.saveAccount(account);

                            EventBus.getDefault().post(new UserStateChangedEvent());

                            //登录成功，退出本界面
                            ToastUtils.showToast(activity,"登录成功");
                            finish();
                        } else{
                            isLoginning = false;
                            ToastUtils.showToast(activity,"登录失败");
                        } 
                    }

                    @Override
                    protected void onSuccess(Object dataB, int requestCode) {

                        handleResponse((ResponseBean) dataB,requestCode);
                    }

                    @Override
                    protected void onFailed(AppException error, int requestCode, int errorCode) {
                        super.onFailed(error, requestCode, errorCode);
                        // Unlike the password-change screen, the message is shown without checking
                        // that it is empty.
                        ToastUtils.showToast(activity,error.getMessage());
                        isLoginning = false;
                    }
                }.withLoading(activity, "登录中", true));
            
    }

    private void loginByQQ() {
        // This dialog is dismissed by the listener's cancel and error callbacks, or by
        // dismissProgress when getQQUserInfo finds no valid session.
        progressDialog = ProgressDialog.show(this, null, "正在登录中...");
        
        if (loginListener == null) {
            loginListener = new IUiListener() {
                @Override
                public void onCancel() {

                    progressDialog.dismiss();
                    ToastUtils.showToast(activity,"取消登录");
                }

                @Override
                public void onComplete(Object response) {
                    // The SDK's login response is cast to a JSONObject that holds the token,
                    // expiry and openId fields read by saveQQTOken.
                    JSONObject jsonObject = (JSONObject) response;
                    saveQQTOken(jsonObject);
                    getQQUserInfo();
                }

                @Override
                public void onError(UiError error) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(activity,"出错");
                }
            };
        }

        // Without a valid session, the SDK login screen opens and its result comes back through
        // onActivityResult. With one, the session is logged out first and getQQUserInfo is called
        // directly.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
            getQQUserInfo();
        }
    }

    /**
     * As a side effect, stores the trimmed input in the account and password fields, which the
     * login button then passes to loginLocal.
     */
    private boolean validateInput() {
        account = nameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(account)){
            ToastUtils.showToast(this,"请输入账号");
            return false;
        } else if(TextUtils.isEmpty(password)){
            ToastUtils.showToast(this,"请输入密码");
            return false;
        }
        return true;
    }

    private void dismissProgress() {
        // The null check covers the case where loginByQQ has never run.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }


    private void autoLogin() {
        String lastAccount = preferences.getLastAccount();
        // Reuses the password login path, passing the account from getLastAccount and a fixed
        // password argument.
        loginLocal(lastAccount,"YOUR_DEFAULT_PASSWORD");
    }

    private void animErrorMsg() {
        // Set up the animator
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(ViewIds.ll_need_agree), "translationX", 0, 10, -10, 10, -10, 10, -10, 0);

        animator.setDuration(500);
        animator.start();

        privacyCheckBox.setButtonTintList(ColorStateList.valueOf(Color.RED));
        privacyCheckBox.setTextColor(Color.RED);
    }

    private void showForgetDialog() {
        // The positive button shows its toast first and then puts a fixed contact ID on the
        // clipboard as plain text.
        new MaterialDialog.Builder(activity)
                .title("找回账号或密码")
                .content("账号不一定是邮箱或手机号，2025年前注册的没有限制必须是邮箱或手机号，可以尝试一下常用的账号；如果之前绑定过手机号，可以尝试用手机号 + 密码登录。\n\n即使最终仍无法确认账号或密码的话，也不必担心，可以联系作者协助找回；作者微信：example_wechat。是否要复制微信号？")
                .positiveText("复制").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ToastUtils.showToast(activity,"复制成功");
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", "example_wechat");
                clipboard.setPrimaryClip(clip);
            }
        })
                .negativeText("取消")
                .show();
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }
    /***************************************************************************************** QQ 登录流程***********************************************************************************************************/


    private void getQQUserInfo() {
        // Needs both the shared instance and a valid session. Otherwise it only closes the
        // progress dialog.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        // Missing keys are skipped. figureurl_qq_2 is preferred, and figureurl is
                        // the fallback.
                        if(jsonObject.has("nickname")){
                            nickName = jsonObject.getString("nickname");
                        }
                        if(jsonObject.has("figureurl_qq_2")){
                            head_url = jsonObject.getString("figureurl_qq_2");
                        } else if(jsonObject.has("figureurl")){
                            head_url = jsonObject.getString("figureurl");
                        }

                    } catch (JSONException e) {
                    }
                    // Runs even when parsing throws, because the catch is empty. nickName and
                    // head_url are only stored in fields here.
                    autoLogin();
                }

                @Override
                public void onError(UiError error) {
                    isLoginning = false;
                }
            };
            mUserInfo = new UserInfo(this, mTencent.getQQToken());
            mUserInfo.getUserInfo(listener);
        } else {
            dismissProgress();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SDK login request code is forwarded, to the listener built in loginByQQ. super
        // still runs for every code.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initTencent(){
        if(LoginActivity.mTencent == null){
            // Only the first activity to get here creates the instance; later ones reuse it.
            LoginActivity.mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",this);
        }
        from = getIntent().getIntExtra("from",0);
    }
    //保存用户qq的登录信息
    public void saveQQTOken(JSONObject values) {
        try {
            String token = values.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
            String expires = values.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
            String openId = values.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
            // Token and openId reach the SDK only when all three values are non-empty, while a
            // present openId is saved to preferences on its own. JSONObject.getString throws on a
            // missing key, so one absent field drops the whole save silently.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                LoginActivity.mTencent.setAccessToken(token, expires);
                LoginActivity.mTencent.setOpenId(openId);
            }
            if(!TextUtils.isEmpty(openId)){
                preferences.saveOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    protected void bindListeners() {

        loginButton.setOnClickListener(v -> {

            KeyboardUtils.hideKeyboard(nameEdit,activity);
            KeyboardUtils.hideKeyboard(passwordEdit,activity);

            // Agreement is checked before input, so the shake and toast appear even when the
            // fields are empty.
            if (isAgree) {
                if (validateInput()) {
                    loginLocal(account,password);
                }
            } else {
                animErrorMsg();
                ToastUtils.showToast(activity, "请先同意服务协议和隐私政策");
            }
        });


        registorButton.setOnClickListener(view -> {
            // Opens the email registration screen and closes this one, so Back does not return
            // here.
            RegistorByEmailActivity.start(activity);
            finish();
        });

        forgetPasswordView.setOnClickListener(view -> showForgetDialog());
        qqLoginLayout.setOnClickListener(view -> {
            if (isAgree) {
                loginByQQ();
            } else {
                animErrorMsg();
                ToastUtils.showToast(activity, "请先同意服务协议和隐私政策");
            }
        });
    }

    protected void initViews() {
        headImage = (ImageView) findViewById(ViewIds.iv_head);
        headImage.setColorFilter(ThemeUtils.getThemeColor(activity));

        loginButton = (TextView) findViewById(ViewIds.btn_login);
        registorButton = (TextView) findViewById(ViewIds.btn_registor);
        nameEdit = (EditText) findViewById(ViewIds.et_name);
        passwordEdit = (EditText) findViewById(ViewIds.et_password);
        qqLoginLayout = findViewById(ViewIds.ll_qq_login);
        forgetPasswordView = findViewById(ViewIds.tv_forget_password);


        // The saved account is always prefilled. The saved password is prefilled only when
        // remember-password is on and a password is stored.
        if (!TextUtils.isEmpty(preferences.getSavedAccount())) {
            nameEdit.setText(preferences.getSavedAccount());
        }
        if (preferences.isRememberPassword()) {
            if (!TextUtils.isEmpty(preferences.getSavedPassword())) {
                passwordEdit.setText(preferences.getSavedPassword());
            }
        }
        privacyCheckBox = findViewById(ViewIds.cb_privacy);
        // The checkbox is the only writer of isAgree, and both login buttons read it.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });
        privacyView = findViewById(ViewIds.tv_privacy);
        userServiceView = findViewById(ViewIds.tv_user_service);
        privacyView.setOnClickListener(view -> AgreementLinks.openPrivacyPolicy(activity));
        userServiceView.setOnClickListener(view -> AgreementLinks.openServiceAgreement(activity));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_login);
        userService = new LoginRepository();
        // 显示标题栏返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("登录");
        }
        initViews();
        bindListeners();
        // Runs after the listeners are attached. Those listeners fire only on user action, so
        // mTencent is set before any QQ click can reach it.
        initTencent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen; other items return false.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }
}
