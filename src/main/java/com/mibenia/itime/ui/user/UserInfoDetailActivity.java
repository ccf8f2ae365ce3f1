/*
 * Shows the logged-in user's profile from UserSession and handles profile edits, re-login, logout,
 * account deletion, password change and phone binding. An avatar change runs as a chain: the head
 * row checks VIP and storage permission, a one-image picker feeds startCrop, onActivityResult
 * passes the cropped PNG to uploadAvatar, and AvatarUploadCallback writes avatarUrl and ivHead.
 * hasUnsavedChanges compares the nickname box and avatarUrl with the originals set by
 * loadUserInfo. loadUserInfo runs in onCreate and on each UserStateChangedEvent while the page is
 * registered with EventBus. Loading dialogs open and close in pairs through the keys save, logout
 * and upload.
 */
package com.mibenia.itime.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.cloud.OssStorage;
import app.cloud.model.UserAuthApi;
import app.cloud.model.UserInfoApi;
import app.cloud.repo.LoginRepository;
import app.cloud.repo.UserCenterRepository;

import event.MobileBoundEvent;
import app.event.UserStateChangedEvent;

import app.net.DialogObserver;
import app.net.ResponseObserver;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.LoginUserInfo;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.GlideImageLoader;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.CircleImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import com.mibenia.itime.utils.ToastUtils;

import dialog2.DialogManager;

import session.UserSession;

import com.luck.picture.lib.basic.PictureSelector;

import org.greenrobot.eventbus.ThreadMode;

import com.luck.picture.lib.config.SelectMimeType;
import media.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用户信息详情Activity
 * 功能：
 * 1. 显示用户详细信息
 * 2. 编辑用户昵称和头像
 * 3. 绑定手机账号
 * 4. 修改密码
 * 5. 注销账号
 */
public class UserInfoDetailActivity extends BaseActivity {

    private TextView tvUsername;
    /**
     * Package-private so AvatarUploadCallback can load the uploaded image into it.
     */
    CircleImageView ivHead;
    private View llHead;

    private View llLogOff;
    private EditText etNickname;

    /**
     * Set from UserSession.getCurrentUser() by loadUserInfo and reloaded on every
     * UserStateChangedEvent.
     */
    private UserInfo user;
    /**
     * Nickname as loaded, or "" when the user has none; hasUnsavedChanges compares the trimmed
     * nickname box against it.
     */
    private String originalNickname;
    /**
     * Avatar URL as loaded, or "" when there is none; the baseline for avatarUrl in
     * hasUnsavedChanges.
     */
    private String originalAvatar;
    private UserInfoApi userService;

    private void initData() {

    }
    /**
     * Current avatar URL, set by loadUserInfo and overwritten by AvatarUploadCallback after an
     * upload, then sent by saveUserInfo.
     */
    String avatarUrl;
    private TextView tvPhoneNumber;
    private TextView tvChangeBind;

