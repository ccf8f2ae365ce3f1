/*
 * Builds the settings screen from clickable rows. initViews finds the rows and wires five of them
 * to this fragment's onClick, which dispatches by view id. The other rows get their own listeners
 * that open a settings activity or restart the app. initEvents fills the version label from the
 * installed package info. Two dialogs cover contact details and a confirmation step before the app
 * store opens.
 */
package com.mibenia.itime.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.AboutActivity;
import com.mibenia.itime.ui.NewGuideActivity;
import com.mibenia.itime.ui.PermissionSettingActivity;
import com.mibenia.itime.ui.setting.ConvenienceSettingActivity;
import com.mibenia.itime.ui.setting.DataSettingActivity;
import com.mibenia.itime.ui.setting.FreeModuleSettingActivity;
import com.mibenia.itime.ui.setting.TimeTypeSettingActivity;
import com.mibenia.itime.ui.time.TimingSettingActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.AgreementLinks;
import com.mibenia.itime.utils.AppStoreUtils;

import app.res.Layouts;
import app.res.ViewIds;

public class SettingFragment extends BaseLazyFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private PreferenceManager settingPreferences;
    private View userGuideLayout;
    private View contactLayout;
    private View aboutLayout;
    private View checkUpdateLayout;
    private TextView versionText;
    private View privacyLayout;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * A dialog with a single close button that only dismisses it.
     */
    private void showContactDialog() {
        new MaterialDialog.Builder(getActivity())
                .title("联系我们")
                .content("你可以通过以下联系方式找到我\n\n微信：example_user\n邮箱：support@mail.example \n\n欢迎前来反馈问题；感谢你的支持~")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("关闭")
                .show();
    }

    /**
     * Asks for confirmation first; only the positive button opens the store page for this app's
     * own package name, and the negative button just dismisses.
     */
    private void showRateDialog() {
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("即将跳转到应用商店，是否确定？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        AppStoreUtils.openMarket(activity,activity.getPackageName());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_setting;
    }


    @Override
    public void initEvents() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 asks only for basic package info. A versionName of "1.2" shows as "v1.2"; if
            // the package lookup fails, the label shows a fixed unknown-version text instead.
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionText.setText("v"+pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("未知");
        }
    }

    @Override
    public void initViews() {
        settingPreferences = new PreferenceManager(getActivity());
        userGuideLayout = findView(ViewIds.ll_user_guide);
        contactLayout = findView(ViewIds.ll_contact);
        aboutLayout = findView(ViewIds.ll_about_itime);
        checkUpdateLayout = findView(ViewIds.ll_check_update);
        versionText = findView(ViewIds.tv_version);
        privacyLayout = findView(ViewIds.ll_privacy);
        // These five rows share the onClick below; the remaining rows use inline listeners.
        userGuideLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        findView(ViewIds.ll_permision_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingActivity.start(activity);
            }
        });

        findView(ViewIds.ll_timing_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, TimingSettingActivity.class,null);
            }
        });

        findView(ViewIds.ll_data_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSettingActivity.start(activity);
            }
        });

        findView(ViewIds.ll_time_type_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeTypeSettingActivity.start(activity);
            }
        });

        // 功能模块设置
        findView(ViewIds.ll_moudle_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeModuleSettingActivity.start(activity);
            }
        });

        findView(ViewIds.ll_convenience_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvenienceSettingActivity.start(activity);
            }
        });
        findView(ViewIds.ll_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the app: it starts the launcher activity with CLEAR_TOP and NEW_TASK,
                // then kills the current process so that the app comes back up in a fresh process.
                Intent intent =activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.getId();
    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view's id with each row id; a click from any other view
        // does nothing.
        if(v.getId()== ViewIds.ll_privacy){
            AgreementLinks.openPrivacyPolicy(getActivity());
        }else if (v.getId() == ViewIds.ll_user_guide) {
            NewGuideActivity.start(activity);
        } else if (v.getId() == ViewIds.ll_contact) {
            showContactDialog();
        } else if (v.getId() == ViewIds.ll_about_itime) {
            startActivity(AboutActivity.class);
        } else if (v.getId() == ViewIds.ll_check_update) {
            showRateDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
