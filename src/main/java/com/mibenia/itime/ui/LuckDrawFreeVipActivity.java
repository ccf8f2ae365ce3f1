/*
 * Runs a prize wheel where a logged-in user spends NutsConfig.DRAW_COST nuts to spin for more nuts
 * or a VIP period, saved on the Bmob current user. A tap on the start button deducts the cost and
 * saves the user. In the save callback it then draws a weighted random index, rebuilds the wheel
 * and starts it spinning. When the wheel stops, onRotateEnd maps the landed prize label to a
 * reward and calls addNuts or grantVip, each of which updates the user again and posts EventBus
 * events. The isDrawing flag, set on tap and cleared when a spin ends, keeps spins from
 * overlapping.
 */
package com.mibenia.itime.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.mibenia.itime.utils.DateFormatter;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.MemoUserBean;
import com.mibenia.itime.event.MemoDataEvent;
import com.mibenia.itime.event.VipChangedEvent;
import com.mibenia.itime.manager.NutsConfig;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateParser;
import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.view.WheelRotateListener;
import com.mibenia.itime.view.WheelSurfView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 免费抽会员页面
 */

public class LuckDrawFreeVipActivity extends BaseActivity implements View.OnClickListener {
    WheelSurfView wheelSurfView;
    private ActionBar actionBar;

    private TextView startButton;
    private TextView resultView;
    private TextView nutsView;
    /**
     * Starts at 8 and is overwritten by setupWheel with the number of labels in prizeNames.
     */
    private int segmentCount = 8;

    /**
     * Space-separated prize labels whose order sets the wheel segments; onRotateEnd matches these
     * exact strings, so a label renamed here but not in its switch leaves that segment with no
     * reward.
     */
    private String prizeNames = "终身会员 20坚果 30坚果 50坚果 80坚果 10坚果 60坚果 7天会员";
    /**
     * Set when a spin is requested and cleared in onRotateEnd, so taps during a spin are ignored.
     */
    private boolean isDrawing=false;





