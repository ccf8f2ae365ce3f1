/*
 * Shows a three-column grid of paid membership items and handles buying one or redeeming an
 * activation code. onCreate sets up the adapter over goodsItems and calls refreshVipState, which
 * either shows a lifetime-member notice or fetches the item list. Tapping an item opens the
 * channel dialog, and createOrder stores selectedItem and passes the server charge to
 * Pingpp.createPayment. The payment result comes back through onActivityResult, which maps the
 * item's member type to a code for grantVip; grantVip updates preferences and the session user and
 * posts UserStateChangedEvent. The activity is registered on EventBus from onCreate to onDestroy,
 * so that event reloads the state and FinishEvent closes the screen.
 */
package com.mibenia.itime.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.Charge;
import com.mibenia.itime.data.bean.GoodsInfo;
import com.mibenia.itime.data.bean.ItemInfo;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.VipUtils;
import com.pingplusplus.android.Pingpp;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.provider.VipItemProvider;

import me.drakeet.multitype.MultiTypeAdapter;

import user.AppInitializer;
import session.UserSession;

import app.cloud.model.PaymentApi;
import app.cloud.repo.VipRepository;

import dialog3.PayDialogFragment;

import app.net.ResponseObserver;

import app.event2.FinishEvent;
import app.event.UserStateChangedEvent;

import callback.ActiveCodeListener;

