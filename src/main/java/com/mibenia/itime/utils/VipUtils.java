/*
 * Decides whether the current user has a valid membership or is still in a free trial, and shows
 * the dialogs that lead to the membership purchase screen. Membership comes from UserSession: a
 * logged-in member with empty expiry text counts as lifetime, and otherwise the expiry is turned
 * into days from now. The trial is measured by the recorded-day count in PreferenceManager, with a
 * basic limit of 7 and an advanced limit of 21. Many small alias methods route to these two
 * checks. Some dialogs also finish a widget host activity whenever they are dismissed.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.user.OpenVipActivity;
import com.mibenia.itime.widget.func.HomeWidgetActionActivity;
import com.mibenia.itime.widget.habit.HabitWidgetActionActivity;

import session.UserSession;
import callback.ActiveCodeListener;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.ToastUtils;

/**
 * 会员权限管理工具类 - 分级会员系统
 */
public abstract class VipUtils {
    
    /**
     * VIP功能操作回调接口
     */
    public interface VipActionCallback {
        void onConfirm(); // 点击确定/去开通
        void cancel();    // 点击取消
    }
    
    /**
     * 显示激活对话框
     */
    public static void showActivateDialog(final Context context, final ActiveCodeListener listener) {
        // inputRange(32, 32) limits the code to exactly 32 characters. The callback still checks
        // for empty text and shows a toast instead of calling the listener.
        new MaterialDialog.Builder(context)
                .title("激活会员")
                .inputRange(32, 32)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("请输入会员激活码", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            dialog.dismiss();
                            listener.onActivate(input.toString());
                        } else {
                            ToastUtils.show(context, "请输入激活码");
                        }
                    }
                }).negativeText("取消").show();
    }
    
    /**
     * 获取会员状态文本
     * @return 会员状态描述
     */
    public static String getVipStatusText() {
        UserInfo user = UserSession.getUserInfo();

        // Guests and logged-in non-members get the same trial text. Only a logged-in member
        // reaches the expiry check.
        if (!user.isUserLogin()) {
            return getTrialStatusText();
        }
        
        if (!user.isVip()) {
            // 非会员用户显示体验期状态
            return getTrialStatusText();
        } else {
            String vipExpireTime = user.getVipExpireTime();
            if (!TextUtils.isEmpty(vipExpireTime)) {
                Long millis = DateTextUtils.millisFromNow(DateUtils.parseDateTime(vipExpireTime));
                // A count of 0 still reads as 0 days left. Only a negative count is shown as
                // expired, which matches isVipValid.
                int days = DateTextUtils.millisToDays(millis);
                if (days < 0) {
                    return "会员：已到期";
                } else {
                    return "会员：剩余" + days + "天";
                }
            } else {
                return "终身会员";
            }
        }
    }
    
    /**
     * 检查会员是否有效
     * @return true-有效，false-无效
     */
    public static boolean isVipValid() {
        UserInfo user = UserSession.getUserInfo();

        // Checks run in the same order as in getVipStatusText, so the status text and this result
        // agree. Not logged in or not a member gives false, and an empty expiry gives true.
        if (!user.isUserLogin()) {
            return false;
        }
        
        if (!user.isVip()) {
            return false;
        }
        
        String vipExpireTime = user.getVipExpireTime();
        if (TextUtils.isEmpty(vipExpireTime)) {
            return true; // 终身会员
        }
        Long millis = DateTextUtils.millisFromNow(DateUtils.parseDateTime(vipExpireTime));
        int days = DateTextUtils.millisToDays(millis);
        // Membership stays valid through the day on which the count reaches 0.
        return days >= 0;
    }
    
    /**
     * 检查会员是否过期（未开通或已过期）
     * @return true-过期或未开通，false-有效
     */
    public static boolean isVipExpired() {
        return !isVipValid();
    }
    
    /**
     * 显示会员专享弹窗
     * @param context 上下文
     */
    public static void showVipOnlyDialog(final Context context) {
        // Confirm dismisses the dialog and opens the purchase screen, while cancel only dismisses
        // it. The dismiss listener is attached after show() and runs for either button or a back
        // press.
        new MaterialDialog.Builder(context)
                .title("会员专享")
                .content("该功能为会员专享功能，请先购买会员~")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // 跳转到开通会员页面
                        OpenVipActivity.start(context);
                    }
                })
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the dialog was shown from one of the three widget action
                        // activities, that activity is finished on dismiss, whichever way the
                        // dialog closed. Any other context is left running.
                        if (context instanceof WidgetActionActivity) {
                            ((WidgetActionActivity) context).finishAction();
                        }
                        else if (context instanceof HabitWidgetActionActivity) {
                            ((HabitWidgetActionActivity) context).finishActivity();
                        }
                        else if (context instanceof HomeWidgetActionActivity) {
                            ((HomeWidgetActionActivity) context).finishIfNotFinishing();
                        }
                    }
                });
    }


    /**
     * 显示高级功能弹窗
     * @param context 上下文
     * @param callback 操作回调
     */
    public static void showAdvancedDialog(final Context context, final VipActionCallback callback) {
        // Not cancelable, so only the two buttons close it, and a given callback hears onConfirm
        // or cancel.
        new MaterialDialog.Builder(context)
                .title("高级功能")
                .content("该功能是会员高级功能，你的体验期已结束；是否前往购买会员？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The purchase screen is started before onConfirm, so the callback runs
                        // after the launch has been requested.
                        OpenVipActivity.start(context);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                })
                .cancelable(false)
                .show();
    }




    /**
     * 显示会员专享弹窗
     * @param context 上下文
     */
    public static void showVipDialog(final Context context) {
        // Behaves like showVipOnlyDialog, including finishing widget action activities on dismiss,
        // but its text says the trial has ended.
        new MaterialDialog.Builder(context)
                .title("会员专享")
                .content("该功能为会员专享功能，你的体验期已结束，请先购买会员~")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        OpenVipActivity.start(context);

                    }
                })
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (context instanceof WidgetActionActivity) {
                            ((WidgetActionActivity) context).finishAction();
                        } else if (context instanceof HabitWidgetActionActivity) {
                            ((HabitWidgetActionActivity) context).finishActivity();
                        } else if (context instanceof HomeWidgetActionActivity) {
                            ((HomeWidgetActionActivity) context).finishIfNotFinishing();
                        }
                    }
                });
    }

    /**
     * 检查非会员是否已用完基础体验天数
     * @return true-非会员且记录天数已达7天，需要付费；false-可以使用
     */
    public static boolean canUseBasic() {
        // True means the user is blocked: a non-member with 7 or more recorded days. For example,
        // 6 days gives false, 7 gives true, and a valid member gives false at any count.
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
        int totalDays = preferenceManager.getTotalRecordDay();
        int trialThreshold = 7;
        
        return isVipExpired() && totalDays >= trialThreshold;
    }
    
    /**
     * 检查非会员是否已用完高级体验天数
     * @return true-非会员且记录天数已达21天，需要付费；false-可以使用
     */
    public static boolean canUseAdvanced() {
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
        int totalDays = preferenceManager.getTotalRecordDay();
        // From 7 to 20 recorded days a non-member is blocked from basic features but not from
        // advanced ones. At 21 both checks return true.
        int trialThreshold = 21;
        
        return isVipExpired() && totalDays >= trialThreshold;
    }

    
    /**
     * 获取体验期状态文本
     * @return 体验期状态描述
     */
    public static String getTrialStatusText() {
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
        int totalDays = preferenceManager.getTotalRecordDay();
        int trialThreshold = 7; // 体验期7天
        // Counts down from the basic limit only: 3 recorded days shows 4 left, and 7 or more shows
        // the trial as over. It ignores membership, so callers decide when to show it.
        int remainingDays = trialThreshold - totalDays;
        
        if (remainingDays > 0) {
            return "会员体验期剩余" + remainingDays + "天";
        } else {
            return "会员体验期已过";
        }
    }

    /**
     * 是否为有效会员
     */
    public static boolean isVip() {
        return isVipValid();
    }

    public static boolean isNotVip() {
        return !isVipValid();
    }

    /**
     * The member-only features below are blocked once a non-member has used up the basic trial
     * (see canUseBasic); a valid member is never blocked.
     */
    public static boolean needVip() {
        return canUseBasic();
    }

    public static boolean isVipRequired() {
        return canUseBasic();
    }

    public static boolean isLimited() {
        return canUseBasic();
    }

    public static boolean isVipLimited() {
        return canUseBasic();
    }

    /**
     * Sync follows the basic limit of 7, not the advanced limit.
     */
    public static boolean isSyncRestricted() {
        return canUseBasic();
    }

    /** Advanced features: blocked once a non-member has used up the advanced trial. */
    public static boolean isRestricted() {
        return canUseAdvanced();
    }

    /**
     * Passes a null callback, so confirming only opens the purchase screen.
     */
    public static void showRestrictedDialog(Context context) {
        showAdvancedDialog(context, null);
    }

    public static void showOpenVipDialog(Context context, VipActionCallback callback) {
        showAdvancedDialog(context, callback);
    }

    /**
     * Goes to the two-argument showVipTip, not to the one-argument showVipDialog, so no widget
     * activity is finished here.
     */
    public static void showVipDialog(Context context, VipActionCallback callback) {
        showVipTip(context, callback);
    }

    /**
     * This form routes to showVipOnlyDialog, which finishes widget action activities on dismiss;
     * the two-argument form below does not.
     */
    public static void showVipTip(Context context) {
        showVipOnlyDialog(context);
    }

    /**
     * 会员专享提示，确定后前往开通会员页面
     */
    public static void showVipTip(final Context context, final VipActionCallback callback) {
        // Left cancelable, so closing it with a back press calls neither onConfirm nor cancel.
        new MaterialDialog.Builder(context)
                .title("会员专享")
                .content("该功能为会员专享功能，请先购买会员~")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        OpenVipActivity.start(context);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                })
                .show();
    }

    /** 未登录用户的会员提示 */
    public static String getGuestTip() {
        // Does not check login, so a logged-in user also gets the trial countdown here.
        return getTrialStatusText();
    }

    /** 已登录用户的会员提示 */
    public static String getVipTip() {
        // getVipStatusText itself falls back to the trial text for guests and non-members.
        return getVipStatusText();
    }
}
