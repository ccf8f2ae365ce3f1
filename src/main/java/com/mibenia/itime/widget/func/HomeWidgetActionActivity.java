/*
 * Turns a home-widget tap into navigation. The activity has no UI of its own: it reads the
 * "actionType" and "boxFunType" extras, opens the matching screen and finishes itself. Only
 * actionType 0 is acted on, and any other value, or a missing boxFunType, just finishes. Several
 * targets are gated by VipUtils.canUseBasic(). When that returns true a dialog is shown and the
 * activity is left open to host it; otherwise the target screen starts and the activity finishes.
 */
package com.mibenia.itime.widget.func;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.born.BornMainActivity;
import com.mibenia.itime.ui.box.BoxMainActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.habit.HabitMainActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.lock.LockPhoneActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.zenrinex.ZenrinexGridMainActivity;
import com.mibenia.itime.ui.soup.SoupActivity;
import com.mibenia.itime.ui.think.ThinkRichMainActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.VipUtils;

import com.mibenia.itime.utils.ToastUtils;

import session.UserSession;

/**
 * 处理桌面组件点击事件
 */
public class HomeWidgetActionActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before dispatch, and used as the context for every launch, toast and
     * dialog.
     */
    private Context context;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed may already have finished the activity, so the guarded call avoids a
        // second finish().
        finishIfNotFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every version except API 26; on that version the orientation is
        // left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        }
        context = this;
        // The three steps run in this order: initState, initViews, then handleWidgetAction.
        initState();
        initViews();
        handleWidgetAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty hooks, protected so a subclass can fill them in; both run before the action is
     * handled.
     */
    protected void initState() {

    }

    protected void initViews() {

    }

    /**
     * 处理跳转
     */
    protected void handleWidgetAction() {
        // Dispatch happens during onCreate, so the target screen is started while this activity is
        // still being created.
        dispatchAction();
    }

    private void dispatchAction() {
        // Only the constructor runs here; the instance is not kept.
        new PreferenceManager(context);
        // Both extras default to -1 when absent, which leads to the finish-only branches.
        int type = getIntent().getIntExtra("actionType", -1);
        int boxFunType = getIntent().getIntExtra("boxFunType", -1);
        switch (type) {
            case 0:// 功能桌面
                if (boxFunType != -1) {
                    switch (boxFunType) {
                        case 0:
                            // Cases without a VIP check, such as this one, always launch and then
                            // finish.
                            BoxMainActivity.start(context);
                            finishIfNotFinishing();
                            break;
                        case 1: // 纪念日
                            // When canUseBasic() is true, the dialog is shown and finish is not
                            // called, so the activity stays open while the dialog is up. Only the
                            // other path finishes it.
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showVipDialog(context);
                            } else {
                                BrataNixListActivity.start(context,false);
                                finishIfNotFinishing();
                            }
                            break;
                        case 2: // 速记
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showVipDialog(context);
                            } else {
                                NoteListActivity.launch(context);
                                finishIfNotFinishing();
                            }
                            break;
                        case 3: // 好习惯
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showVipDialog(context);
                            } else {
                                HabitMainActivity.start(context);
                                finishIfNotFinishing();
                            }
                            break;
                        case 4:
                            ActivityNavigator.startActivity(context, ZenrinexGridMainActivity.class, null);
                            finishIfNotFinishing();
                            break;
                        case 6:
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showVipDialog(context);
                            } else {
                                ActivityNavigator.startActivity(context, LoveTodayActivity.class, null);
                                finishIfNotFinishing();
                            }
                            break;
                        case 7: // 周
                            // Cases 7 and 8 reuse WidgetActionActivity with third argument 4 and
                            // 5; for example, boxFunType 8 calls launch(context, null, 5).
                            WidgetActionActivity.launch(context, null, 4);
                            finishIfNotFinishing();
                            break;
                        case 8: // 年
                            WidgetActionActivity.launch(context, null, 5);
                            finishIfNotFinishing();
                            break;
                        // Case order does not matter to the switch. Value 9 has no case and falls
                        // to default.
                        case 5: // 挂钟
                            FlipClockActivity.launch(context);
                            finishIfNotFinishing();
                            break;
                        case 10:
                            // Without a login, the login screen opens and a toast asks the user to
                            // log in; either way this activity finishes.
                            if (UserSession.getInstance().isUserLogin()) {
                                MorningAnalysisActivity.start(context);
                            } else {
                                LoginActivity.launch(context);
                                ToastUtils.show(context, "请先登录");
                            }
                            finishIfNotFinishing();
                            break;
                        case 11:
                            if (VipUtils.canUseBasic()) {
                                // Unlike the plain VIP dialog, this one receives a callback, and
                                // both confirm and cancel finish the activity.
                                VipUtils.showAdvancedDialog(context, new VipUtils.VipActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        finishIfNotFinishing();
                                    }
                                    @Override
                                    public void cancel() {
                                        finishIfNotFinishing();
                                    }
                                });
                            } else {
                                LockPhoneActivity.start(context);
                                finishIfNotFinishing();
                            }
                            break;
                        case 12:
                            if (VipUtils.canUseBasic()) {
                                VipUtils.showVipDialog(context);
                            } else {
                                BornMainActivity.start(context);
                                finishIfNotFinishing();
                            }
                            break;
                        case 13:
                            if (VipUtils.canUseBasic()) {
                                // Same gate as case 11: the dialog's callback finishes the
                                // activity on either choice.
                                VipUtils.showAdvancedDialog(context, new VipUtils.VipActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        finishIfNotFinishing();
                                    }
                                    @Override
                                    public void cancel() {
                                        finishIfNotFinishing();
                                    }
                                });
                            } else {
                                RealTodoMainActivity.start(context);
                                finishIfNotFinishing();
                            }
                            break;
                        case 14:
                            // 每日一句
                            SoupActivity.start(context);
                            finishIfNotFinishing();
                            break;
                        case 15:
                            // 说说
                            ThinkRichMainActivity.start(context);
                            finishIfNotFinishing();
                            break;
                        // Unlisted function types, such as 9 or anything above 15, finish without
                        // opening a screen.
                        default:
                            finishIfNotFinishing();
                            break;
                    }
                } else {
                    finishIfNotFinishing();
                }
                break;
            default:
                finishIfNotFinishing();
                break;
        }
    }

    /**
     * Calling this more than once does nothing after the first finish, since isFinishing() is then
     * true.
     */
    public void finishIfNotFinishing() {
        if (!isFinishing()) {
            this.finish();
        }
    }
}
