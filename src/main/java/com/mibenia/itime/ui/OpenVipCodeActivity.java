/*
 * Lets a signed-in user generate VIP activation codes of a chosen duration type and copies each
 * saved code to the clipboard. onCreate binds six duration buttons to onClick, which stores the
 * type in selectedMonths and passes it through requireLoginThenCreate to createActivationCode,
 * while tv_open_vip makes those buttons visible. The type values are the same duration codes that
 * redemption in OpenVipActivity passes to grantVip: 1, 3, 6 and 12 months, 2 for ten years and 7
 * for seven days. memoUser is read from the Bmob current user on creation and again on
 * MemoDataEvent, and VipChangedEvent closes the screen.
 */
package com.mibenia.itime.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.ActivationBean;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.event.VipChangedEvent;
import com.mibenia.itime.utils.NetworkUtils;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenVipCodeActivity extends BaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    /**
     * Null means signed out; it is checked on each duration tap and on the free option to send the
     * user to login.
     */
    private MemoUserBean memoUser;
    private TextView tvOneMonthOpen;
    private TextView tvSevenDayOpen;
    private TextView tvOneYearOpen;
    private TextView tvSixMonthOpen;
    private TextView tvThreeMonthOpen;
    private TextView tvTenYearOpen;
    private View llOneMonth;

    protected void initViews() {

    }

    protected void initListeners() {
    }

    /**
     * Holds the duration code from the latest button tap; onClick writes it just before passing it
     * on.
     */
    private int selectedMonths = 0;


    protected void initData() {

    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, OpenVipCodeActivity.class));
    }


    /**
     * 创建激活码
     */
    private void createActivationCode(int type) {
        final ActivationBean activationBean = new ActivationBean();
        // A random UUID with its dashes removed gives a 32-character hex code, saved as
        // activationCode, the field that redemption queries.
        final String activationCode = UUID.randomUUID().toString().replaceAll("-", "");// 随机字符串
        activationBean.setActivationCode(activationCode);
        activationBean.setCodeType(type);
        // The code reaches the clipboard only after the save succeeds; a failed save shows the raw
        // error message instead.
        activationBean.save(new SaveListener<String>() {
            void handleSaveResult(String objectId, BmobException e) {
                if (e == null) {
                    ToastUtils.show(activity, "复制成功");
                    ClipboardManager mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("text", activationCode));
                } else {
                    ToastUtils.show(activity, "" + e.getMessage());
                }
            }

            @Override
            public void done(String objectId, BmobException e) {
                handleSaveResult(objectId, e);
            }
        });
    }

    private void loadUser() {
        // Reads the Bmob current user again; a null result just leaves memoUser null.
        memoUser = BmobUser.getCurrentUser(MemoUserBean.class);
        if (memoUser == null) {

        }
    }

    private void requireLoginThenCreate(int type) {
        // A signed-out user is sent to LoginActivity with a hint, and no code is made.
        if (memoUser != null) {
            createActivationCode(type);
        } else {
            LoginActivity.launch(activity);
            ToastUtils.showHint(activity, "请先登录");
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids map to duration codes; the ten-year button uses 2, the code grantVip treats
        // as ten years and lifetime type.
        switch (v.getId()) {
            case R.id.tv_one_month_open:
                selectedMonths = 1;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_three_month_open:
                selectedMonths = 3;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_six_month_open:
                selectedMonths = 6;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_one_year_open:
                selectedMonths = 12;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_ten_year_open:
                selectedMonths = 2;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_seven_day_open:
                selectedMonths = 7;
                requireLoginThenCreate(selectedMonths);
                break;
            case R.id.tv_free:
                // The free option needs a signed-in user and a network connection before it opens
                // the lucky draw screen.
                if (memoUser != null) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        LuckDrawFreeVipActivity.launch(activity);
                    } else {
                        ToastUtils.showHint(activity, "网络不可用，请先连接网络~");
                    }
                } else {
                    LoginActivity.launch(activity);
                    ToastUtils.showHint(activity, "请先登录");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pretty_open_code_vip);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("开通VIP");
        }
        llOneMonth = findViewById(R.id.ll_one_month);
        tvTenYearOpen = (TextView) findViewById(R.id.tv_ten_year_open);
        tvThreeMonthOpen = (TextView) findViewById(R.id.tv_three_month_open);
        tvSixMonthOpen = (TextView) findViewById(R.id.tv_six_month_open);
        tvOneYearOpen = (TextView) findViewById(R.id.tv_one_year_open);
        tvSevenDayOpen = (TextView) findViewById(R.id.tv_seven_day_open);
        tvOneMonthOpen = (TextView) findViewById(R.id.tv_one_month_open);
        tvThreeMonthOpen.setOnClickListener(this);
        tvSixMonthOpen.setOnClickListener(this);
        tvOneYearOpen.setOnClickListener(this);
        tvTenYearOpen.setOnClickListener(this);
        tvSevenDayOpen.setOnClickListener(this);
        tvOneMonthOpen.setOnClickListener(this);
        // Read before any button can be tapped, so requireLoginThenCreate sees the current sign-in
        // state.
        loadUser();
        // Makes all six duration buttons visible at once.
        findViewById(R.id.tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTenYearOpen.setVisibility(View.VISIBLE);
                tvOneYearOpen.setVisibility(View.VISIBLE);
                tvThreeMonthOpen.setVisibility(View.VISIBLE);
                tvSixMonthOpen.setVisibility(View.VISIBLE);
                tvOneMonthOpen.setVisibility(View.VISIBLE);
                tvSevenDayOpen.setVisibility(View.VISIBLE);

            }
        });
        // The save button opens AboutUsActivity rather than saving anything.
        findViewById(R.id.btn_save).setOnClickListener(view -> launchActivity(AboutUsActivity.class));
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
        loadUser();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
}