    /**
     * 打开相册选择图片
     */
    private void openGalleryPicker() {
        // Single-image gallery without a camera tile; isDirectReturnSingle returns the pick at
        // once, with no confirm step.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(false)
                .setImageEngine(GlideImageLoader.getInstance())
                .setMaxSelectNum(1)
                .isDirectReturnSingle(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result does nothing, the same as cancelling.
                        if (result != null && result.size() > 0) {
                            LocalMedia media = result.get(0);
                            String path = media.getAvailablePath();
                            Uri uri;
                            if (PathUtils.isContentUri(path) || PathUtils.isNetworkUrl(path)) {
                                uri = Uri.parse(path);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                            if (uri != null) {
                                startCrop(uri);
                            } else {
                                Toast.makeText(UserInfoDetailActivity.this.activity, "出错", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 检查存储权限
     */
    private void checkStoragePermission() {
        // Only the granted path reaches the gallery; denial shows a toast and ends the avatar
        // flow.
        PermissionRequester.requestStoragePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(UserInfoDetailActivity.this.activity, "没有权限");
            }

            @Override
            public void onGranted() {
                openGalleryPicker();
            }
        });
    }

    /**
     * 处理裁剪错误
     */
    private void handleCropError(Intent result) {
        // UCrop puts the failure into the result intent; when there is none, a generic message is
        // shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 检查是否有未保存的更改
     * @return 是否有未保存的更改
     */
    private boolean hasUnsavedChanges() {
        // Trimmed so spaces alone do not count: with an original of Tom, typing " Tom " is not a
        // change.
        if (!etNickname.getText().toString().trim().equals(originalNickname)) {
            return true;
        }
        // Both sides are "" when no avatar was loaded, so until an upload finishes this stays
        // false.
        if (!avatarUrl.equals(originalAvatar)) {
            return true;
        }

        return false;
    }

    /**
     * 注销账号
     */
    private void logoutAccount() {
        // The logout key ties this dialog to the closeDialog calls on both the failure and success
        // paths.
        DialogManager.getInstance().createLoadingDialog(activity,"logout","注销中...").show();
        userService.logout()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<ResponseBean>() {
                    @Override
                    protected void onFailed(AppException e, int code, int totalCount) {
                        super.onFailed(e, code,totalCount);
                        ToastUtils.show("注销失败");
                        DialogManager.getInstance().closeDialog("logout");
                    }

                    @Override
                    protected void onSuccess(ResponseBean data, int code) {
                        handleLogoutResult(data, code);
                    }

                    protected void handleLogoutResult(ResponseBean data, int code) {
                        DialogManager.getInstance().closeDialog("logout");
                        // A false flag only shows a toast and keeps the page open. On success the
                        // session is cleared before the event is posted, so subscribers reload
                        // after the clear.
                        if (data.isSuccess()) {
                            // 清除用户数据
                            UserSession.clear();

                            // 清除偏好设置
                            preferences.setAccount("");
                            // Unlike the plain logout button, deletion also blanks the saved
                            // account, not only the password.
                            preferences.setPassword("");

                            ToastUtils.show("注销成功");
                            EventBus.getDefault().post(new UserStateChangedEvent());

                            // 关闭页面
                            finish();
                        } else {
                            ToastUtils.show("注销失败");
                        }
                    }
                });
    }

    /**
     * 重新登录账号
     */
    private void reloginAccount() {
        UserAuthApi userPresenter=new LoginRepository();
        // Runs only when the session reports a logged-in user; otherwise the button does nothing.
        // The stored account, password and login type are sent unchanged.
        if (UserSession.getCurrentUser().isUserLogin()) {
            userPresenter.loginV3(UserSession.getCurrentUser().account,
                            UserSession.getCurrentUser().password,
                            UserSession.getCurrentUser().loginType)
                    .subscribe(new DialogObserver<ResponseBean>() {
                        @Override
                        protected void onFailed(AppException e, int code, int totalCount) {
                            super.onFailed(e, code, totalCount);
                            ToastUtils.show(UserInfoDetailActivity.this.activity,"重新登录失败");
                        }

                        @Override
                        protected void onSuccess(ResponseBean data, int code) {
                            handleReloginResult(data, code);
                        }

                        protected void handleReloginResult(ResponseBean data, int code) {
                            if (data.isSuccess() && data.getData() != null) {
                                LoginUserInfo loginUserInfo = (LoginUserInfo) data.getData();
                                // getIsNeedRegister true means the server has no such account, so
                                // the session is left as it was.
                                if (!loginUserInfo.getIsNeedRegister()) {
                                    // Password and login type are read before setUserInfo and
                                    // written back after it, so the values held before the new
                                    // user info is stored stay on the current user.
                                    String cachePwd = UserSession.getCurrentUser().password;
                                    int loginType = UserSession.getCurrentUser().loginType;

                                    // 更新用户信息
                                    UserSession.setUserInfo(loginUserInfo.userInfo);
                                    UserSession.getCurrentUser().setPassword(cachePwd);
                                    UserSession.getCurrentUser().setLoginType(loginType);
                                    UserSession.setToken(loginUserInfo.token);
                                    UserSession.setLoggedIn(true);
                                    // This page's own UserStateChangedEvent handler reloads the
                                    // view from the updated session.
                                    EventBus.getDefault().post(new UserStateChangedEvent());
                                    ToastUtils.show(UserInfoDetailActivity.this.activity,"重新登录成功");
                                } else {
                                    ToastUtils.show(UserInfoDetailActivity.this.activity,"重新登录失败，没有该账号");
                                }
                            } else {
                                ToastUtils.show(UserInfoDetailActivity.this.activity,"重新登录失败");
                            }
                        }
                    }.withLoading(activity, "重新登录中", true));
        }
    }

    /**
     * 保存用户信息到服务器
     */
    private void saveUserInfo() {
        // 获取输入内容
        String nickname = etNickname.getText().toString().trim();

        // 更新内存中的用户信息
        user.setNickName(nickname);
        // user is the object read from UserSession in loadUserInfo, so these setters change it
        // before the server answers.
        user.setAvatar(avatarUrl);

        // 显示加载对话框
        DialogManager.getInstance().createLoadingDialog(activity,"save","修改保存中...").show();

        // Sends the current avatarUrl, which is still the loaded one when no new upload has
        // finished.
        userService.updateUserInfo(avatarUrl,nickname)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<ResponseBean>() {
                    @Override
                    protected void onFailed(AppException e, int code, int totalCount) {
                        super.onFailed(e, code, totalCount);
                        ToastUtils.show("用户信息更新失败");

                        DialogManager.getInstance().closeDialog("save");
                    }

                    @Override
                    protected void onSuccess(ResponseBean data, int code) {
                            handleSaveResult(data, code);
                    }

                    // The save dialog closes first on every response; the flag then decides
                    // between closing the page and staying on it with a toast.
                    protected void handleSaveResult(ResponseBean data, int code) {
                        DialogManager.getInstance().closeDialog("save");
                        if (data.isSuccess()) {
                            ToastUtils.show("用户信息更新成功");

                            // The session user gets the saved values. UserStateChangedEvent then lets
                            // subscribers reload, including this page's own handler.
                            UserSession.getCurrentUser().nickName = nickname;
                            UserSession.getCurrentUser().avatar = avatarUrl;
                            UserSession.setLoggedIn(false);
                            EventBus.getDefault().post(new UserStateChangedEvent());
                            finish();
                        } else {
                            ToastUtils.show("用户信息更新失败");
                        }
                    }
                });
    }

    /**
     * 启动裁剪Activity
     */
    private void startCrop(Uri sourceUri) {
        // Caps the cropped output at 300 by 300 pixels; with the 1:1 ratio set below, the result
        // is square.
        int mWidth = 300;
        int mHeight = 300;

        // 裁剪后的文件名
        String string1 = "img_";
        String string2 = ".png";
        // The millisecond timestamp keeps names distinct between crops, giving names such as
        // img_1234.png.
        String fileName = string1 + Calendar.getInstance().getTimeInMillis() + string2;

        // 裁剪后图片存储路径
        File cropFile = new File(FileUtils.getExternalFilesPath(this, "img"), fileName);

        // 初始化 UCrop
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(cropFile));

        // 设置输出尺寸
        uCrop = uCrop.withMaxResultSize(mWidth, mHeight);
        // 设置宽高比（1:1正方形）
        uCrop = uCrop.withAspectRatio(1f, 1f);

        // UCrop 设置
        UCrop.Options options = new UCrop.Options();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        // After these options the crop screen opens, and its result returns through
        // onActivityResult.
        uCrop.withOptions(options);

        // 启动 Activity
        uCrop.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is only acted on for request code 69, the code UCrop.start uses for its crop
        // request.
        if (resultCode == RESULT_OK) {
            // 裁剪请求码
            if (requestCode == 69) {
                // 裁剪成功，获取裁剪后的文件路径
                final Uri resultUri = UCrop.getOutput(data);

                // 获取文件路径
                File file = new File(resultUri.getPath());
                // The absolute path of the cropped file is what uploadAvatar sends.
                String path = file.getAbsolutePath();

                uploadAvatar(path);

            }
        }
        // 裁剪出错的结果码
        if (resultCode == 96) {
            // 处理裁剪错误
            handleCropError(data);
        }
        // Before this, result code 96, UCrop's error result, is handled whatever the request code;
        // super still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares its name with the UserStateChangedEvent handler below. EventBus picks the handler by
     * parameter type, and MAIN mode runs both on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobile(MobileBoundEvent event) {
        refreshPhoneBinding();
    }
    private void refreshPhoneBinding() {
        // A phone counts as bound only if the flag is set and the number is non-empty. When
        // unbound, the bind row is shown.
        if(user.isBindMobilePhone() && !TextUtils.isEmpty(user.getMobilePhoneNumber())){
            //已绑定了手机号
            tvPhoneNumber.setText(String.format("已绑定手机号：%s",user.getMobilePhoneNumber()));
            // When bound, the button is relabelled and then hidden, so no unbind control is
            // visible.
            tvChangeBind.setText("解绑");
            tvChangeBind.setVisibility(View.GONE);
        }else{
            // In this branch the phone number text is left as it was.
            findViewById(ViewIds.ll_bind_account).setVisibility(View.VISIBLE);
            tvChangeBind.setText("去绑定");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_userinfo_detail);
        userService = new UserCenterRepository();
        // 注册EventBus
        EventBus.getDefault().register(this);

        setTitle("个人信息");

        initViews();
        bindClickListeners();
        // Must follow initViews because it writes to the views. It may close the page when no one
        // is logged in.
        loadUserInfo();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_userinfo_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering events to the destroyed page.
        super.onDestroy();
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();//这里拿到的是整形的ID
        if (itemId == android.R.id.home) {
            // Back with edits asks whether to save; without edits it just closes.
            if (hasUnsavedChanges()) {
                confirmExit();
            } else {
                finish();
            }
            return true;
        }

        else if (itemId == ViewIds.action_save) {
            // Save with nothing changed closes the page without a request.
            if (hasUnsavedChanges()) {
                saveUserInfo();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载用户信息
     */
    protected void loadUserInfo() {
        user = UserSession.getCurrentUser();
        // When no user is logged in, the page opens login and closes itself.
        if (user.isUserLogin()) {
            tvUsername.setText(user.getAccount());
            // An empty nickname leaves the box untouched and records "" as the original.
            if (!TextUtils.isEmpty(user.getNickName())) {
                etNickname.setText(user.getNickName());
                originalNickname = user.getNickName();
            }else{
                originalNickname = "";
            }

            if (!TextUtils.isEmpty(user.getAvatar())) {
                Glide.with(this)
                        .load(user.getAvatar())
                        .into(ivHead);
                avatarUrl =  user.getAvatar();
                originalAvatar = user.getAvatar();
            } else {
                // Without an avatar a default image shows and both URL fields are "", so
                // hasUnsavedChanges starts false.
                ivHead.setImageResource(DrawableIds.ic_head_cute);
                originalAvatar = "";
                avatarUrl = "";
            }
            refreshPhoneBinding();

        } else {
            LoginActivity.launch(activity);
            ToastUtils.show("请先登录");
            finish();
        }
    }


    protected void bindClickListeners() {
        llHead.setOnClickListener(v -> {
            // An expired VIP stops the avatar flow before any permission request.
            if (VipUtils.isVipExpired()) {
                VipUtils.showVipOnlyDialog(activity);
                return;
            }
            checkStoragePermission();
        });
        llLogOff.setOnClickListener(v -> {
            // Deletion needs two confirmations, this dialog and then confirmLogout, before
            // logoutAccount runs.
            new MaterialDialog.Builder(activity)
                    .title("注销账号")
                    .content("注销账号后，该账号下的所有信息将被清除，是否继续？（如果仅需要退出账号，可在设置页中退出）")
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        confirmLogout();
                    })
                    .negativeText("取消")
                    .show();
        });

        findViewById(ViewIds.ll_change_password).setOnClickListener(v -> {
            ChangePasswordV2Activity.launch(activity);
        });

        findViewById(ViewIds.ll_bind_account).setOnClickListener(v -> {
            // Opens binding only while the user is not bound.
            if(!user.isBindMobilePhone()){
                BindMobileActivity.start(activity);
            }
        });

        findViewById(ViewIds.btn_login).setOnClickListener(v -> {
            reloginAccount();
        });

        findViewById(ViewIds.btn_logout).setOnClickListener(v -> {
            // Plain logout clears the session and saved password but keeps the saved account, then
            // posts the event and closes the page.
            new MaterialDialog.Builder(activity)
                    .title("提示")
                    .content("确定要退出登录吗？")
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        // 清除用户信息
                        UserSession.clear();

                        // 清除保存的密码
                        preferences.setPassword("");

                        // 发送登出事件
                        EventBus.getDefault().post(new UserStateChangedEvent());

                        ToastUtils.show("退出登录成功");
                        dialog.dismiss();
                        activity.finish();
                    })
                    .negativeText("取消")
                    .show();
        });
    }

    protected void initViews() {
        tvUsername = findViewById(ViewIds.tv_username);
        ivHead = findViewById(ViewIds.iv_head);
        llHead = findViewById(ViewIds.ll_head);
        etNickname = findViewById(ViewIds.et_nickname);
        llLogOff = findViewById(ViewIds.ll_log_off);
        tvPhoneNumber = findViewById(ViewIds.tv_phone_number);
        tvChangeBind = findViewById(ViewIds.tv_change_bind);
    }

    /**
     * 再次确认注销账号
     * */
    public void confirmLogout(){
        new MaterialDialog.Builder(activity)
                .title("再次确认")
                .content("注销账号后，该账号下的所有信息将被清除，真的要注销？")
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    logoutAccount();
                })
                .negativeText("取消")
                .show();
    }
    /**
     * 确认退出
     */
    public void confirmExit() {
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("你还有未保存的修改信息，是否保存？")
                .positiveText("保存")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // saveUserInfo closes the page itself on success; Cancel leaves without
                    // saving.
                    saveUserInfo();
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> {
                    finish();
                })
                .show();
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String path) {
        // The upload key is closed by AvatarUploadCallback on both success and failure.
        DialogManager.getInstance().createLoadingDialog(activity, "upload","头像上传中...").show();
        // The upload is filed under the user's id, and the callback writes the result back into
        // this page's fields.
        OssStorage.getInstance().uploadAvatar(user.getUserId(), path, new AvatarUploadCallback(this));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobile(UserStateChangedEvent event) {
        // Reloads on every session change, including changes this page posts itself.
        loadUserInfo();
    }
}
