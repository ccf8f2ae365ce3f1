/*
 * Runs timed rounds of a number grid game one after another until the user leaves, and saves the
 * results per day and grid type. start() packs the grid type and an optional
 * ZenrinexGridAccumulate into the intent. onCreate builds and starts the ZenrinexGame in
 * initViews, then loadIntentData picks up today's date, the accumulate and its current record.
 * From there the game's listener drives the screen: onStart stamps startTime and runs the
 * on-screen timer, and taps give sound and a hint. onFinished stops the timer, inserts or updates
 * the record, posts a SchulteRecordEvent and offers another round in a dialog.
 */
package com.mibenia.itime.ui.zenrinex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.ZenrinexGridRecordDbManager;
import com.mibenia.itime.db.table.ZenrinexGridRecord;
import com.mibenia.itime.domain.ZenrinexGridAccumulate;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.star.zenrinex.view.ZenrinexView;

import app.res.ViewIds;
import app.res.Layouts;

import org.greenrobot.eventbus.EventBus;

import event.SchulteRecordEvent;

import com.mibenia.itime.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import zenrinex.ZenrinexGame;

import callback3.ZenrinexGameListener;

/**
 * Full-screen Zenrinex grid game. It times each round, keeps one record per day and grid type,
 * tracks the best time of the day and of all time, and shows the result in a dialog.
 */
public class ZenrinexGridActivity extends BaseNoActionBarActivity {

    private TextView numbersText;
    private TextView timeText;
    private TextView currentNumText;
    private ZenrinexView zenrinexView;
    private ZenrinexGame game;
    /**
     * Holds the running timer subscription; it is cleared at the end of each round and disposed in
     * onDestroy.
     */
    private CompositeDisposable disposables;

    /**
     * Wall-clock start of the current round, set in onStart and read by the timer and by
     * onFinished.
     */
    private Calendar startTime;
    /**
     * Today's record for this grid type; null until the first round is saved, after which later
     * rounds update the same object.
     */
    private ZenrinexGridRecord currentRecord;
    private String recordDate;
    private String zenrinexType;
    /**
     * Carries the all-time best in totalBestCostTime, where 0 means no best has been stored yet.
     */
    private ZenrinexGridAccumulate zenrinexGridAccumulate;

    /**
     * Pads the millisecond part to three digits by prefixing zeros and keeping the last three
     * characters. For example, 12045 ms gives 12 and 45, then "00045" becomes "045", so the text
     * is "12.045s".
     */
    private String formatTime(long milliseconds) {
        long second = milliseconds / 1000;
        long milliS = milliseconds % 1000;

        return second + "." + ("000" + milliS).substring(("000" + milliS).length() - 3) + "s";
    }


    /**
     * Keys used here are 2 for a correct tap, 3 for a wrong one and 4 for a best result; nothing
     * plays when sound is off in preferences.
     */
    private void playEffect(int key) {
        if (preferenceManager.isSoundEnabled()) {
            SoundPlayer.playSound(key);
        }
    }


