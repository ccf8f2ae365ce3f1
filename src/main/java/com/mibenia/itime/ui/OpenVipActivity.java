/*
 * Shows the membership products and turns a completed payment or a redeemed activation code into a
 * new VIP end date on the signed-in Bmob user. onCreate sets up the product grid and the code
 * button, then loadUserState either shows the lifetime-member notice (vip type 5) or posts to the
 * product list endpoint to fill productList. Tapping a product opens a channel dialog, createOrder
 * requests a charge and hands it to Pingpp, and onActivityResult maps the paid product's member
 * type to a duration code for grantVip. Redeeming a code queries ActivationBean, binds it to the
 * user, then calls grantVip with the code's type. grantVip saves the user and posts MemoDataEvent,
 * which makes this screen reload its state.
 */
package com.mibenia.itime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateFormatter;
import device.DeviceInfo;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.ActivationBean;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.bean.pay.ChargeCallback;
import com.mibenia.itime.bean.pay.ChargeResponse;
import com.mibenia.itime.bean.pay.PayCharge;
import com.mibenia.itime.bean.pay.PayProduct;
import com.mibenia.itime.bean.pay.ProductListData;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.event.VipChangedEvent;
import com.mibenia.itime.provider.ProductPicker;
import com.mibenia.itime.ui.dialog.PayChannelDialog;
import com.mibenia.itime.utils.ApiUrls;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.DateParser;
import com.mibenia.itime.utils.FeatureGateUtils;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenVipActivity extends BaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private MultiTypeAdapter adapter;
    /**
     * Given to the adapter through setItems, so loadProducts refills this same list in place and
     * notifies the adapter rather than replacing the list.
     */
    private List<PayProduct> productList = new ArrayList<>();
    private RecyclerView payRecyclerView;
    /**
     * Current user as read by loadUserState; null means signed out, which sends product taps to
     * login, and grantVip after a payment writes to this object.
     */
    private MemoUserBean memoUser;
    private TextView errorTipView;
    /**
     * Set by createOrder and read back in onActivityResult to decide how much membership the
     * completed payment grants.
     */
    private PayProduct selectedProduct;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
    }


    @Override
    protected void initData() {

    }

    /**
     * Counting starts from the stored VIP end date when CalendarUtils.dayDifference of its start
     * of day is zero or more, otherwise from now, and the amount is added to that. Example: if the
     * stored date passes the check, MONTH +1 gives the stored date plus one month; if not, now
     * plus one month. Reads the field memoUser, not the user passed to grantVip.
     */
    private Calendar getCalendarAfter(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(memoUser.getVipEndDate())) {
            Date endDate = DateParser.parse(memoUser.getVipEndDate());
            int dayDifference = CalendarUtils.dayDifference(CalendarUtils.startOfDay(endDate));
            if (dayDifference >= 0) {
                calendar.setTime(endDate);
            }
        }
        calendar.add(field, amount);
        return calendar;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, OpenVipActivity.class));
    }

    /**
     * Maps a duration code to a vip type and end date, then saves the user. Code 2 gives type 5
     * and ten years; 3, 6 and 12 give that many months, 1 one month and 7 seven days, all type 6;
     * any other code keeps type 6 with the end date set to now. On success, codes 7 and 1 record
     * today as the last activation date that isActivationAllowed checks, and MemoDataEvent makes
     * listeners reload; dismissLoading runs in both outcomes.
     */
    private void grantVip(MemoUserBean memoUser, final int months) {
        memoUser.setVipType(6);
        Calendar calendar;
        if (months == 2) {
            memoUser.setVipType(5);
            calendar = getCalendarAfter(Calendar.YEAR, 10);
        } else if (months == 3) {
            calendar = getCalendarAfter(Calendar.MONTH, 3);
        } else if (months == 6) {
            calendar = getCalendarAfter(Calendar.MONTH, 6);
        } else if (months == 12) {
            calendar = getCalendarAfter(Calendar.YEAR, 1);
        } else if (months == 1) {
            calendar = getCalendarAfter(Calendar.MONTH, 1);
        } else if (months == 7) {
            calendar = getCalendarAfter(Calendar.DAY_OF_MONTH, 7);
        } else {
            calendar = Calendar.getInstance();
        }
        // The end date is stored as formatted text, which getCalendarAfter later reads back
        // through DateParser.
        memoUser.setVipEndDate(DateFormatter.formatDate(calendar.getTime()));
        memoUser.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    if (months == 7 || months == 1) {
                        Calendar calendar = Calendar.getInstance();
                        preferences.setLastActivationDate(DateFormatter.convert(calendar.getTime()));
                    }
                    ToastUtils.show(AppContext.getContext(), "恭喜你，购买成功！");
                    EventBus.getDefault().post(new MemoDataEvent());
                } else {
                    ToastUtils.show(AppContext.getContext(), "出错：" + e.getMessage());
                }
                dismissLoading();
            }
        });
    }

    /**
     * The channel code picked in the dialog goes to createOrder together with the product.
     */
    private void showPayChannelDialog(final PayProduct product) {
        PayChannelDialog payChannelDialog = new PayChannelDialog();
        payChannelDialog.setPayChannelListener(new PayChannelDialog.PayChannelListener() {
            @Override
            public void onAlipay() {
                createOrder("alipay", product);
            }

            @Override
            public void onWechat() {
                createOrder("wx", product);
            }
        });
        payChannelDialog.show(getFragmentManager(), "pay");
    }

    /**
     * 使用激活码开通vip
     *
     * @param activationCode 激活码
     */
    private void redeemActivationCode(String activationCode) {
        // A signed-in user with an objectId is required because a redeemed code is bound to that
        // user.
        final MemoUserBean currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
        if (currentUser == null || TextUtils.isEmpty(currentUser.getObjectId())) {
            ToastUtils.show(AppContext.getContext(), "请退出账号后，重新登录！");
            return;
        }
        showLoading("会员激活中", false);
        BmobQuery<ActivationBean> query = new BmobQuery<ActivationBean>();
        // Only the oldest record with this code is used, so duplicate codes resolve to the first
        // one created.
        query.addWhereEqualTo("activationCode", activationCode);
        //按照创建时间升序
        query.order("createdAt");
        query.setLimit(1);
        //执行查询方法
        query.findObjects(new FindListener<ActivationBean>() {
            @Override
            public void done(final List<ActivationBean> activationBeans, BmobException e) {
                if (e == null) {
                    if (activationBeans != null && activationBeans.size() > 0) {
                        final ActivationBean activationBean = activationBeans.get(0);
                        // Day-limited code types are checked before the code is claimed, so a
                        // refused redemption leaves the code unbound.
                        boolean allowed = isActivationAllowed(activationBean.getCodeType());
                        if (!allowed) {
                            ToastUtils.show(AppContext.getContext(), "每天只可以激活一次哦，你今天已激活过了，把机会留给其他小伙伴吧~");
                            dismissLoading();
                            return;
                        }
                        MemoUserBean memoUser = activationBean.getMemoUser();
                        // An unbound code is claimed by writing the user and the device string
                        // first; vip is granted only after that update succeeds, and grantVip then
                        // dismisses the loading dialog.
                        if (memoUser == null) {
                            activationBean.setMemoUser(currentUser);
                            activationBean.setDeviceInfo(getDeviceInfo());
                            activationBean.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        grantVip(currentUser, activationBean.getCodeType());
                                    } else {
                                        ToastUtils.show(AppContext.getContext(), "出错，请稍后再试~");
                                        dismissLoading();
                                    }
                                }
                            });
                        } else {
                            // A code that is already bound is reported either as reused by this
                            // same user or as taken by someone else, by comparing objectIds.
                            String objectId = currentUser.getObjectId();
                            if (objectId != null && activationBean.getMemoUser().getObjectId().equals(currentUser.getObjectId())) {
                                ToastUtils.show(AppContext.getContext(), "激活码已使用过，如有疑问请联系作者处理(微信devcontact01)");
                            } else {
                                ToastUtils.show(AppContext.getContext(), "激活码无效，被其他小伙伴抢先一步咯~");
                            }
                            dismissLoading();
                        }
                    } else {
                        ToastUtils.show(AppContext.getContext(), "激活码错误！");
                        dismissLoading();
                    }
                } else {
                    ToastUtils.show(AppContext.getContext(), "出错，请稍后再试~");
                    dismissLoading();
                }
            }
        });
    }

    /**
     * The parameter carries whichever channel code the dialog chose. The product is remembered for
     * onActivityResult, tagged with the channel and posted as JSON to the charge endpoint, and the
     * same params string is also given to ChargeCallback. A successful response hands the returned
     * charge to Pingpp, which reports back through onActivityResult; an unsuccessful response or a
     * request error only dismisses loading and shows a toast.
     */
    private void createOrder(String payChannelWechat, PayProduct product) {
        selectedProduct = product;
        showLoading("支付中...", false);
        product.setPayChannel(payChannelWechat);
        String params = com.a.a.a_2.toJSONString(product);
        com.lzy.okgo.OkGo.<ChargeResponse<PayCharge>>post(ApiUrls.Endpoints.CREATE_CHARGE).upJson(params)
                .execute(new ChargeCallback<PayCharge>(PayCharge.class, params) {
                    @Override
                    public void onSuccess(ChargeResponse<PayCharge> response) {
                        if (response.isSuccess()) {
                            PayCharge data = response.getData();
                            Pingpp.createPayment(activity, data.getCharge());
                            dismissLoading();
                        } else {
                            dismissLoading();
                            ToastUtils.show(activity, "创建订单失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ChargeResponse<PayCharge>> response) {
                        super.onError(response);
                        dismissLoading();
                        ToastUtils.show(activity, "创建订单失败");
                    }
                });
    }

    /**
     * 是否允许激活
     *
     * @param type 激活码类型
     */
    private boolean isActivationAllowed(int type) {
        // Only types 1 and 7 are limited; every other type is allowed. A stored date one day or
        // more away in either direction (Math.abs) allows it; the same day, or a date that fails
        // to parse and lands in the catch, refuses it.
        if (type == 1 || type == 7) {
            String timeStr = preferences.getLastActivationDate();
            if (!TextUtils.isEmpty(timeStr)) {
                try {
                    Date convert = DateFormatter.convert(timeStr);
                    int dayDiff = CalendarUtils.dayDifference(CalendarUtils.startOfDay(convert));
                    if (Math.abs(dayDiff) >= 1) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no stored date, yesterday is written and the code is allowed, so the first
                // redemption passes; after a successful redemption grantVip overwrites this with
                // today.
                Calendar calendarAfter = Calendar.getInstance();
                calendarAfter.add(Calendar.DATE, -1);
                preferences.setLastActivationDate(DateFormatter.convert(calendarAfter.getTime()));
                return true;
            }
            return false;
        }
        return true;
    }


    private void loadUserState() {
        // The error text is set first so that a later product-load failure shows it.
        errorTipView.setText("加载失败，请稍后再试~");
        memoUser = BmobUser.getCurrentUser(MemoUserBean.class);
        if (memoUser == null) {
            loadProducts();
        } else {
            // getVipType can be null, so it is checked before the comparison unboxes it; a
            // lifetime member gets the notice and no product request, while a signed-out user
            // still sees products.
            if (memoUser.getVipType() != null && memoUser.getVipType() == 5) {
                errorTipView.setVisibility(View.VISIBLE);
                payRecyclerView.setVisibility(View.GONE);
                errorTipView.setText("你已经是终身会员啦~");
            } else {
                loadProducts();
            }
        }
    }

    private void loadProducts() {
        // Posts a fixed JSON body naming the app. On success the shared productList is cleared,
        // refilled and the grid shown; an unsuccessful response or a network error hides the grid
        // and shows errorTipView with the text set by loadUserState.
        String params = "{\"app\":\"" + "itime" + "\"}";
        com.lzy.okgo.OkGo.<ChargeResponse<ProductListData>>post(ApiUrls.Endpoints.PRODUCT_LIST).upJson(params)
                .execute(new ChargeCallback<ProductListData>(ProductListData.class, "") {
                    @Override
                    public void onSuccess(ChargeResponse<ProductListData> response) {
                        if (response.isSuccess()) {
                            productList.clear();
                            productList.addAll(response.getData().getItemInfoList());
                            payRecyclerView.setVisibility(View.VISIBLE);
                            errorTipView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            errorTipView.setVisibility(View.VISIBLE);
                            payRecyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ChargeResponse<ProductListData>> response) {
                        super.onError(response);
                        errorTipView.setVisibility(View.VISIBLE);
                        payRecyclerView.setVisibility(View.GONE);
                    }
                });
    }

    private String getDeviceInfo() {
        // Device id, model and brand are joined with no separator; the result is stored on the
        // ActivationBean when a code is claimed.
        String deviceId = DeviceInfo.getDeviceId();
        String deviceModel = DeviceInfo.getModel();
        return deviceId + deviceModel + DeviceInfo.getBrand();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Vip is granted only for a Pingpp result with RESULT_OK and a pay_result of "success".
        // Member types map to duration codes: 1 to one month, 2 to three, 3 to six, 4 to twelve,
        // and 5 to code 2 (lifetime); any other type grants nothing. dismissLoading runs for every
        // result, including unrelated request codes.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (TextUtils.equals("success", result)) {
                    switch (selectedProduct.getMemberType()) {
                        case 1:
                            grantVip(memoUser, 1);
                            break;
                        case 2:
                            grantVip(memoUser, 3);
                            break;
                        case 3:
                            grantVip(memoUser, 6);
                            break;
                        case 4:
                            grantVip(memoUser, 12);
                            break;
                        case 5:
                            grantVip(memoUser, 2);
                            break;
                    }
                } else {
                    ToastUtils.show(activity, "支付失败");
                }
            }
        }
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so that the MemoDataEvent posted after a purchase
        // reaches onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pretty_open_vip);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("开通VIP");
        }
        payRecyclerView = (RecyclerView) findViewById(R.id.payCl);
        errorTipView = (TextView) findViewById(R.id.tv_error_tip);
        // The entered code is passed from the input dialog to redeemActivationCode.
        findViewById(R.id.tv_open_buy_code).setOnClickListener(view -> FeatureGateUtils.showCodeInputDialog(activity, code -> redeemActivationCode(code)
        ));
        // Products are laid out four per row.
        payRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MultiTypeAdapter();
        ProductPicker productPicker = new ProductPicker();
        productPicker.setOnProductSelectListener((position, product) -> {
            // Taps outside productList's range are ignored; a signed-out user is sent to login
            // instead of to payment.
            if (position >= 0 && position < productList.size()) {
                PayProduct payProduct = productList.get(position);
                if (memoUser != null) {
                    showPayChannelDialog(payProduct);
                } else {
                    LoginActivity.launch(activity);
                    ToastUtils.showHint(activity, "请先登录");
                }
            }
        });
        adapter.register(PayProduct.class, productPicker);
        adapter.setItems(productList);
        payRecyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, because loadProducts notifies it.
        loadUserState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_open_vip, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VipChangedEvent event) {
        finish();
    }

    @Subscribe
    public void onEvent(MemoDataEvent event) {
        loadUserState();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens a web page and returns false, leaving the item unconsumed; home closes the
            // screen.
            case R.id.action_active:
                WebViewActivity.launch(activity, "免费领会员", "https://vip-guide.example/free");
                return false;
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;

        }
    }
}
