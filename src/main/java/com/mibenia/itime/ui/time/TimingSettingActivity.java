/*
 * Builds the timer settings screen: initViews reads each switch and text from preferences, and
 * onCheckedChanged writes every toggle back and posts EventBus events (ScreencutEvent,
 * QuotationSwitchEvent, QuotationEvent, BgImageEvent) so other parts of the app can react. The
 * custom quotation and the vibrate duration are edited through MaterialDialog input dialogs. The
 * background image is picked with PictureSelector once storage permission is granted. onCreate
 * must call setContentView before initViews, because initViews looks up every view and the refresh
 * helpers use the fields it assigns.
 */
package com.mibenia.itime.ui.time;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.ui.PermissionSettingActivity;
import com.mibenia.itime.utils.GlideImageLoader;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.luck.picture.lib.entity.LocalMedia;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;
import screencut.ScreencutEvent;
import events.BgImageEvent;
import events.QuotationEvent;
import events.QuotationSwitchEvent;

import org.greenrobot.eventbus.EventBus;
import com.mibenia.itime.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class TimingSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch switchShakeScreencut;
    private Switch switchFloatWindow;
    private Switch switchTimeoutVoice;
    private Switch switchTimeoutVibrate;
    private Switch switchQuotation;
    private Switch switchMyQuotation;
    private Switch switchMyBgImg;
    private TextView tvMyQuotation;
    private TextView tvVibrateDuration;
    private View llSetMyQuotation;
    private View llSetMyBgImg;
    /**
     * In-memory copy of the float-window preference; the float-window branch of onCheckedChanged
     * flips this value instead of trusting isChecked, then forces the switch to match it.
     */
    private boolean floatWindowOn;
    /**
     * Row holding the custom-quotation controls; it is shown only while the quotation switch is
     * on.
     */
    private View llMyQuotation;
    private int requestCode = 10141;
    private ImageView ivBgSmall;

    protected void initData() {
    }

    /**
     * Called from onCreate after initViews, so the views it looks up already exist in the inflated
     * layout.
     */
    protected void bindClickListeners() {
        findViewById(ViewIds.ll_permision_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingActivity.start(activity);
            }
        });
        findViewById(ViewIds.ll_study_mode_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When VipUtils.isNotVip() is true, the dialog is shown and the mode screen never
                // opens.
                if (VipUtils.isNotVip()) {
                    VipUtils.showVipDialog(activity, null);
                    return;
                }
                // A current timing id other than -1 together with the hard study mode flag blocks
                // the change with a toast; otherwise the hard study settings screen opens.
                if (preferences.getCurrentTimingId() != -1 && preferences.isHardStudyMode()) {
                    ToastUtils.show(activity, "正在计时中，学霸模式不可更改~");
                } else {
                    HardStudySettingActivity.start(activity);
                }
            }
        });
    }

    protected void initViews() {
        setTitle("计时器设置");
        switchTimeoutVoice = findViewById(ViewIds.tgBtn_timeout_voice);
        switchTimeoutVoice.setChecked(preferences.isTimeoutVoiceOn());
        switchTimeoutVoice.setOnCheckedChangeListener(this);
        switchTimeoutVibrate = findViewById(ViewIds.tgBtn_timeout_vibrate);
        switchTimeoutVibrate.setChecked(preferences.isTimeoutVibrateOn());
        switchTimeoutVibrate.setOnCheckedChangeListener(this);
        tvVibrateDuration = findViewById(ViewIds.tv_vibrate_duration);
        // The label is built from the stored duration, for example 5 gives a label with 5 between
        // the two fixed parts.
        tvVibrateDuration.setText("震动" + preferences.getVibrateDuration() + "秒后停止");
        switchShakeScreencut = findViewById(ViewIds.tgBtn_shake_screencut);
        switchShakeScreencut.setChecked(preferences.isShakeScreencutOn());
        switchShakeScreencut.setOnCheckedChangeListener(this);

        switchFloatWindow = findViewById(ViewIds.tgBtn_float_window);
        floatWindowOn = preferences.isFloatWindowOn();
        switchFloatWindow.setChecked(floatWindowOn);
        switchFloatWindow.setOnCheckedChangeListener(this);
        llMyQuotation = findViewById(ViewIds.ll_my_quotaion);
        llSetMyQuotation = findViewById(ViewIds.ll_set_my_quotaion);
        llSetMyQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuotationDialog();
            }
        });
        tvMyQuotation = findViewById(ViewIds.tv_my_qutation);
        switchQuotation = findViewById(ViewIds.tgBtn_quotation);
        switchQuotation.setChecked(preferences.isQuotationOn());
        switchQuotation.setOnCheckedChangeListener(this);
        switchMyQuotation = findViewById(ViewIds.tgBtn_my_quotation);
        switchMyQuotation.setChecked(preferences.isMyQuotationOn());
        switchMyQuotation.setOnCheckedChangeListener(this);
        // Runs after both quotation switches and the text view are bound, because it reads their
        // preferences and sets the visibility of the rows looked up above.
        refreshQuotationViews();
        findViewById(ViewIds.ll_set_my_bg_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndPickImage();
            }
        });
        // Same view that received the click listener above, kept so refreshBgImageView can show or
        // hide it.
        llSetMyBgImg = findViewById(ViewIds.ll_set_my_bg_img);
        switchMyBgImg = findViewById(ViewIds.tgBtn_my_bg_img);
        switchMyBgImg.setChecked(preferences.isMyBgImgOn());
        switchMyBgImg.setOnCheckedChangeListener(this);
        // Only llSetMyBgImg is used here, so calling it before ivBgSmall is assigned is fine.
        refreshBgImageView();
        ivBgSmall = findViewById(ViewIds.bg_iv_small);
        // The thumbnail shows the saved image path when one exists, otherwise the default
        // drawable.
        if (!TextUtils.isEmpty(preferences.getMyBgImg())) {
            Glide.with(activity).load(preferences.getMyBgImg()).centerCrop().into(ivBgSmall);
        } else {
            ivBgSmall.setImageResource(DrawableIds.ic_head_cute);
        }
    }

    private void pickBackgroundImage() {
        // Opens the gallery for images only, with at most one pick returned directly, so the
        // result list holds at most one entry.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).isDisplayCamera(false).setImageEngine(GlideImageLoader.getInstance()).isDisplayCamera(false).setMaxSelectNum(1).isDirectReturnSingle(true).forResult(new OnResultCallbackListener() {
            @Override
            public void onResult(ArrayList result) {
                // An empty or null result leaves the saved image untouched; a usable path is
                // saved, shown in the thumbnail and announced with BgImageEvent so listeners
                // reload the background.
                if (result != null && result.size() > 0) {
                    String imagePath = ((LocalMedia) result.get(0)).getAvailablePath();
                    if (TextUtils.isEmpty(imagePath)) {
                        Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                    } else {
                        preferences.setMyBgImg(imagePath);
                        Glide.with(activity).load(imagePath).centerCrop().into(ivBgSmall);
                        EventBus.getDefault().post(new BgImageEvent());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * pickBackgroundImage runs only from onGranted; a denial just shows a toast.
     */
    private void checkPermissionAndPickImage() {
        PermissionRequester.requestStoragePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(activity, "没有权限");
            }

            @Override
            public void onGranted() {
                pickBackgroundImage();
            }
        });
    }

    /**
     * Visibility follows the saved preferences, not the switches, so it must run after the
     * preference is written, as onCheckedChanged does.
     */
    private void refreshQuotationViews() {
        if (preferences.isQuotationOn()) {
            llMyQuotation.setVisibility(View.VISIBLE);
        } else {
            llMyQuotation.setVisibility(View.GONE);
        }
        if (preferences.isMyQuotationOn()) {
            // With the custom quotation on but none saved, a fixed prompt appears in place of the
            // text.
            if (!TextUtils.isEmpty(preferences.getMyQuotation())) {
                tvMyQuotation.setText(preferences.getMyQuotation());
            } else {
                tvMyQuotation.setText("点击输入励志语");
            }
            llSetMyQuotation.setVisibility(View.VISIBLE);
        } else {
            llSetMyQuotation.setVisibility(View.GONE);
        }
    }

    private void refreshBgImageView() {
        if (preferences.isMyBgImgOn()) {
            llSetMyBgImg.setVisibility(View.VISIBLE);
        } else {
            llSetMyBgImg.setVisibility(View.GONE);
        }
    }


    public void showQuotationDialog() {
        // A null stored quotation is turned into an empty string so the dialog starts with a blank
        // field.
        String my_quotation = preferences.getMyQuotation();
        if (TextUtils.isEmpty(my_quotation)) {
            my_quotation = "";
        }
        new MaterialDialog.Builder(activity)
                .title("设置励志语录")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入内容", my_quotation, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input is rejected with a toast and nothing is saved; otherwise the
                        // text is stored, shown in the row and announced with QuotationEvent.
                        if (TextUtils.isEmpty(input.toString())) {
                            ToastUtils.show(activity, "请输入内容");
                            return;
                        }
                        preferences.setMyQuotation(input.toString());
                        tvMyQuotation.setText(input.toString());
                        EventBus.getDefault().post(new QuotationEvent());
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showVibrateDurationDialog() {
        new MaterialDialog.Builder(TimingSettingActivity.this)
                .title("震动时长")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .input("请输入震动时长（秒）", String.valueOf(preferences.getVibrateDuration()), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Values under 1 are refused, so typing 0 shows the toast and keeps the
                        // old duration, while typing 12 saves 12 seconds and updates the label.
                        if (Integer.parseInt(input.toString()) >= 1) {
                            preferences.setVibrateDuration(Integer.parseInt(input.toString()));
                            tvVibrateDuration.setText("震动" + input.toString() + "秒后停止");
                        } else {
                            ToastUtils.show(activity, "时长不能少于1秒钟");
                        }
                    }
                }).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch on the screen shares this listener, so the view id picks which preference
        // to update.
        int id = buttonView.getId();
        if (id == ViewIds.tgBtn_shake_screencut) {
            preferences.setShakeScreencutOn(isChecked);
            EventBus.getDefault().post(new ScreencutEvent());
        } else if (id == ViewIds.tgBtn_timeout_voice) {
            preferences.setTimeoutVoiceOn(isChecked);
        } else if (id == ViewIds.tgBtn_timeout_vibrate) {
            preferences.setTimeoutVibrateOn(isChecked);
            // The duration dialog appears only when vibration is turned on, not when it is turned
            // off.
            if (isChecked) {
                showVibrateDurationDialog();
            }
        } else if (id == ViewIds.tgBtn_float_window) {
            if (VipUtils.isNotVip()) {
                // Flips the switch back for users without access; CompoundButton does not
                // re-notify this listener while it is already dispatching, so this does not
                // recurse.
                switchFloatWindow.setChecked(!isChecked);
                VipUtils.showVipDialog(activity, null);
                return;
            }
            // If the window was on it is hidden; if off it is enabled only with overlay
            // permission, and started only while timing is active.
            if (floatWindowOn) {
                floatWindowOn = false;
                FloatWindowManager.getInstance().hideCallView();
            } else {
                if (FloatWindowManager.getInstance().hasOverlayPermission(this)) {
                    floatWindowOn = true;
                    if (TimingHelper.isTimingActive()) {
                        FloatWindowManager.getInstance().start(this);
                    }
                } else {
                    // Without overlay permission floatWindowOn stays false, so the switch below is
                    // reset to off and the user must toggle again after granting.
                    FloatWindowManager.getInstance().ensurePermission(this);
                }
            }
            // Forces the switch to the decided state and persists it, for example toggling on
            // without permission leaves both the switch and the stored flag off.
            switchFloatWindow.setChecked(floatWindowOn);
            preferences.setFloatWindowOn(floatWindowOn);
        } else if (id == ViewIds.tgBtn_quotation) {
            preferences.setQuotationOn(isChecked);
            refreshQuotationViews();
            EventBus.getDefault().post(new QuotationSwitchEvent());
        } else if (id == ViewIds.tgBtn_my_quotation) {
            if (VipUtils.isNotVip()) {
                // Both custom quotation and custom background reset their switch to off rather
                // than to the previous state, and nothing is saved.
                switchMyQuotation.setChecked(false);
                VipUtils.showVipTip(activity);
                return;
            }
            preferences.setMyQuotationOn(isChecked);
            refreshQuotationViews();
            EventBus.getDefault().post(new QuotationEvent());
        } else if (id == ViewIds.tgBtn_my_bg_img) {
            if (VipUtils.isNotVip()) {
                switchMyBgImg.setChecked(false);
                VipUtils.showVipTip(activity);
                return;
            }
            preferences.setMyBgImgOn(isChecked);
            refreshBgImageView();
            EventBus.getDefault().post(new BgImageEvent());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Order matters: the layout is inflated first, then views are bound and listeners attached,
     * then data is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_timing_setting);
        initViews();
        bindClickListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the screen; other items go to the base class.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
