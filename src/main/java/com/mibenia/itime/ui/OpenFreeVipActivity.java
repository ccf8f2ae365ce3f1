/*
 * A screen where a signed-in user earns membership time by inviting friends with an eight-digit
 * code tied to this device. On creation it looks up this device's invitation record on the Bmob
 * backend, or creates and saves a new one, and then shows its code and counts. Entering a friend's
 * code marks this record, increments the friend's count and extends the user's membership by one
 * month, in that order. Redeeming turns unspent invitations into a single membership tier. Both
 * paths post events that this screen also subscribes to, so its user and counters refresh.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.utils.DateFormatter;
import device.DeviceInfo;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.InvitationBean;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.event.VipChangedEvent;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateParser;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the current user and this device's invitation record; most handlers need both to be loaded
 * first, and any handler that reads invitation before the startup query finishes gets null.
 */
public class OpenFreeVipActivity extends BaseActivity implements View.OnClickListener {

    private TextView freeVipButton;
    private TextView enterInviteButton;

    private TextView inviteNumText;
    private TextView getVipButton;
    private TextView inviteCodeText;
    private TextView goInviteButton;

    private MemoUserBean memoUser;
    private InvitationBean invitation;

    private View favorLayout;
    private TextView favorText;

    private ActionBar actionBar;

    /**
     * Left empty; all setup happens in onCreate.
     */
    protected void initData() {

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any query runs so that events posted by the redeem callbacks reach
        // this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_open_free_vip);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("邀请好友送会员");

        }

