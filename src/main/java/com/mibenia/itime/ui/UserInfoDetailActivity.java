/*
 * Shows and edits the signed-in user's profile (nickname, email and avatar) and links to
 * change-password, bind-account and account-deletion flows. onCreate sets the layout, then calls
 * bindViews, setListeners and loadUserInfo in that order, because the later two use the view
 * fields the first one fills. loadUserInfo records the server values as baselines, and
 * hasUnsavedChanges compares the trimmed inputs and avatarUrl against them to decide whether save
 * or back needs to act. An avatar change runs through an access gate, runtime permissions, the
 * Matisse picker, a square UCrop crop and a Bmob upload. The upload only replaces avatarUrl in
 * memory until saveUserInfo pushes all three values. A successful save or an account deletion
 * posts MemoDataEvent on EventBus and closes the page.
 */
package com.mibenia.itime.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.permissions.DeniedPermission;
import com.mibenia.itime.permissions.PermissionGrantedListener;
import com.mibenia.itime.permissions.PermissionHelper;
import com.mibenia.itime.permissions.PermissionRequest;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.FeatureGateUtils;
import com.mibenia.itime.utils.GlideImageEngine;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.view.CircleImageView;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料 页面
 */
public class UserInfoDetailActivity extends BaseActivity {

    private TextView usernameView;  // 用户名
    private CircleImageView avatarView; //头像
    private View headLayout;  // 头像布局
    private EditText emailEdit; // 邮箱
    private EditText nicknameEdit; // 昵称
    private View logOffLayout;  // 注销账号
    private View bindAccountLayout; //绑定账号
    /**
     * Filled once by loadUserInfo from the local Bmob session; saveUserInfo and confirmLogOff call
     * methods on it directly, so both rely on a user having been found.
     */
    private MemoUserBean currentUser;
    /**
     * Each baseline is stored as an empty string when the server value is empty, so an untouched
     * empty field, whose trimmed text is also empty, compares as unchanged.
     */
    private String originalNickname; // 原始昵称
    private String originalEmail; // 原始邮箱
    private String originalAvatarUrl; // 原始头像URL
    /**
     * The avatar URL that will be saved; it starts equal to originalAvatarUrl and is replaced only
     * by a successful upload in uploadAvatar.
     */
    private String avatarUrl; //头像链接
    /**
     * Request code passed to the Matisse picker; onActivityResult uses it to tell picker results
     * apart from UCrop.REQUEST_CROP results.
     */
    private int requestCode = 10001;

    // 视图绑定
    @Override
    protected void bindViews() {
        usernameView = (TextView) findViewById(R.id.tv_username);
        avatarView = (CircleImageView) findViewById(R.id.iv_head);
        headLayout = findViewById(R.id.ll_head);
        emailEdit = (EditText) findViewById(R.id.et_email);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        logOffLayout = findViewById(R.id.ll_log_off);
        bindAccountLayout = findViewById(R.id.ll_bind_account);
    }