    /**
     * zenrinexType has the form "RxC", such as "5x5". The accumulate may be null.
     */
    public static void start(Context context, String zenrinexType, ZenrinexGridAccumulate zenrinexGridAccumulate) {
        Intent intent = new Intent(context, ZenrinexGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("zenrinexGridAccumulate", zenrinexGridAccumulate);
        bundle.putString("zenrinexType", zenrinexType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * A missing accumulate is replaced by a new one, so later code never meets a null accumulate;
     * currentRecord is whatever record it carries, and null there makes onFinished insert a new
     * one.
     */
    protected void loadIntentData() {
        // Today's date, stamped on every record saved from this screen.
        recordDate = DateUtils.formatDate(new Date());
        Intent intent = this.getIntent();
        zenrinexGridAccumulate = (ZenrinexGridAccumulate) intent.getSerializableExtra("zenrinexGridAccumulate");
        if (zenrinexGridAccumulate == null) {
            zenrinexGridAccumulate = new ZenrinexGridAccumulate();
        }
        currentRecord = this.zenrinexGridAccumulate.zenrinexGridRecord;
    }

    protected void initData() {

    }

    protected void initViews() {
        Intent intent = this.getIntent();
        zenrinexType = intent.getStringExtra("zenrinexType");
        // A missing or empty type falls back to the 5 by 5 grid.
        if (TextUtils.isEmpty(zenrinexType))
            zenrinexType = "5x5";


        Toolbar toolbar = findViewById(ViewIds.toolbar);
        SystemBarsHelper.applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        activity.setSupportActionBar(toolbar);

        numbersText = findViewById(ViewIds.tv_numbers);
        timeText = findViewById(ViewIds.tv_time);
        currentNumText = findViewById(ViewIds.tv_current_num);
        zenrinexView = findViewById(ViewIds.zenrinexView);

        // The type must be two integers joined by "x"; "5x5" gives 5 rows, 5 columns and the
        // numbers 1 to 25. A part that is not an integer, or no "x" at all, makes this throw.
        String[] sp = zenrinexType.split("x");
        int rows = Integer.parseInt(sp[0]);
        int columns = Integer.parseInt(sp[1]);
        numbersText.setText("依次由1点到" + rows * columns);

        game = new ZenrinexGame();
        game.setRows(rows);
        game.setColumns(columns);

        // Grids of 6 rows or more get a 0.1 border; smaller grids get none.
        if (rows >= 6) {
            game.getStyle().setBorderWidth(0.1f);
        } else {
            game.getStyle().setBorderWidth(0);
        }

        ZenrinexGameListener listener = new ZenrinexGameListener() {
            @Override
            public void onTimeChanged(long milliseconds) {
            }

            @Override
            public void onCorrectTap(int nextNumber, int maxNumber) {
                playEffect(2);
                // A correct tap hides the hint shown after a wrong one.
                currentNumText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onWrongTap(int tappedNumber, int expectedNumber) {
                playEffect(3);
                currentNumText.setVisibility(View.VISIBLE);
                currentNumText.setText(String.valueOf(expectedNumber));

            }

            @Override
            public void onFinished(int tapCount, int correctTapCount) {
                timeText.setVisibility(View.INVISIBLE);
                // clear rather than dispose stops this round's timer yet lets the next round's
                // startTimer add to the same composite.
                disposables.clear();
                // Measured by wall clock from startTime, not from the game's own time callback.
                long costTime = Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis();

                boolean isTodayBest = false;
                boolean isBestRecord = false;
                boolean hasTodayRecord = false;

                // With no record yet, the round creates today's record with one play and its time
                // as both average and best. A stored all-time best of 0 is replaced without
                // counting as a broken record, so only beating an earlier best sets isBestRecord.
                if (currentRecord == null) {
                    currentRecord = new ZenrinexGridRecord();
                    currentRecord.setTimes(1);
                    currentRecord.setRecordDate(recordDate);
                    currentRecord.setAvgCostTime(costTime);
                    currentRecord.setBestCostTime(costTime);
                    currentRecord.setZenrinexType(zenrinexType);

                    ZenrinexGridRecordDbManager dbManager = ZenrinexGridRecordDbManager.getInstance();
                    if (zenrinexGridAccumulate.totalBestCostTime == 0) {
                        zenrinexGridAccumulate.totalBestCostTime = costTime;
                    } else if (costTime < zenrinexGridAccumulate.totalBestCostTime) {
                        isBestRecord = true;
                        zenrinexGridAccumulate.totalBestCostTime = costTime;
                    }

                    dbManager.insert(currentRecord);
                } else {
                    hasTodayRecord = true;
                    // Running mean with integer division. For example, an average of 2000 ms over
                    // 3 plays plus a 1000 ms round gives (6000 + 1000) / 4 = 1750 ms.
                    long avgCostTime = (currentRecord.getAvgCostTime() * currentRecord.getTimes() + costTime) / (currentRecord.getTimes() + 1);
                    currentRecord.setZenrinexType(zenrinexType);
                    currentRecord.setTimes(currentRecord.getTimes() + 1);
                    currentRecord.setRecordDate(recordDate);
                    currentRecord.setAvgCostTime(avgCostTime);
                    if (costTime < currentRecord.getBestCostTime()) {
                        isTodayBest = true;
                        currentRecord.setBestCostTime(costTime);
                    }
                    // In this branch a stored best of 0 is left untouched, so the all-time best
                    // only moves once it holds a nonzero value.
                    if (zenrinexGridAccumulate.totalBestCostTime != 0 && costTime < zenrinexGridAccumulate.totalBestCostTime) {
                        isBestRecord = true;
                        zenrinexGridAccumulate.totalBestCostTime = costTime;
                    }

                    ZenrinexGridRecordDbManager dbManager = ZenrinexGridRecordDbManager.getInstance();
                    dbManager.update(currentRecord);
                }
                // Posted after the database write, so subscribers can read the saved record.
                EventBus.getDefault().post(new SchulteRecordEvent());

                String timeCostStr = formatTime(costTime);
                StringBuilder message = new StringBuilder();
                message.append("耗时" + timeCostStr);
                // A round with no earlier record counts as today's best; if it also breaks the
                // all-time record, both lines show and playEffect(4) is called twice.
                if (isTodayBest || !hasTodayRecord) {
                    message.append("  今日最佳");
                    playEffect(4);
                }
                if (isBestRecord) {
                    message.append("\n恭喜破记录啦，历史最佳成绩");
                    playEffect(4);
                }
                // cancelable(false) forces a choice between another round and leaving.
                new MaterialDialog.Builder(activity)
                        .title("成绩")
                        .content(message.toString())
                        .positiveText("再来一局")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                // Another round reuses the same game object and listener, so
                                // currentRecord and the accumulate carry over to it.
                                zenrinexView.setGame(game);
                                zenrinexView.startGame();
                            }
                        })
                        .negativeText("退出")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                ZenrinexGridActivity.this.finish();
                            }
                        })
                        .cancelable(false).show();

            }

            @Override
            public void onStart() {
                // startTime must be set before startTimer, since each tick subtracts it.
                startTime = Calendar.getInstance();
                startTimer();

            }
        };
        game.setListener(listener);
        zenrinexView.setGame(game);
        zenrinexView.startGame();
    }

    /**
     * Ticks every 50 ms and shows tenths of a second. For example, 12345 ms shows as "12.3s". Each
     * subscription goes into `disposables` and is cancelled when the round ends or in onDestroy.
     */
    public void startTimer() {
        timeText.setVisibility(View.VISIBLE);
        Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }


                    @Override
                    public void onNext(Long aLong) {
                        updateElapsedTime(aLong);
                    }


                    public void updateElapsedTime(Long aLong) {
                        long milliseconds = Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis();
                        String timeCost = milliseconds / 1000 + "." + milliseconds % 1000 / 100 + "s";
                        timeText.setText(timeCost);
                    }


                    @Override
                    public void onError(Throwable e) {

                    }


                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);

        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_zenrinex_grid);
        SoundPlayer.loadSounds();
        initViews();
        initData();
        // Must run after setContentView, and before the first round can finish, because the
        // round's result code reads currentRecord and zenrinexGridAccumulate.
        loadIntentData();
    }

    @Override
    public int getThemeResId() {
        return 0;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow leaves through finishWithAnimation; other items go to the default
                // handling.
                finishWithAnimation();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a timer that is still running if the screen closes mid-round.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


}
