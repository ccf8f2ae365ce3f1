/*
 * Shows a scratch card and reveals the draw result once it has been scratched open. findViews
 * registers this activity as the LotteryView's scratch listener. onScratchComplete then reads the
 * prize from the view. Levels 1 to 4 set a prize amount and a redemption code built from today's
 * month, day and the level. Level 5 shows a consolation tip instead. The drawn flag limits the
 * reveal to one per activity instance.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.lottery.LotteryPrize;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.lottery.LotteryView;

import java.util.Calendar;

public class LuckyDrawActivity extends BaseActivity implements View.OnClickListener, LotteryView.ScratchListener {
    /**
     * Guards onScratchComplete; once true it stays true for this instance, and a newly created
     * instance starts again at false.
     */
    private boolean drawn = false;
    private LotteryView lotteryView;
    /**
     * Default text; levels 1 to 4 overwrite it before it is used in the tip.
     */
    private String prizeName = "没有中奖";
    private TextView tipView;
    private String winCode = "";
    private TextView winCodeView;

    protected void initTitle() {
        setTitle("抽奖");
    }

    protected void loadData() {
    }

    protected void findViews() {
        this.lotteryView = (LotteryView) findViewById(ViewIds.lottery_view);
        // Passing this makes the view call onScratchComplete here; findViews must run after
        // setContentView, or the ids are not found in any layout.
        this.lotteryView.setScratchPercentageListener(this);
        this.tipView = (TextView) findViewById(ViewIds.tv_tip1);
        this.winCodeView = (TextView) findViewById(ViewIds.tv_win_code);
    }

    @Override
    public void onScratchComplete() {
        String code;
        // the result is only shown the first time the card is scratched open
        if (!this.drawn) {
            this.drawn = true;
            LotteryPrize lotterInfo = this.lotteryView.getLotterInfo();
            // Level 5 shows only the tip and returns before a code is generated, so winCodeView is
            // never made visible on this path.
            if (lotterInfo.getLevel() == 5) {
                this.tipView.setText("很遗憾没有中奖，祝你下次好运！");
                this.tipView.setVisibility(View.VISIBLE);
                return;
            }
            // Calendar.MONTH is counted from zero, hence the +1.
            // On 14 March each call below gets month 3 and day 14, plus the prize level.
            Calendar calendar = Calendar.getInstance();
            int level = lotterInfo.getLevel();
            if (level == 1) {
                this.prizeName = "5元";
                code = TimeFormatter.generateRandomCode(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 1);
            } else if (level == 2) {
                this.prizeName = "2元";
                code = TimeFormatter.generateRandomCode(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 2);
            } else if (level == 3) {
                this.prizeName = "1元";
                code = TimeFormatter.generateRandomCode(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 3);
            } else if (level != 4) {
                code = "";
            } else {
                this.prizeName = "0.5元";
                code = TimeFormatter.generateRandomCode(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 4);
            }
            // The code is kept in a field as well as being shown, together with the prize amount
            // chosen above.
            this.winCode = code;
            this.tipView.setText("恭喜你中奖啦，加作者微信sample_wx001，发送兑奖码就可以获得" + this.prizeName + "微信红包。");
            this.winCodeView.setText("兑奖码是:" + this.winCode);
            this.tipView.setVisibility(View.VISIBLE);
            this.winCodeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_lucky_draw);
        // Order matters: the layout is set first, then views and the listener are found, and the
        // title is set last.
        findViews();
        loadData();
        initTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