    // 设置事件监听
    @Override
    protected void setListeners() {
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAccess reports its answer through a callback; only a positive result starts
                // the permission and picker chain, otherwise the denial message is shown instead.
                FeatureGateUtils.checkAccess(context, preferences, new FeatureGateUtils.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean hasPermission) {
                        if (hasPermission) {
                            checkPermissionAndPickImage();
                        } else {
                            FeatureGateUtils.showAccessDenied(preferences,context);
                        }
                    }
                });
            }
        });

        logOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First of two confirmations: the positive button closes this dialog and opens the
                // second one in confirmLogOff, so deletion needs two taps on "确定".
                new MaterialDialog.Builder(context)
                        .title("注销账号")
                        .content("注销账号后，该账号下的所有信息将被清除，是否继续？（如果仅需要退出账号，可在设置页中退出）")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                confirmLogOff();
                            }
                        })
                        .negativeText("取消")
                        .show();
            }
        });

        // 修改密码
        View changePasswordLayout = findViewById(R.id.ll_change_password);
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes right after the new screen opens, so unsaved nickname, email or
                // avatar edits are dropped without the unsaved-changes prompt.
                ChangePasswordActivity.start(context);
                finish();
            }
        });

        bindAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as change password: this page finishes, and any pending edits are
                // discarded.
                BindAccountActivity.start(context);
                finish();
            }
        });

    }

    // 加载用户信息
    @Override
    protected void loadUserInfo() {
        //获取本地用户信息
        try {
            // Any exception while reading the user or filling the views is printed and the page
            // closes.
            currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
            if (currentUser != null) {
                usernameView.setText(currentUser.getUsername());
                // The bind-account row is visible only for usernames longer than 12 characters: a
                // 13-character username shows it, and a 12-character one hides it.
                if(currentUser.getUsername().length() > 12){
                    bindAccountLayout.setVisibility(View.VISIBLE);
                }else {
                    bindAccountLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(currentUser.getNickname())) {
                    nicknameEdit.setText(currentUser.getNickname());
                    originalNickname = currentUser.getNickname();
                } else {
                    originalNickname = "";
                }
                if (!TextUtils.isEmpty(currentUser.getAvatarUrl())) {
                    // Glide loads the remote image asynchronously; the URL becomes both the
                    // baseline and the current value, so an unchanged avatar never counts as an
                    // edit.
                    Glide.with(this).load(currentUser.getAvatarUrl()).into(avatarView);
                    originalAvatarUrl = currentUser.getAvatarUrl();
                    avatarUrl = originalAvatarUrl;
                } else {
                    avatarView.setImageResource(R.drawable.ic_head_cute);
                    originalAvatarUrl = "";
                    avatarUrl = originalAvatarUrl;
                }

                if (!TextUtils.isEmpty(currentUser.getEmail())) {
                    emailEdit.setText(currentUser.getEmail());
                    originalEmail = currentUser.getEmail();
                } else {
                    originalEmail = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    public void confirmLogOff() {
        new MaterialDialog.Builder(context)
                .title("再次确认")
                .content("注销账号后，该账号下的所有信息将被清除，真的要注销？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The done callback runs after the server delete whether it succeeded or
                        // failed, and only the toast text differs between the two cases.
                        currentUser.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    ToastUtils.show(context, "注销成功");
                                } else {
                                    ToastUtils.show(context, "出错：" + e.getMessage());
                                }
                                // The local session and the stored id, name and password are
                                // cleared even when the delete failed, then subscribers are told
                                // to reload and the page closes.
                                BmobUser.logOut();
                                preferences.setUserId("");
                                preferences.setUserName("");
                                preferences.setUserPassword("");
                                preferences.setLoggedIn(false);
                                EventBus.getDefault().post(new MemoDataEvent());
                                finish();
                            }
                        });
                    }
                })
                .negativeText("取消")
                .show();
    }

    //保存用户信息
    private void saveUserInfo() {
        // 获取输入的数据
        String nickname = nicknameEdit.getText().toString().trim();
        // Both values are trimmed the same way as in hasUnsavedChanges, so what is saved matches
        // what was compared.
        String email = emailEdit.getText().toString().trim();

        // The progress dialog stays up until the update callback calls dismissProgressDialog, on
        // success and on failure alike.
        showProgressDialog("保存中...", false);

        // 更新用户对象
        currentUser.setNickname(nickname);
        // All three fields are sent together, even when only one of them changed.
        currentUser.setEmail(email);
        currentUser.setAvatarUrl(avatarUrl);

        // 执行更新操作
        currentUser.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // Only success closes the page; on failure the activity stays open with the edits
                // still in the fields, so the user can retry.
                if (e == null) {
                    Toast.makeText(UserInfoDetailActivity.this.context, "保存成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MemoDataEvent());
                    finish();
                } else {
                    Toast.makeText(UserInfoDetailActivity.this.context, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }
                // Runs after finish on the success path too, so the dialog is still dismissed
                // while the activity closes.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 检查是否有未保存的修改
     */
    private boolean hasUnsavedChanges() {
        String currentNickname = nicknameEdit.getText().toString().trim();
        String currentEmail = emailEdit.getText().toString().trim();
        // Example: with originalNickname "Ann", a field holding " Ann " trims to "Ann" and counts
        // as unchanged, while a finished avatar upload makes avatarUrl differ and returns true.
        return !currentNickname.equals(originalNickname) ||
                !currentEmail.equals(originalEmail) ||
                !avatarUrl.equals(originalAvatarUrl) ;
    }

    /**
     * 显示未保存修改提示对话框
     */
    public void showUnsavedChangesDialog() {
        new MaterialDialog.Builder(context)
                .title("提示")
                .content("你还有未保存的修改信息，是否保存？")
                .positiveText("保存")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 执行保存操作
                        saveUserInfo();
                        // saveUserInfo returns before the network call completes; the page closes
                        // only from its success callback, so after a failure the user stays here
                        // with this dialog gone.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Discards every edit, including an avatar that was already uploaded but not
                    // yet saved to the user.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 直接退出，不保存
                        finish();
                    }
                })
                .show();
    }

    /**
     * 检查权限并选择图片
     */
    private void checkPermissionAndPickImage() {
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 runtime permissions are requested. onRejected does nothing, so the
            // picker stays closed. Denied permissions go to PermissionHelper, which opens the
            // picker only through its granted callback.
            new PermissionRequest(this, PermissionRequest.getRequiredPermissions(),
                    new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onRejected() {
                        }

                        @Override
                        public void onDeniedPermissions(List<DeniedPermission> deniedPermissions) {
                            PermissionHelper.handleDenied(UserInfoDetailActivity.this, deniedPermissions, new PermissionGrantedListener() {
                                @Override
                                public void onPermissionGranted() {
                                    pickImageFromGallery();
                                }
                            });
                        }

                        @Override
                        public void onGranted() {
                            pickImageFromGallery();
                        }
                    }).request();
        } else {
            // 旧版本不需要动态权限
            pickImageFromGallery();
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickImageFromGallery() {
        // Allows a single JPEG, PNG or GIF with the camera turned off; the chosen Uri comes back
        // to onActivityResult under requestCode.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideImageEngine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
                .forResult(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and crop results are handled only when the result is RESULT_OK; a cancelled pick
        // or crop does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                // An empty or missing selection, or a null first Uri, shows an error toast instead
                // of starting the crop.
                List<Uri> mSelected = Matisse.obtainResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    Uri uri = mSelected.get(0);
                    if (uri != null) {
                        cropImage(uri);
                    } else {
                        Toast.makeText(this, "出错", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "出错", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop writes to the file Uri set in cropImage, so the Uri's path is the local
                // file that gets uploaded.
                final Uri resultUri = UCrop.getOutput(data);
                File file = new File(resultUri.getPath());
                uploadAvatar(file.getAbsolutePath());
            }
        }
        // Checked separately from RESULT_OK, so a crop failure still shows its reason.
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
    }

    private void cropImage(Uri uri) {
        // Each crop gets a new file named from the current time in milliseconds, such as img_
        // followed by the millis and .png, inside the app's "img" external files directory.
        String fileName = "img_" + Calendar.getInstance().getTimeInMillis() + ".png";
        File imageTmp = new File(FileUtils.getExternalFilesPath(this, "img"), fileName);
        UCrop.Options options = new UCrop.Options();
        //裁剪质量
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // For PNG output Android's Bitmap compression ignores the quality value because PNG is
        // lossless.
        options.setCompressionQuality(90);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        // The 1:1 aspect ratio and the 300×300 cap give a square avatar no larger than 300 pixels
        // on a side.
        UCrop.of(uri, Uri.fromFile(imageTmp))
                .withMaxResultSize(300, 300)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(this);

    }


    //上传头像
    private void uploadAvatar(final String path) {
        showProgressDialog("头像上传中...", false);
        // uploadblock uploads the cropped file; the URL is read from bmobFile only inside the
        // success callback, after the upload has finished.
        final BmobFile bmobFile = new BmobFile(new File(path));
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    // Only the in-memory value changes, which is what makes hasUnsavedChanges
                    // report an edit until the user saves.
                    avatarUrl = bmobFile.getFileUrl();
                    Glide.with(context).load(avatarUrl).into(avatarView);
                    ToastUtils.show(context, "上传成功");
                } else {
                    ToastUtils.show(context, "出错:" + e.getMessage());
                }
                dismissProgressDialog();
            }
        });
    }

    private void showCropError(Intent data) {
        final Throwable cropError = UCrop.getError(data);
        // UCrop may not supply an error object, in which case a generic message is shown.
        Toast.makeText(this, cropError != null ? cropError.getMessage() : "未知错误", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or findViewById would return null for every
        // view.
        setContentView(R.layout.activity_userinfo_detail);
        setTitle("个人信息");
        // 初始化视图和事件
        bindViews();
        setListeners();
        loadUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_userinfo_detail, menu);
        // Returning true makes the inflated save item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving with nothing changed just closes the page without a network call.
        if (id == R.id.action_save) {
            // 检查是否有未保存的修改
            if (hasUnsavedChanges()) {
                saveUserInfo();
            } else {
                finish();
            }
            return true;
        }

        // 处理返回按钮点击事件
        if (id == android.R.id.home) {
            // 检查是否有未保存的修改
            if (hasUnsavedChanges()) {
                showUnsavedChangesDialog();
            } else {
                finish();
            }
            return true;
        }

        // Other items fall through to the base handling.
        return super.onOptionsItemSelected(item);
    }

}
