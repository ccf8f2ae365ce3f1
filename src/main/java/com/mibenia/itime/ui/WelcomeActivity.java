/*
 * Launch screen that decides where the app opens. onCreate first handles the restart shortcut by
 * relaunching itself as a fresh task. Otherwise it sends reduced-use mode straight to
 * BoxMainLessActivity, and keeps showing the privacy dialogs until the user agrees. Only then does
 * it call initApp. initApp either seeds default data on an io thread behind a flipping loading
 * image and then opens the guide, or routes to the PIN screen, the box shortcut or the main tabs.
 * The three first-use flags in PreferenceManager choose what gets seeded and are cleared once
 * seeding ends; disposables holds that subscription until onDestroy.
 */
package com.mibenia.itime.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseApplication;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.box.BoxMainActivity;
import com.mibenia.itime.ui.box.BoxMainLessActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.AgreementLinks;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.view.viewflipper.FlippingImageView;

import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseNoActionBarActivity {

    private PreferenceManager prefManager;
    private LinearLayout loadingLayout;
    private TextView loadingText;

    private FlippingImageView loadingImage;
    private CompositeDisposable disposables;
    /**
     * Set true once initApp has settled on a route, whether seeding succeeded, failed or was not
     * needed.
     */
    private boolean initialized = false;

    private void initApp() {

        // Any one of the three flags means some default data is still missing, so the slower
        // seeding path with the loading view runs.
        if (prefManager.getIsfirstUse() || prefManager.getIsfirstHasNutMedal()
                || prefManager.getIsfirstHasItoday()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.startFlipping();
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    // The else-if chain gives the first-use flag precedence: it seeds all three
                    // sets, the nut-medal flag seeds types and medals, and the itoday flag seeds
                    // types only.
                    if (prefManager.getIsfirstUse()) {
                        //第一次使用,插入默认记录类型、坚果勋章和默认数据
                        BaseApplication.getInstance().insertDefaultTimeTypes();
                        BaseApplication.getInstance().insertDefaultNutMedals();
                        BaseApplication.getInstance().initDefaultRecordTypes();
                    } else if (prefManager.getIsfirstHasNutMedal()) {
                        //插入默认记录类型、坚果勋章
                        BaseApplication.getInstance().insertDefaultTimeTypes();
                        BaseApplication.getInstance().insertDefaultNutMedals();
                    } else if (prefManager.getIsfirstHasItoday()) {
                        BaseApplication.getInstance().insertDefaultTimeTypes();
                    }

                    // The flags are cleared on the io thread before emitting, so a later launch
                    // does not seed the same defaults a second time; onComplete clears them again
                    // on the main thread.
                    prefManager.setIsfirstUse(false);
                    prefManager.setIsfirstHasNutMedal(false);
                    prefManager.setIsfirstHasItoday(false);
                    emitter.onNext(0);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Holding the subscription lets onDestroy cancel delivery if the
                            // activity goes away while seeding is still running.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Integer integer) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed insert still clears the flags and opens the guide, so the
                            // user is not stuck on the loading screen and seeding is not retried
                            // on the next launch.
                            initialized = true;
                            prefManager.setIsfirstUse(false);
                            prefManager.setIsfirstHasNutMedal(false);
                            prefManager.setIsfirstHasItoday(false);
                            openNewGuide();
                        }

                        @Override
                        public void onComplete() {
                            prefManager.setIsfirstUse(false);
                            prefManager.setIsfirstHasNutMedal(false);
                            prefManager.setIsfirstHasItoday(false);
                            initialized = true;
                            openNewGuide();
                        }
                    });
        } else {
            initialized = true;
            // With nothing to seed, the PIN screen takes precedence over the box shortcut, which
            // takes precedence over the main tabs. Each route finishes this activity, so back does
            // not return to it.
            if (prefManager.getPinOpen()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                ActivityNavigator.navigate(this, CustomPinActivity.class, bundle);
                finish();
            } else if (isOpenBoxShortcut()) {
                BoxMainActivity.start(activity);
                finish();
            } else {
                ActivityNavigator.navigate(this, TabMainActivity.class, null);
                finish();
            }
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK drops the existing task so the app comes back from a single fresh
     * WelcomeActivity. The new intent carries no restart extra, so it does not relaunch again.
     */
    private void restartApp() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private boolean isOpenBoxShortcut() {
        // A missing extra reads as false, so a normal launcher start is never treated as the box
        // shortcut.
        return getIntent() != null && getIntent().getBooleanExtra("extra_open_box_shortcut", false);
    }

    private boolean isRestartAppShortcut() {
        return getIntent() != null && getIntent().getBooleanExtra("extra_restart_app_shortcut", false);
    }

    /**
     * Second-chance dialog shown after the privacy dialog is declined. It cannot be cancelled, so
     * one of its buttons must be pressed. Agreeing marks privacy as shown, starts analytics and
     * runs initApp. Declining sets use mode, which makes every later onCreate jump straight to
     * BoxMainLessActivity. The neutral button goes back to the full privacy dialog.
     */
    private void showUserAgreementDialog() {
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("您的信息仅用于为您提供服务，我们会坚决保障您的隐私信息安全。如果您仍不同意我们的用户协议和隐私政策，很遗憾我们将无法继续为您服务，你仍可以进入基本功能模式使用无需个人信息的业务功能。")
                .positiveText("同意")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        prefManager.setPrivacyShow(true);
                        BaseApplication.getInstance().initAnalytics();
                        initApp();
                        dialog.dismiss();
                    }
                }).negativeText("不同意")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        finish();
                        prefManager.setUseMode(true);
                        BoxMainLessActivity.start(activity);
                    }
                }).neutralText("查看完整协议")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showPrivacyDialog();
                    }
                }).cancelable(false)
                .show();
    }

    /**
     * Full privacy dialog with tappable service and privacy-policy links. Declining opens the
     * user-agreement dialog, and that dialog can lead back here, so the two alternate until the
     * user agrees or chooses basic mode. Agreeing marks privacy as shown so later launches go
     * directly to initApp.
     */
    private void showPrivacyDialog() {
        View privacyView = getLayoutInflater().inflate(Layouts.layout_privacy_statement, null);
        TextView tvService = privacyView.findViewById(ViewIds.tv_service);
        TextView tvPrivacy = privacyView.findViewById(ViewIds.tv_privacy);
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementLinks.openServiceAgreement(activity);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementLinks.openPrivacyPolicy(activity);
            }
        });
        new MaterialDialog.Builder(this)
                .customView(privacyView, false)
                .title("隐私政策")
                .positiveText("同意")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        prefManager.setPrivacyShow(true);
                        initApp();
                        BaseApplication.getInstance().initAnalytics();
                        dialog.dismiss();
                    }
                }).negativeText("不同意")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showUserAgreementDialog();
                    }
                }).canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * Reached only after seeding ends, whether it succeeded or failed.
     */
    private void openNewGuide() {
        NewGuideActivity.start(activity);
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        SystemBarsHelper.applyStatusBarColor(this, isFullScreen(), getThemeResId());
        // The restart check runs before prefManager and disposables exist, and it returns early.
        // That is why onDestroy has to tolerate a null disposables.
        if (isRestartAppShortcut()) {
            restartApp();
            return;
        }
        prefManager = new PreferenceManager(this);
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_welcome);
        loadingLayout = (LinearLayout) findViewById(ViewIds.ll_loading);
        loadingText = (TextView) findViewById(ViewIds.tv_loading);
        loadingImage = (FlippingImageView) findViewById(ViewIds.iv_loading);
        loadingText.setText("初始化中...");
        // Use mode is checked before privacy state, so someone who chose basic mode is never shown
        // the dialogs again.
        if (prefManager.getUseMode()) {
            BoxMainLessActivity.start(activity);
            finish();
        } else {
            if (prefManager.getPrivacyShow()) {
                initApp();
            } else {
                showPrivacyDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposables is null when onCreate returned early through the restart shortcut.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