    /**
     * 若会员尚未过期则从到期日顺延，否则从当前时间开始计算
     */
    private Calendar computeVipEnd(int field, int number, MemoUserBean currentUser) {
        // Starts from now. The stored end date replaces it only when CalendarUtils.daysFromToday
        // gives zero or more for that date's start of day. For example, a 7-day grant on a
        // still-current end date gives that end plus 7 days.
        Calendar endCal = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentUser.getVipEndDate())) {

            Date vipEndDate = DateParser.parse(currentUser.getVipEndDate());
            if (CalendarUtils.daysFromToday(CalendarUtils.startOfDay(vipEndDate)) >= 0) {
                endCal.setTime(vipEndDate);
            }
        }
        endCal.add(field, number);
        return endCal;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LuckDrawFreeVipActivity.class));
    }

    private void grantVip(final int vipType) {
        MemoUserBean currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
        if (currentUser != null) {

            // Only users with no type, type 0 or the 7-day type 6 can receive a prize here; any
            // other type, including lifetime type 5, gets the already-a-member toast and nothing
            // is saved.
            if (currentUser.getVipType() == null || currentUser.getVipType() == 0 || currentUser.getVipType() == 6) {
                currentUser.setVipType(vipType);
                // The 7-day end is always computed first; for type 5 it is replaced by a ten-year
                // extension from the same base.
                Calendar endCal = computeVipEnd(Calendar.DAY_OF_YEAR, 7, currentUser);
                if(vipType==5){
                    endCal = computeVipEnd(Calendar.YEAR, 10, currentUser);
                }
                currentUser.setVipEndDate(DateFormatter.format(endCal.getTime()));
                // The save runs asynchronously, and both events are posted only when it succeeds,
                // so subscribers see the new VIP state.
                currentUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            ToastUtils.show(activity, vipType==5?"恭喜获得终身会员":"恭喜获得7天会员");
                            EventBus.getDefault().post(new MemoDataEvent());
                            EventBus.getDefault().post(new VipChangedEvent());
                        } else {
                            ToastUtils.show(activity, "出错");
                        }
                    }
                });
            }else{
                ToastUtils.show(activity,"你已经是会员了");
            }


        }
    }


    private void setupWheel() {

        String[] arrayStr = prizeNames.split(" ");

        // At least two labels are required; otherwise the wheel is left without a configuration.
        if (arrayStr.length < 2) {
            return;
        }
        segmentCount = arrayStr.length;
        // The color resource array must hold at least as many entries as there are prizes, because
        // it is indexed by prize position.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.normal_func_array_colors));
        Integer[] integers = new Integer[arrayStr.length];
        for (int i = 0; i < integers.length; i++) {
            integers[i] = Color.parseColor(list.get(i));
        }
        WheelSurfView.WheelConfigBuilder builder = new WheelSurfView.WheelConfigBuilder()
                .setColors(integers)
                .setPrizes(arrayStr)
                .setMode(1)
                .setTextColor(getResources().getColor(R.color.dark_gray))
                .setCount(integers.length)
                .build();
        wheelSurfView.setConfig(builder);
        // Only onRotateEnd does work; it receives the landed segment's label and position from
        // WheelSurfView.
        wheelSurfView.setRotateListener(new WheelRotateListener() {
            @Override
            public void onRotateBefore(ImageView outImageView) {

            }

            @Override
            public void onRotating(ValueAnimator animation) {

            }

            @Override
            public void onRotateEnd(int position, String prize) {
                resultView.setText(prize);
                Logger.log("luckydraw",prize+":"+position);

                // The first switch turns the landed label into a reward code from 0 to 7, and the
                // second applies it. A label not listed keeps -1, which gives no reward but still
                // clears isDrawing below.
                int random = -1;
                switch (prize){
                    case "终身会员":
                        random=7;
                        break;
                    case "20坚果":
                        random=0;
                        break;
                    case "30坚果":
                        random=1;
                        break;
                    case "50坚果":
                        random=2;
                        break;
                    case "80坚果":
                        random=3;
                        break;
                    case "10坚果":
                        random=4;
                        break;
                    case "60坚果":
                        random=5;
                        break;
                    case "7天会员":
                        random=6;
                        break;
                   }


                // Codes 0 to 5 add nuts, code 6 grants the 7-day type 6, and code 7 grants
                // lifetime type 5.
                switch (random) {
                    case 0:
                        //20坚果
                        addNuts(20);
                        break;
                    case 1:
                        //30坚果
                        addNuts(30);
                        break;
                    case 2:
                        //50坚果
                        addNuts(50);
                        break;
                    case 3:
                        //80坚果
                        addNuts(80);
                        break;
                    case 4:
                        //10坚果
                        addNuts(10);
                        break;
                    case 5:
                        //60坚果
                        addNuts(60);
                        break;
                    case 6:
                        //7天会员
                        grantVip(6);
                        break;
                    case 7:
                        //终身会员
                        grantVip(5);
                        break;

                }
                // Cleared only here, after the spin finishes, which re-enables the start button.
                isDrawing=false;

            }
        });
    }

    private void reloadData() {

    }

    private void refreshView() {

    }


    public void addNuts(final int nuts) {
        try {
            if (BmobUser.isLogin()) {
                MemoUserBean currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
                if (currentUser != null) {
                    // A null nut count is treated as zero. The toast and label show oldNuts + nuts
                    // computed from this local value, not a value read back from the server.
                    int oldNuts = currentUser.getNuts() != null ? currentUser.getNuts() : 0;
                    currentUser.setNuts(oldNuts + nuts);
                    currentUser.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            ToastUtils.show(activity, "坚果+" + nuts);
                            nutsView.setText("你有" + (oldNuts + nuts) + "坚果");
                            EventBus.getDefault().post(new MemoDataEvent());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, so a failure leaves the display unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 在此方法中findViewById,初始化View
     */
    protected void initViews() {
        startButton = (TextView) findViewById(R.id.tv_start);
        resultView = (TextView) findViewById(R.id.tv_result);

        wheelSurfView = (WheelSurfView) findViewById(R.id.wsv);

        nutsView = (TextView) findViewById(R.id.tv_nuts);
        // Shows the starting nut balance, with a missing count shown as zero; nothing is shown
        // when no user is cached.
        MemoUserBean currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
        if (currentUser != null) {
            int nuts = currentUser.getNuts() != null ? currentUser.getNuts() : 0;
            nutsView.setText("你有" + nuts + "坚果");
        }
        // Must run after wsv is found, because setupWheel configures wheelSurfView.
        setupWheel();

    }

    /**
     * 在此方法中设置监听器
     */
    protected void bindListeners() {

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-entry guard: a second tap while a spin is pending or running returns at once.
                if(isDrawing){
                    return;
                }
                isDrawing=true;
                try {
                    if (BmobUser.isLogin()) {
                        MemoUserBean currentUser = BmobUser.getCurrentUser(MemoUserBean.class);
                        if (currentUser != null) {
                            int nuts = currentUser.getNuts() != null ? currentUser.getNuts() : 0;

                            // When the balance is below the cost, a toast is shown and nothing is
                            // deducted.
                            if (nuts < NutsConfig.DRAW_COST) {
                                //坚果不够
                                ToastUtils.show(activity, "你的坚果不够哦~");
                                return;
                            }
                            // The cost is deducted locally first, and the spin starts only inside
                            // the update callback.
                            currentUser.setNuts(nuts - NutsConfig.DRAW_COST);
                            final int oldNuts = nuts;
                            currentUser.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    Random random = new Random();

                                    // rand is 0 to 99, so rand2 runs from 1 to 100. The chain maps
                                    // 100 to 1, 86 to 99 to 2, 70 to 85 to 6, 55 to 69 to 5, 45 to
                                    // 54 to 4, 30 to 44 to 3, 15 to 29 to 7 and 1 to 14 to 8. For
                                    // example, rand 49 gives rand2 50, which lands in 45 to 54, so
                                    // prize is 4.
                                    int rand = random.nextInt(0x64);

                                    int rand2 = rand + 1;

                                    int prize = 1;


                                        if (rand2 == 0x64) {
                                            prize = 1;
                                        } else if (rand2 >= 0x56) {
                                            prize = 2;
                                        } else if (rand2 >= 0x46) {
                                            prize = 6;
                                        } else if (rand2 >= 0x37) {
                                            prize = 5;
                                        } else if (rand2 >= 0x2d) {
                                            prize = 4;
                                        } else if (rand2 >= 0x1e) {
                                            prize = 3;
                                        } else if (rand2 >= 15) {
                                            prize = 7;
                                        } else {
                                            prize = 8;
                                        }

                                    // The wheel is reconfigured before each spin. startRotate then
                                    // gets the drawn index, but the reward comes later from the
                                    // label onRotateEnd reports.
                                    setupWheel();
                                    Logger.log("luckydraw","Random:" + prize);

                                    wheelSurfView.startRotate(prize);

                                    // The label is set from the balance captured before the
                                    // deduction, minus the cost.
                                    nutsView.setText("你有" + (oldNuts - NutsConfig.DRAW_COST) + "坚果");
                                    EventBus.getDefault().post(new MemoDataEvent());

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    protected void initData() {


    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_luck_draw_free_vip);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("抽会员");
        }

        // initViews must come before bindListeners, which attaches the click handler to
        // startButton.
        initViews();
        bindListeners();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VipChangedEvent event) {
        // VIP changes and memo data changes both go through the same reloadData and refreshView
        // pair.
        reloadData();
        refreshView();
    }

    @Subscribe
    public void onEvent(MemoDataEvent event) {
        reloadData();
        refreshView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen; other items return false so
            // they are handled elsewhere.
            case android.R.id.home:
                finish();
                return true;

            default:

                return false;

        }
    }


}