        favorLayout = findViewById(R.id.ll_favor);
        favorText = findViewById(R.id.tv_favor);
        freeVipButton = findViewById(R.id.tv_free);
        enterInviteButton = findViewById(R.id.tv_enter_invite);
        freeVipTipText = findViewById(R.id.tv_free_vip_tip_info);
        inviteNumText = findViewById(R.id.tv_invite_num);
        getVipButton = findViewById(R.id.tv_get);
        inviteCodeText = findViewById(R.id.tv_invite_code);
        goInviteButton = findViewById(R.id.tv_go_invite);
        goInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing only starts once the startup query has filled in an invitation that
                // carries a code.
                if (invitation != null && !TextUtils.isEmpty(invitation.getInviteCode())) {
                    ShareActivity.start(activity, invitation.getInviteCode());
                }
            }
        });

        // 活动期间内显示赠送会员入口
        Date freeVipStartDate = CalendarUtils.parseDate("2022-05-28");
        // daysFromToday gives an offset from today for each parsed bound. The promotion entry is
        // visible only while the start offset is zero or below and the end offset is zero or
        // above, so both bound days are included.
        int startDateCodeNow = CalendarUtils.daysFromToday(CalendarUtils.toCalendar(freeVipStartDate));

        Date freeVipEndDate = CalendarUtils.parseDate("2022-12-31");
        int endDateCodeNow = CalendarUtils.daysFromToday(CalendarUtils.toCalendar(freeVipEndDate));
        if (startDateCodeNow <= 0 && endDateCodeNow >= 0) {
            favorLayout.setVisibility(View.VISIBLE);
        } else {
            favorLayout.setVisibility(View.GONE);
        }

        favorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiveVipActivity.launch(activity);
            }
        });


        // The three buttons share this activity's onClick, which first checks that a user is
        // signed in.
        freeVipButton.setOnClickListener(this);
        enterInviteButton.setOnClickListener(this);
        getVipButton.setOnClickListener(this);

        //获取当前用户
        loadCurrentUser();

        // The tiers in this text match exchangeInviteReward, which spends the whole balance on one
        // tier in a single redemption. For example, a balance of 4 buys 6 months, uses 3 and
        // leaves 1, which is why the text asks users to redeem all at once.
        freeVipTipText.setText(Html.fromHtml("        邀请好友使用爱时间并完成填写邀请码即可兑换会员(好友获得1个月会员)<br><br>" +
                "邀请<b><font color='#ED6E6E'>1位</font></b>好友可兑换<b><font color='#ED6E6E'>1个月</font></b>会员<br>" +
                "邀请<b><font color='#ED6E6E'>2位</font></b>好友可兑换<b><font color='#ED6E6E'>3个月</font></b>会员<br>" +
                "邀请<b><font color='#ED6E6E'>3位</font></b>好友可兑换<b><font color='#ED6E6E'>6个月</font></b>会员<br>" +
                "邀请<b><font color='#ED6E6E'>5位</font></b>好友可兑换<b><font color='#ED6E6E'>12个月</font></b>会员<br>" +
                "邀请<b><font color='#ED6E6E'>8位</font></b>好友可兑换<b><font color='#ED6E6E'>终身</font></b>会员<br>" +
                "<br><font color='#ED6E6E'>提示：不要分次兑换哦，比如要兑换终身会员需要邀请8个后一次性兑换，而不是一个一个兑换</font>"));


        // Looks up the invitation record by the device string. With ascending createdAt and a
        // limit of 1, the oldest record wins if several share the same device.
        BmobQuery<InvitationBean> query = new BmobQuery<InvitationBean>();
        //查询deviceInfo都为该设备的
        query.addWhereEqualTo("deviceInfo", getDeviceCode());
        //按时间升序查询
        query.order("createdAt");
        //返回 1 条数据
        query.setLimit(1);
        //执行查询方法
        query.findObjects(new FindListener<InvitationBean>() {
            @Override
            public void done(List<InvitationBean> object, BmobException e) {
                if (e == null) {
                    if (object != null && object.size() > 0) {
                        invitation = object.get(0);
                        updateInviteInfo();
                    } else {
                        // No record yet for this device: a fresh one with a random code and zero
                        // counts is saved before the UI shows it. If the save fails, the screen
                        // closes.
                        invitation = createInvitation();
                        invitation.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    updateInviteInfo();
                                } else {
                                    ToastUtils.show(activity, "出错:" + e.getMessage());
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // A query error closes the screen, because every later action depends on
                    // invitation.
                    ToastUtils.show(activity, "出错:" + e.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Declared after onCreate but still a normal field; position in the class does not affect
     * initialization.
     */
    private TextView freeVipTipText;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VipChangedEvent event) {
        loadCurrentUser();
        updateInviteInfo();
    }

    @Subscribe
    public void onEvent(MemoDataEvent event) {
        loadCurrentUser();
        updateInviteInfo();
    }

    private void loadCurrentUser() {
        memoUser = BmobUser.getCurrentUser(MemoUserBean.class);
    }


    private void updateInviteInfo() {
        // Needs a non-null invitation.
        inviteCodeText.setText(invitation.getInviteCode());
        inviteNumText.setText("你目前已经邀请" + invitation.getInviteUserNum() + "人，已兑换" + invitation.getConsumeUserNum() + "人");

        // The button is disabled if either the local preference says a code was entered or the
        // server record already holds one. The preference covers the case where the record was
        // updated but a later step failed.
        if (preferences.isInviteCodeFilled() || !TextUtils.isEmpty(invitation.getInvitedCode())) {
            enterInviteButton.setEnabled(false);
            enterInviteButton.setText("已填写");
        } else {
            enterInviteButton.setEnabled(true);
            enterInviteButton.setText("填写");
        }
    }

    /**
     * 显示填写邀请码
     */
    private void showInviteCodeDialog() {
        // inputRange(8, 8) with numeric input matches the eight-digit codes made by
        // createInvitation.
        new MaterialDialog.Builder(activity)
                .title("邀请码")
                .inputRange(8, 8)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("请输入邀请码", "", new MaterialDialog.InputCallback() {

                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence inputText) {
                        if (!TextUtils.isEmpty(inputText)) {
                            // Rejects the user's own code before any network call is made.
                            if (!inputText.toString().equals(invitation.getInviteCode())) {//不能输入自己的
                                    BmobQuery<InvitationBean> query = new BmobQuery<InvitationBean>();
                                    //查询邀请码为输入值的
                                    query.addWhereEqualTo("inviteCode", inputText);
                                    //按时间降序查询
                                    query.order("-createdAt");
                                    //返回 1 条数据
                                    query.setLimit(1);
                                    //执行查询方法
                                    query.findObjects(new FindListener<InvitationBean>() {
                                        @Override
                                        public void done(List<InvitationBean> object, BmobException e) {
                                            if (e == null) {
                                                if (object != null && object.size() > 0) {
                                                    redeemInvitation(object);
                                                } else {
                                                    ToastUtils.show(activity, "邀请码错误");
                                                }
                                            } else {
                                                ToastUtils.show(activity, "出错:" + e.getMessage());
                                            }
                                        }
                                    });
                            } else {
                                ToastUtils.show(activity, "不可以自己邀请自己哦~");
                            }
                        } else {
                            ToastUtils.show(activity, "请输入邀请码");
                        }

                    }

                })
                .positiveText("确定")
                .negativeText("取消")
                .show();
    }


    private void redeemInvitation(List<InvitationBean> object) {
        // The inviter's record comes from the query. If it was created with the same device string
        // as this one, it is refused even when the codes differ.
        final InvitationBean invitation2 = object.get(0);
        if (invitation2.getDeviceInfo() != null && invitation2.getDeviceInfo().equals(getDeviceCode())) {
            ToastUtils.show(activity, "同个设备之间邀请不可以哦~");
        } else {
            // Links this record to the inviter's code and user. The inviter's count is only
            // incremented in memory here; it is saved in the second update.
            invitation.setInvitedCode(invitation2.getInviteCode());
            invitation.setMemoUser(memoUser);
            invitation2.setInviteUserNum(invitation2.getInviteUserNum() + 1);
            // The three saves are chained so that each runs only after the previous one succeeds.
            // If the inviter or user update fails, this record and the preference stay marked as
            // filled and only a toast is shown.
            invitation.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        preferences.setInviteCodeFilled(true);
                        invitation2.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e == null) {
                                    //用户获取一个月会员
                                    memoUser.setVipType(6);
                                    Calendar c = calcVipEndDate(Calendar.MONTH, 1);
                                    memoUser.setVipEndDate(DateFormatter.format(c.getTime()));

                                    memoUser.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e == null) {
                                                Toast.makeText(activity, "恭喜填写成功，获得1个月会员", Toast.LENGTH_SHORT).show();
                                                // Both events trigger this screen's own onEvent
                                                // handlers, which reload the user and redraw the
                                                // counters.
                                                EventBus.getDefault().post(new MemoDataEvent());
                                                EventBus.getDefault().post(new VipChangedEvent());
                                            } else {
                                                Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 将邀请的码兑换福利
     */
    private void exchangeInviteReward() {

        if (invitation != null) {
            // surplus is the number of invitations not yet spent. For example, 7 invited with 1
            // consumed gives 6, which falls in the 12-month branch, raises consume by 5 to 6 and
            // leaves a surplus of 1.
            int surplus = invitation.getInviteUserNum() - invitation.getConsumeUserNum();
            int consume = invitation.getConsumeUserNum();
            Calendar c;
            String tip;
            if (surplus > 0) {
                memoUser.setVipType(6);
                if (surplus == 1) {
                    c = calcVipEndDate(Calendar.MONTH, 1);
                    consume += 1;
                    tip = "恭喜兑换成功1个月会员";
                } else if (surplus == 2) {
                    c = calcVipEndDate(Calendar.MONTH, 3);
                    consume += 2;
                    tip = "恭喜兑换成功3个月会员";
                } else if (surplus < 5) {
                    c = calcVipEndDate(Calendar.MONTH, 6);
                    consume += 3;
                    tip = "恭喜兑换成功6个月会员";
                } else if (surplus < 8) {
                    c = calcVipEndDate(Calendar.MONTH, 12);
                    consume += 5;
                    tip = "恭喜兑换成功12个月会员";
                } else {
                    memoUser.setVipType(5);
                    c = calcVipEndDate(Calendar.YEAR, 10);
                    consume += 8;
                    tip = "恭喜兑换成功终身会员";
                }

                // The message is kept in a field so the nested callbacks can show it after both
                // saves succeed.
                exchangeMessage = tip;
                invitation.setConsumeUserNum(consume);
                invitation.setMemoUser(memoUser);
                // The tier's end date is copied to a final local so the anonymous callback can
                // capture it; it is written to the user only after the invitation update succeeds.
                final Calendar endDate = c;
                invitation.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            memoUser.setVipEndDate(DateFormatter.format(endDate.getTime()));

                            memoUser.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        showExchangeResult(exchangeMessage);
                                        EventBus.getDefault().post(new MemoDataEvent());
                                        EventBus.getDefault().post(new VipChangedEvent());
                                    } else {
                                        Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(activity, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                ToastUtils.show(activity, "不满足兑换条件哦~");
            }
        } else {
            ToastUtils.show(activity, "异常，请稍后再试（退出页面重进一下）~");
        }

    }

    /**
     * Last tier message from exchangeInviteReward, read in its success callback.
     */
    String exchangeMessage = "";


    /**
     * i is a Calendar field constant and amount the units to add. The start point is now, unless
     * the stored end date is today or later (daysFromToday not negative), in which case time is
     * added on top of it. For example, an end date still in the future plus MONTH 3 lands three
     * months after that date, while an expired one lands three months from now.
     */
    private Calendar calcVipEndDate(int i, int amount) {
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(this.memoUser.getVipEndDate())) {
            Date vipEndDateParse = DateParser.parse(this.memoUser.getVipEndDate());
            int endDateCodeNow = CalendarUtils.daysFromToday(CalendarUtils.toCalendar(vipEndDateParse));
            if (endDateCodeNow >= 0) {//会员未过期
                c.setTime(vipEndDateParse);
            }
        }

        c.add(i, amount);
        return c;
    }


    @Override
    public void onClick(View v) {
        // Without a signed-in user every button sends the user to login, since the redeem paths
        // write to memoUser.
        if (memoUser != null) {
            switch (v.getId()) {
                case R.id.tv_free:
                    //抽奖免费拿会员
                    LuckDrawFreeVipActivity.launch(this.activity);
                    break;
                case R.id.tv_get:
                    exchangeInviteReward();
                    break;
                case R.id.tv_enter_invite:
                    // Also checks the in-memory record, so a code already saved on the server
                    // cannot be entered twice from this screen.
                    if (TextUtils.isEmpty(invitation.getInvitedCode())) {
                        showInviteCodeDialog();
                    } else {
                        ToastUtils.show(activity, "你已填写过邀请码啦~");
                    }
                    break;

            }
        } else {
            LoginActivity.launch(this.activity);
            ToastUtils.show(activity, "请先登录");
        }
    }

    private InvitationBean createInvitation() {
        InvitationBean invitation = new InvitationBean();

        StringBuilder userIdStr = new StringBuilder();
        Random random = new Random();

        // Eight digits, each from 0 to 9, so leading zeros are kept as characters in the string.
        for (int i = 0; i < 8; i++) {
            int code = random.nextInt(10);
            userIdStr.append(code);
        }

        invitation.setInviteCode(userIdStr.toString());
        invitation.setDeviceInfo(getDeviceCode());
        invitation.setInviteUserNum(0);
        invitation.setConsumeUserNum(0);
        return invitation;
    }

    private String getDeviceCode() {
        // The brand, model and OS version are joined into one string. It is the lookup key for
        // this device's record and also the value compared in the same-device check.
        return DeviceInfo.getBrand() + DeviceInfo.getModel() + DeviceInfo.getOsVersion();
    }

    /**
     * 显示兑换结果
     */
    public void showExchangeResult(String tip) {
        // The dialog cannot be cancelled by back or an outside tap; only the button closes it.
        new MaterialDialog.Builder(activity)
                .title("兑换成功")
                .content(tip)
                .positiveText("知道啦~")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }
}
