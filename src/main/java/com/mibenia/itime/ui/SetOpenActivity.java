/*
 * Lets the user pick one of six duration options and copies a server-issued activation code for it
 * to the clipboard. onCreate creates the payment repository, then routes taps on the six option
 * views through onClick, which maps each view to an integer code. fetchActiveCode sends that code
 * to the service, and a successful response is shown as a toast and placed on the clipboard. The
 * activity is registered with EventBus for its whole lifetime: a FinishEvent2 closes it, and a
 * RefreshEvent re-runs refreshPrices.
 */
package com.mibenia.itime.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.ActiveCode;
import com.mibenia.itime.data.bean.ResponseBean;

import app.res.Layouts;
import app.res.ViewIds;

import app.cloud.model.PaymentApi;

import app.cloud.repo.VipRepository;

import app.net.ResponseObserver;

import event.RefreshEvent;
import app.event2.FinishEvent2;

import com.mibenia.itime.utils.ToastUtils;

public class SetOpenActivity extends BaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private TextView tenYearOpenView;
    private TextView threeMonthOpenView;
    private TextView sixMonthOpenView;
    private TextView oneYearOpenView;
    private TextView sevenDayOpenView;
    private TextView oneMonthOpenView;

    /**
     * Assigned in onCreate before any click listener is attached, so taps always find it non-null.
     */
    private PaymentApi activeCodeService;

    /**
     * Holds the last code chosen in onClick. It stays 0 until the first option tap.
     */
    private int selectedDuration = 0;


    /**
     * Passes the code through unchanged to fetchActiveCode.
     */
    private void requestActiveCode(int i) {
        fetchActiveCode(i);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetOpenActivity.class));
    }

    private void fetchActiveCode(int i) {
        // The observer receives the response and status code in onSuccess and hands both to
        // handleSuccess.
        activeCodeService.generateActiveCode(i).subscribe(new ResponseObserver<ResponseBean>() {
            @Override
            protected void onSuccess(ResponseBean responseBean, int code) {
                handleSuccess(responseBean,code);
            }

            protected void handleSuccess(ResponseBean responseBean, int code) {
                // Only responses that report success reach the toast and clipboard. Any other
                // response is dropped silently here.
                if (responseBean.isSuccess()) {
                    ToastUtils.show(SetOpenActivity.this.activity, "复制成功");
                    // The data is cast to ActiveCode, so a successful response with another
                    // payload type would throw here. The toast is shown before the copy takes
                    // place.
                    ActiveCode activeCode = (ActiveCode) responseBean.getData();
                    ((ClipboardManager) SetOpenActivity.this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", activeCode.activeCode));
                }
            }
        });
    }

    private void refreshPrices() {

    }

    @Override
    public void onClick(View v) {
        // Each view maps to a fixed code. For example, tapping the three-month view stores 4 and
        // requests code 4. A view whose id is not listed is ignored.
        if (v.getId() == ViewIds.tv_ten_year_open) {
            selectedDuration = 7;
            requestActiveCode(7);
        } else if (v.getId() == ViewIds.tv_three_month_open) {
            selectedDuration = 4;
            requestActiveCode(4);
        } else if (v.getId() == ViewIds.tv_six_month_open) {
            selectedDuration = 5;
            requestActiveCode(5);
        } else if (v.getId() == ViewIds.tv_one_year_open) {
            selectedDuration = 6;
            requestActiveCode(6);
        } else if (v.getId() == ViewIds.tv_one_month_open) {
            selectedDuration = 3;
            requestActiveCode(3);
        } else if (v.getId() == ViewIds.tv_seven_day_open) {
            selectedDuration = 2;
            requestActiveCode(2);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so both subscriber methods receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);


        activeCodeService = new VipRepository();
        setContentView(Layouts.activity_pretty_open_code_vip);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("开通VIP");
        }


        // These casts assume the layout holds TextViews with these ids. A missing id yields null,
        // and the setOnClickListener calls below would then fail.
        tenYearOpenView = (TextView) findViewById(ViewIds.tv_ten_year_open);
        threeMonthOpenView = (TextView) findViewById(ViewIds.tv_three_month_open);
        sixMonthOpenView = (TextView) findViewById(ViewIds.tv_six_month_open);
        oneYearOpenView = (TextView) findViewById(ViewIds.tv_one_year_open);
        sevenDayOpenView = (TextView) findViewById(ViewIds.tv_seven_day_open);
        oneMonthOpenView = (TextView) findViewById(ViewIds.tv_one_month_open);

        threeMonthOpenView.setOnClickListener(this);
        sixMonthOpenView.setOnClickListener(this);
        oneYearOpenView.setOnClickListener(this);
        tenYearOpenView.setOnClickListener(this);
        sevenDayOpenView.setOnClickListener(this);
        oneMonthOpenView.setOnClickListener(this);

        // Runs once at creation and again on every RefreshEvent.
        refreshPrices();

        // Makes all six duration options visible, whatever their starting visibility in the
        // layout.
        findViewById(ViewIds.tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show every duration option
                tenYearOpenView.setVisibility(View.VISIBLE);
                oneYearOpenView.setVisibility(View.VISIBLE);
                threeMonthOpenView.setVisibility(View.VISIBLE);
                sixMonthOpenView.setVisibility(View.VISIBLE);
                oneMonthOpenView.setVisibility(View.VISIBLE);
                sevenDayOpenView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(AboutUsActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so a destroyed activity is no longer called by posted events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any FinishEvent2 posted while this activity is registered closes it.
     */
    @Subscribe
    public void onEvent(FinishEvent2 event) {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate and simply finishes the activity.
        // Every other item returns false, leaving it unhandled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshPrices();
    }
}
