/*
 * Drives the account screens under Robolectric: password and SMS-code sign-in, the user centre,
 * profile edits, membership purchase and activation, lucky draws, and session expiry. The helpers
 * open an activity through its full start-up, type into fields, click, and then drain the main
 * looper, so toasts and posted callbacks exist before each assertion. Every test starts from a
 * cleared UserSession, the static state that all these screens read and write. Io-scheduler work
 * runs on the calling thread, so each request finishes inside the click that sends it. SMS codes
 * are read back from the newest log entries under the tag SmsStandIn.
 */
package com.mibenia.itime.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.LuckDrawFreeVipActivity;
import com.mibenia.itime.ui.LuckyDrawActivity;
import com.mibenia.itime.utils.VipUtils;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.res.ViewIds;
import com.mibenia.itime.view.WheelSurfView;
import com.mibenia.itime.view.lottery.LotteryView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import session.UserSession;

/** Account and membership jobs, against the account API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Requests run on the io scheduler; here on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Cleared before each test so that no test inherits a signed-in user or token from the one
        // before it; the tests that assert a signed-out start depend on this.
        UserSession.clear();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline override does not leak into other test
        // classes run in the same process.
        RxJavaPlugins.reset();
    }

    /**
     * Runs every task queued on the main looper; without it, toasts and results posted by the code
     * under test would not yet exist when a test checks them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle afterwards lets
     * work posted during start-up finish.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent()).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click is needed because handlers post their results; with the trampoline
     * scheduler the request itself has already finished by the time idle() returns.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Signs in through the real login screen and returns the token the session then holds. The
     * caption and isFinishing checks make a failed sign-in stop the calling test here rather than
     * at a later, less obvious assertion.
     */
    private static String signIn(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(ViewIds.btn_login)).getText().toString());
        assertEquals("注册", ((TextView) login.findViewById(ViewIds.btn_registor)).getText().toString());
        ((CheckBox) login.findViewById(ViewIds.cb_privacy)).setChecked(true);
        type(login, ViewIds.et_name, account);
        type(login, ViewIds.et_password, password);
        click(login, ViewIds.btn_login);
        assertTrue(login.isFinishing());
        return UserSession.getToken();
    }

    @Test
    public void signInWithPassword() {
        LoginActivity login = open(LoginActivity.class);
        // The password field hides what is typed.
        int passwordType = ((EditText) login.findViewById(ViewIds.et_password)).getInputType();
        // Only the variation bits are compared: a text field with the password variation has input
        // type 0x1 | 0x80 = 0x81, and masking with TYPE_MASK_VARIATION (0xff0) leaves 0x80, the
        // TYPE_TEXT_VARIATION_PASSWORD value.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, passwordType & InputType.TYPE_MASK_VARIATION);
        ((CheckBox) login.findViewById(ViewIds.cb_privacy)).setChecked(true);
        click(login, ViewIds.btn_login);
        // Empty fields are checked in order, account first and then password, and neither refusal
        // signs anyone in.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, ViewIds.et_name, "ann@mail.example");
        click(login, ViewIds.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getUser().isUserLogin());

        type(login, ViewIds.et_password, "secret1");
        click(login, ViewIds.btn_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getUser().isUserLogin());
        assertEquals("ann@mail.example", UserSession.getUser().getAccount());
        // A newly signed-in account has no valid membership.
        assertFalse(VipUtils.isVipValid());
    }

    @Test
    public void signInByCode() {
        LoginByCodeActivity login = open(LoginByCodeActivity.class);
        // On this screen the view with id btn_registor carries the 登录 caption and submits the
        // sign-in.
        assertEquals("登录", ((TextView) login.findViewById(ViewIds.btn_registor)).getText().toString());
        ((CheckBox) login.findViewById(ViewIds.cb_privacy)).setChecked(true);
        click(login, ViewIds.btn_registor);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(login, ViewIds.et_name, "13800000001");
        click(login, ViewIds.tv_get_code);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SmsStandIn");
        // Each log entry reads "<phone>: <code>", so stripping the phone prefix from the newest
        // entry leaves the code that was sent.
        String code = sms.get(sms.size() - 1).msg.replace("13800000001: ", "");

        click(login, ViewIds.btn_registor);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the one sent: if the sent code is 000000 it types 111111,
        // otherwise 000000, so this attempt must be refused.
        type(login, ViewIds.codeEdt, "000000".equals(code) ? "111111" : "000000");
        click(login, ViewIds.btn_registor);
        assertFalse(UserSession.getUser().isUserLogin());

        // A new code is requested and the newest log entry read again, so the code typed is the
        // one just sent.
        click(login, ViewIds.tv_get_code);
        sms = ShadowLog.getLogsForTag("SmsStandIn");
        type(login, ViewIds.codeEdt, sms.get(sms.size() - 1).msg.replace("13800000001: ", ""));
        click(login, ViewIds.btn_registor);
        assertTrue(UserSession.getUser().isUserLogin());
        assertEquals("13800000001", UserSession.getUser().getAccount());
        assertFalse(UserSession.getUser().isVip());
    }

    @Test
    public void userCentreShowsTheSignedInName() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment centre = UserCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        idle();
        TextView name = centre.getView().findViewById(ViewIds.tv_name);
        assertEquals("未登录", name.getText().toString());

        centre.getView().findViewById(ViewIds.ll_login).performClick();
        // The row only starts LoginActivity; the sign-in is then done on a separate screen, and
        // the fragment's existing name view must show the account afterwards without the fragment
        // being rebuilt.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        signIn("hana@mail.example", "pw");
        assertEquals("hana@mail.example", name.getText().toString());
    }

    @Test
    public void userInfoChangePasswordBindPhoneSignOut() {
        signIn("bob", "pw-old");
        UserInfoDetailActivity info = open(UserInfoDetailActivity.class);
        assertEquals("bob", ((TextView) info.findViewById(ViewIds.tv_username)).getText().toString());

        // Change the password: the screen the row opens, then sign in again with the new one.
        click(info, ViewIds.ll_change_password);
        // The password screen is built from the intent the row started, so any extras the row put
        // into it reach the screen.
        Intent next = shadowOf(info).getNextStartedActivity();
        ChangePasswordV2Activity change = Robolectric.buildActivity(ChangePasswordV2Activity.class, next).setup().get();
        type(change, ViewIds.et_new_password, "pw-new");
        type(change, ViewIds.et_re_password, "pw-new");
        click(change, ViewIds.btn_registor);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Bind a phone with the code the stand-in "sent".
        BindMobileActivity bind = open(BindMobileActivity.class);
        type(bind, ViewIds.et_name, "13900000002");
        click(bind, ViewIds.tv_get_code);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SmsStandIn");
        type(bind, ViewIds.codeEdt, sms.get(sms.size() - 1).msg.replace("13900000002: ", ""));
        click(bind, ViewIds.btn_registor);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", UserSession.getUser().getMobilePhoneNumber());

        // Sign out.
        click(info, ViewIds.btn_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Only the confirmation dialog's positive button signs out; idle() runs what that click
        // posts.
        idle();
        assertFalse(UserSession.getUser().isUserLogin());

        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(ViewIds.cb_privacy)).setChecked(true);
        type(login, ViewIds.et_name, "bob");
        type(login, ViewIds.et_password, "pw-old");
        click(login, ViewIds.btn_login);
        // After the change the old password no longer signs in, and the new one does.
        assertFalse(UserSession.getUser().isUserLogin());
        type(login, ViewIds.et_password, "pw-new");
        click(login, ViewIds.btn_login);
        assertTrue(UserSession.getUser().isUserLogin());
    }

    @Test
    public void payingForMembershipFails() {
        signIn("carl", "pw");
        OpenVipActivity vip = open(OpenVipActivity.class);
        RecyclerView list = vip.findViewById(ViewIds.payCl);
        // Measuring and laying out creates the view holders; before layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(7, list.getAdapter().getItemCount());

        // Position 2 is the third of the seven plans; clicking it opens the dialog of payment
        // channels.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ali).performClick();
        idle();
        // Choosing the channel starts the payment screen for a result; the test runs that screen
        // with the same intent and passes its result code and data back to the membership screen,
        // which turns the failure into the 支付失败 toast.
        ShadowActivity.IntentForResult pay = shadowOf(vip).getNextStartedActivityForResult();
        assertNotNull(pay);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        shadowOf(vip).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getUser().isVip());
        assertFalse(VipUtils.isVipValid());
    }

    @Test
    public void activationCodeRefused() {
        signIn("dora", "pw");
        OpenVipActivity vip = open(OpenVipActivity.class);
        click(vip, ViewIds.tv_open_buy_code);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A 32-character code that the activation request refuses.
        dialog.getInputEditText().setText("0123456789abcdef0123456789abcdef");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(VipUtils.isVipValid());
    }

    @Test
    public void vipOnlyFunctionRefused() {
        signIn("emma", "pw");
        UserInfoDetailActivity info = open(UserInfoDetailActivity.class);
        click(info, ViewIds.ll_head);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A member-only function opens a dialog titled 会员专享 whose positive button leads to the
        // membership purchase screen.
        assertEquals("会员专享", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void luckyDrawsNeverGrantMembership() {
        signIn("finn", "pw");
        LuckyDrawActivity scratch = open(LuckyDrawActivity.class);
        ((LotteryView) scratch.findViewById(ViewIds.lottery_view)).getLotterInfo();
        // Finishing the scratch card makes the tip view visible.
        scratch.onScratchComplete();
        assertEquals(View.VISIBLE, scratch.findViewById(ViewIds.tv_tip1).getVisibility());

        LuckDrawFreeVipActivity wheel = open(LuckDrawFreeVipActivity.class);
        ((WheelSurfView) wheel.findViewById(com.mibenia.itime.R.id.wsv)).startRotate(1);
        // Advances the main looper's clock by ten seconds so the wheel's rotation can finish and
        // post its result text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(((TextView) wheel.findViewById(com.mibenia.itime.R.id.tv_result)).getText().toString().isEmpty());
        assertFalse(VipUtils.isVipValid());
    }

    @Test
    public void expiredTokenSignsOut() {
        signIn("gina", "pw");
        // Replaces the valid token with one the server refuses; the next request made with it, the
        // phone binding below, signs the user out and empties the stored token.
        UserSession.saveToken("token-past-its-lifetime");
        BindMobileV2Activity bind = open(BindMobileV2Activity.class);
        type(bind, ViewIds.et_name, "13700000003");
        click(bind, ViewIds.btn_registor);
        assertFalse(UserSession.getUser().isUserLogin());
        assertEquals("", UserSession.getToken());
    }

    /** What a new process sees: UserSession's user not yet read from the settings. */
    private static void restart() throws Exception {
        // The field is static, which is why set is called with a null receiver; renaming it in
        // UserSession makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field user = UserSession.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
    }

    @Test
    public void nicknameAndPasswordKeptOverARestart() throws Exception {
        signIn("ivy", "pw");
        UserInfoDetailActivity info = open(UserInfoDetailActivity.class);
        type(info, ViewIds.et_nickname, "小艾");
        // Saving goes through the options menu item, not a button.
        shadowOf(info).clickMenuItem(ViewIds.action_save);
        idle();
        assertEquals("用户信息更新成功", ShadowToast.getTextOfLatestToast());

        // After the reset, the nickname can only come from what was written to the settings before
        // it.
        restart();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment centre = UserCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        idle();
        assertEquals("小艾", ((TextView) centre.getView().findViewById(ViewIds.tv_name)).getText().toString());
        // 重新登录 signs in again with the password kept
        click(open(UserInfoDetailActivity.class), ViewIds.btn_login);
        // The detail screen was opened after the reset, so this toast shows that the password kept
        // in the settings still signs in.
        assertEquals("重新登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutWhenStartedAfterFiveIdleDays() throws Exception {
        ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(ViewIds.cb_privacy)).setChecked(true);
        type(login.get(), ViewIds.et_name, "kim");
        type(login.get(), ViewIds.et_password, "pw");
        click(login.get(), ViewIds.btn_login);
        // Pausing and stopping the activity records the last active time, which must then lie
        // within one minute of the current clock.
        login.pause().stop(); // the app goes to the background
        long idleSince = UserSession.getLastActiveTime();
        assertTrue(Math.abs(System.currentTimeMillis() - idleSince) < 60_000);

        // started again: a day after the background nothing changes; six days after, signed out
        SharedPreferences settings = new PreferenceManager(RuntimeEnvironment.getApplication()).getPreferences();
        // 86,400,000 ms is one day, so the stored time is pushed one day back; calling the
        // application's onCreate again reruns its start-up check, which keeps the user signed in.
        settings.edit().putLong("last_active_time", idleSince - 86_400_000L).commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(UserSession.getUser().isUserLogin());
        // Six days back, 518,400,000 ms, the same start-up check signs the user out.
        settings.edit().putLong("last_active_time", idleSince - 6 * 86_400_000L).commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(UserSession.getUser().isUserLogin());
    }
}