public class OpenVipActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView errorTip;
    private MultiTypeAdapter adapter;
    /**
     * Raw list shared with the adapter through setItems; loadGoods changes it in place and then
     * notifies, and the item click listener reads from it by position.
     */
    private List goodsItems = new ArrayList<>();
    private ActionBar actionBar;
    /**
     * Created in onCreate before refreshVipState runs; every network request on this screen goes
     * through it.
     */
    private PaymentApi vipRepository;
    /**
     * Item of the most recent order, set in createOrder and read in onActivityResult to decide
     * what the finished payment grants.
     */
    private ItemInfo selectedItem;

    /**
     * The argument is a code, not always a month count: 2 means lifetime (ten years are added, but
     * an empty expiry is stored), 7 and 15 are days, and 1, 3, 6 and 12 are months. For example,
     * code 3 with a stored expiry still ahead gives that expiry plus three months; with no expiry
     * it gives now plus three months.
     */
    private void grantVip(int months) {
        preferences.setVipMonths(months);
        preferences.setVipPurchaseDate(DateUtils.formatDateTime(new Date()));

        Calendar calendar;
        if (months == 2) { //终身
            calendar = calcVipExpireCalendar(Calendar.YEAR, 10);
        } else if (months == 3) { //3个月
            calendar = calcVipExpireCalendar(Calendar.MONTH, 3);
        } else if (months == 6) { //半年
            calendar = calcVipExpireCalendar(Calendar.MONTH, 6);
        } else if (months == 12) { //1年
            calendar = calcVipExpireCalendar(Calendar.YEAR, 1);
        } else if (months == 1) {    //1个月
            calendar = calcVipExpireCalendar(Calendar.MONTH, 1);
        } else if (months == 7) {    //1周
            calendar = calcVipExpireCalendar(Calendar.DATE, 7);
        } else if (months == 15) {    //半个月
            calendar = calcVipExpireCalendar(Calendar.DATE, 15);
        } else {
            calendar = Calendar.getInstance();
        }

        UserInfo user = UserSession.getUser();
        user.setVipType(1);
        if (months == 2) {
            // An empty expiry on a VIP user is what refreshVipState reads as lifetime, so this
            // write hides the item grid.
            user.setVipExpireTime("");
        } else {
            user.setVipExpireTime(DateUtils.formatDateTime(calendar.getTime()));
        }
        UserSession.saveUser(user);
        UserSession.setLoggedIn(true);

        ToastUtils.showToast(activity, "购买成功");
        // This activity's own subscriber receives the event and calls refreshVipState, so the
        // screen updates right after a purchase.
        EventBus.getDefault().post(new UserStateChangedEvent());
    }

    /**
     * Both buttons reuse the same item and differ only in the channel string that createOrder
     * writes onto it.
     */
    private void showPayDialog(ItemInfo item) {
        PayDialogFragment payDialogFragment = new PayDialogFragment();
        payDialogFragment.setListener(new PayDialogFragment.PayDialogListener() {
            @Override
            public void onWechatPay() {
                createOrder("wx", item);
            }

            @Override
            public void onAliPay() {
                createOrder("alipay", item);
            }
        });

        payDialogFragment.show(getFragmentManager(), "pay");
    }

    /**
     * Extends an unexpired membership from its current end, and otherwise extends from now.
     * Example: an expiry ten days ahead with MONTH and 1 gives that expiry plus one month; an
     * empty or past expiry gives now plus one month. A diffDay of zero or more counts as still
     * running.
     */
    private Calendar calcVipExpireCalendar(int field, int value) {
        Calendar vipCal = Calendar.getInstance();
        // Reads the expiry from the session user, so grantVip has to call this before it
        // overwrites vipExpireTime.
        String vipExpireTime = UserSession.getUser().getVipExpireTime();
        if(TextUtils.isEmpty(vipExpireTime)) {
            vipCal.add(field, value);
            return vipCal;
        } else {
            Date vipExpireTimeDate = DateUtils.parseDateTime(vipExpireTime);
            long diffDay = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(vipExpireTimeDate));
            if(diffDay < 0) {
                vipCal.add(field, value);
                return vipCal;
            } else {
                vipCal.setTime(vipExpireTimeDate);
                vipCal.add(field, value);
                return vipCal;
            }
        }

    }
    private void loadGoods(){
        // If the request fails, or the response is not a success, the error tip is shown with the
        // text that refreshVipState set just before this call.
        vipRepository.getChargeList().subscribe(new ResponseObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                errorTip.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean<GoodsInfo>) data, flag);
            }

            protected void handleResponse(ResponseBean<GoodsInfo> response, int flag) {

                if (response.isSuccess()) {
                    GoodsInfo goodsInfo = response.getData();
                    // Clearing first keeps repeated reloads, one for each UserStateChangedEvent,
                    // from duplicating items.
                    goodsItems.clear();
                    goodsItems.addAll(goodsInfo.getItemInfoList());
                    recyclerView.setVisibility(View.VISIBLE);
                    errorTip.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    errorTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The channel is set on the item itself, which is then sent as the order request. On success
     * the charge string goes to Pingpp.createPayment, which opens the payment flow; its outcome
     * returns through onActivityResult with Pingpp.REQUEST_CODE_PAYMENT. The progress dialog is
     * hidden as soon as that flow is launched.
     */
    private void createOrder(String channel, ItemInfo item) {
        this.selectedItem = item;
        showMessageDialog("支付中...", false);
        item.setPayChannel(channel);
        vipRepository.createPingPlusOrder(item).subscribe(new ResponseObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                hideDialog();
                ToastUtils.showToast(activity, "创建订单失败");
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean) data, flag);
            }

            protected void handleResponse(ResponseBean response, int flag) {
                if (response.isSuccess()) {
                    Charge charge = (Charge) response.getData();

                    Pingpp.createPayment(activity, charge.getCharge());

                    hideDialog();
                } else {
                    hideDialog();
                    ToastUtils.showToast(activity, "创建订单失败");
                }
            }
        });
    }

    /**
     * Logged-out users are sent to LoginActivity with a toast instead of opening this screen.
     */
    public static void start(Context context) {
        boolean login = UserSession.getUser().isUserLogin();
        if(login) {
            Intent intent = new Intent(context, OpenVipActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
            ToastUtils.showToast("请先登录");
        }
    }

    /**
     * A non-empty server message is shown on failure. Success shows a toast and calls
     * AppInitializer.init. The progress dialog is hidden on every path.
     */
    private void activateCode(String code) {
        showMessageDialog("会员激活中", false);
        vipRepository.exchangeActiveCode(code).subscribe(new ResponseObserver() {
            @Override
            protected void onFailed(AppException ae, int flag, int checkedId) {
                super.onFailed(ae, flag, checkedId);
                if (!TextUtils.isEmpty(ae.getMessage())) {
                    ToastUtils.showToast(ae.getMessage());
                }
                hideDialog();
            }

            @Override
            protected void onSuccess(Object data, int flag) {
                handleResponse((ResponseBean) data, flag);
            }

            protected void handleResponse(ResponseBean response, int flag) {
                if (response.isSuccess()) {
                    ToastUtils.showToast("恭喜你，激活成功！");
                    AppInitializer.init();
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    ToastUtils.showToast(response.getMsg());
                }
                hideDialog();
            }
        });
    }

    /**
     * The default failure text is set first, so a later load failure does not keep the lifetime
     * message from an earlier call. A VIP user with an empty expiry gets the notice and no request
     * is made.
     */
    private void refreshVipState() {
        errorTip.setText("加载失败，请稍后再试~");
        if(UserSession.getUser().isVip() && TextUtils.isEmpty(UserSession.getUser().getVipExpireTime())) { //终身
            errorTip.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorTip.setText("你已经是终身会员啦~");
        } else {
            loadGoods();
        }
    }

    /**
     * Membership is granted only when the request code is Ping++'s, the result is RESULT_OK and
     * pay_result equals "success". Member types map to grantVip codes: 1 to 7 days, 2 to 15 days,
     * 3 to one month, 4 to three, 5 to six, 6 to twelve, and 7 to lifetime code 2. Any other type
     * grants nothing. Every branch hides the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(TextUtils.equals("success", result)) {
                    //开通会员

                    switch (selectedItem.getMemberType()) {
                        case 1:
                            grantVip(7);
                            break;
                        case 2:
                            grantVip(15);
                            break;
                        case 3:
                            grantVip(1);
                            break;
                        case 4:
                            grantVip(3);
                            break;
                        case 5:
                            grantVip(6);
                            break;
                        case 6:
                            grantVip(12);
                            break;
                        case 7:
                            grantVip(2);
                            break;
                    }

                    hideDialog();
                } else {
                    ToastUtils.showToast(activity, "支付失败");
                    hideDialog();
                }
            } else {
                hideDialog();
            }
        } else {
            hideDialog();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before refreshVipState, so purchase and activation events that arrive while
        // this screen is alive reload it.
        EventBus.getDefault().register(this);
        vipRepository = new VipRepository();
        setContentView(Layouts.activity_pretty_open_vip);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("开通VIP");
        }
        recyclerView = findViewById(ViewIds.payCl);
        errorTip = findViewById(ViewIds.tv_error_tip);

        findViewById(ViewIds.tv_open_buy_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipUtils.showActivateDialog(activity, new ActiveCodeListener() {
                    @Override
                    public void onActivate(String activeCode) {
                        activateCode(activeCode);
                    }
                });
            }
        });

        findViewById(ViewIds.tv_user_buy_tip).setOnClickListener((view) -> {
            WebViewActivity.start(activity, "会员服务协议", "file:///android_asset/itime_vip_service.html");
        });

        // The grid shows three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MultiTypeAdapter();
        VipItemProvider vipItemProvider = new VipItemProvider();
        vipItemProvider.setListener(new VipItemProvider.VipItemClickListener() {
            @Override
            public void onVipItemClick(int position, ItemInfo item) {
                // The item is read again from goodsItems by position, and positions outside the
                // list are ignored.
                if(position >= 0 && position < goodsItems.size()) {
                   ItemInfo selectedItem = (ItemInfo)goodsItems.get(position);
                    showPayDialog(selectedItem);
                }
            }
        });
        adapter.register(ItemInfo.class, vipItemProvider);
        adapter.setItems(goodsItems);
        recyclerView.setAdapter(adapter);
        // Called only after the adapter is attached, because loadGoods notifies it when the data
        // arrives.
        refreshVipState();

        findViewById(ViewIds.tr_gao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title("高级功能")
                        .content("01、子分类\n" +
                                "02、学霸模式\n" +
                                "03、搜索\n" +
                                "04、统计分析\n" +
                                "05、待办\n" +
                                "06、自定义统计\n" +
                                "07、本地备份\n" +
                                "08、数据迁移or清除\n" +
                                "09、一键配色\n" +
                                "10、计时悬浮窗\n" +
                                "11、备注联想\n" +
                                "12、大聪明\n" +
                                "13、锁机\n" +
                                "14、周视图\n")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        });

        AppInitializer.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_open_vip, menu);
        MenuItem menuItem = menu.findItem(ViewIds.action_resume_buy);
        // The resume-purchase entry in the menu is always hidden.
        menuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_active) {
            WebViewActivity.start(activity, "免费领会员", "https://articles.example/free-vip");
        }
        // Returns false for the free-membership entry as well, after its page has been started.
        return false;
    }

    @Subscribe
    public void onEvent(UserStateChangedEvent event) {
        refreshVipState();
    }
}
