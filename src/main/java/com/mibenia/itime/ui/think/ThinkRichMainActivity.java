/*
 * Runs a timed guided-visualisation screen: a breathing animation plays while a one-second ticker
 * steps a counter, and the on-screen sentence changes whenever the counter matches a sentence's
 * code. onCreate binds the views, builds the sentence script and starts the ticker, and each tick
 * calls showNextSentence on the main thread. The script takes the goal text, goal date and breath
 * duration from preferences. An EventBus event posted by the settings screen rebuilds the script,
 * which resets the counter to zero while the ticker keeps running. onDestroy stops the animation,
 * disposes the ticker and unregisters from EventBus.
 */
package com.mibenia.itime.ui.think;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.StubModelAd;

import app.res.Layouts;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.FeedbackUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.view.BreathView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import model.CodedLabel;

import org.greenrobot.eventbus.ThreadMode;

import com.mibenia.itime.utils.DateUtils;

public class ThinkRichMainActivity extends BaseNoActionBarActivity {
    private ImageView backgroundView;
    private TextView sentenceView;
    private BreathView breathView;
    /**
     * Script of sentences, each keyed by the tick count at which it appears; the codes ascend from
     * 0 to 319.
     */
    private List<CodedLabel> sentences;
    /**
     * Tick counter compared against the sentence codes; it advances once per showNextSentence call
     * and buildSentences resets it to 0.
     */
    private int sentenceIndex = 0;
    /**
     * Holds the ticker subscription so onDestroy can stop it; it is created in onCreate before
     * initContent starts the ticker.
     */
    private CompositeDisposable disposables;
    private String backgroundUrl;

    private void loadRandomBackground() {
        int randomIndex = new Random().nextInt(ThemeColors.backgroundUrls.length);
        backgroundUrl = ThemeColors.backgroundUrls[randomIndex];
        // The current drawable serves as placeholder and the fade is skipped, so the old picture
        // stays visible until the new one has loaded instead of a blank frame.
        Glide.with(activity).load(backgroundUrl).centerCrop().placeholder(backgroundView.getDrawable()).dontAnimate().into(backgroundView);
    }

    private void buildSentences() {
        // Stopping first means a rebuild after the settings change restarts the animation with the
        // new breath duration instead of leaving the old one running.
        breathView.stopBreathing();
        breathView.startBreathing(preferenceManager.getBreathDuration());

        // Each sentence is shown when the one-second tick counter reaches its code.
        int currentSentenceIndex = 0;
        sentenceIndex = currentSentenceIndex;
        sentences = new ArrayList<>();
        sentences.add(new CodedLabel(currentSentenceIndex, "跟随圆圈，深呼吸"));
        sentences.add(new CodedLabel(20, "保持住，放空大脑"));
        sentences.add(new CodedLabel(50, "心里默念你的目标"));
        String target = "3年赚1000万";
        if (!TextUtils.isEmpty(preferenceManager.getThinkGoal())) {
            target = preferenceManager.getThinkGoal();
        }
        sentences.add(new CodedLabel(55, target));
        String endDate = "2024-12-31 00:00:00";
        if (!TextUtils.isEmpty(preferenceManager.getThinkGoalDate())) {
            endDate = preferenceManager.getThinkGoalDate();
        }
        // Whole days from now until the date that computeNextRemindDate derives from the goal
        // date; the same value fills two sentences, so they always agree.
        int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(DateTextUtils.computeNextRemindDate(true, DateUtils.parseDateTime(endDate), 0)));
        sentences.add(new CodedLabel(60, "你有" + days + "天来实现你的目标"));
        sentences.add(new CodedLabel(65, "你准备怎么做\n闭上眼睛，想想具体步骤"));
        sentences.add(new CodedLabel(184, "时间穿越到" + DateTextUtils.formatDateByStyle(endDate, 7)));
        sentences.add(new CodedLabel(190, "经过" + days + "天的努力\n你终于实现了目标"));
        sentences.add(new CodedLabel(195, "你要和谁分享？你想如何庆祝？"));
        sentences.add(new CodedLabel(200, "闭上眼睛，尽情感受这一天"));
        sentences.add(new CodedLabel(319, "我想你知道该怎么做了\n恭喜你离成功又进了一步"));
    }

    public static void setKeepScreenOn(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ThinkRichMainActivity.class);
        context.startActivity(starter);
    }

    private void showNextSentence() {
        // Linear scan: when no code matches the counter, the previous sentence stays on screen, so
        // after 319 the text stops changing while the counter keeps growing.
        for (CodedLabel label : sentences) {
            if (label.code == sentenceIndex) {
                sentenceView.setText(label.label);
            }
        }
        // Feedback fires at two turning points of the script: the jump to the goal date at 184 and
        // the final sentence at 319.
        if (sentenceIndex == 184 || sentenceIndex == 319) {
            FeedbackUtils.trigger(1);
        }
        sentenceIndex++;
    }

    protected void initContent() {
        buildSentences();
        // Shows the code-0 sentence at once. The ticker's first emission comes with zero delay, so
        // the counter is already 1 by then, and each later code N is reached about N-1 seconds
        // after start.
        showNextSentence();
        startTicker();
    }

    protected void bindClickListeners() {
        findViewById(ViewIds.iv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomBackground();
            }
        });
        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThinkSettingActivity.start(activity);
            }
        });
    }

    protected void bindViews() {
        backgroundView = findViewById(ViewIds.bg_iv);
        sentenceView = findViewById(ViewIds.tv_word);
    }

    public void startTicker() {
        // Emits every second, starting at once; the emitted values are ignored because only the
        // number of calls matters, and they are delivered on the main thread because
        // showNextSentence updates views.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override public void onSubscribe(Disposable d) {
                        // Adding the subscription here is what lets onDestroy stop the interval;
                        // if it is not added, nothing disposes it.
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override public void onNext(Long aLong) {
                        showNextSentence();
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on window flag is set before setup, so the display stays awake through
        // the roughly five-minute script.
        setKeepScreenOn(this, true);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_think_rich);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        breathView = findViewById(ViewIds.fm_avatar);
        SystemBarsHelper.hideSystemBars(this);
        bindViews();
        bindClickListeners();
        initContent();
        // With no saved goal the script uses the default text, and the settings screen opens on
        // top so the user can enter a goal.
        if (TextUtils.isEmpty(preferenceManager.getThinkGoal())) {
            ThinkSettingActivity.start(activity);
        }
    }

    @Override protected void onDestroy() {
        if (breathView != null) {
            breathView.stopBreathing();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted by the settings screen after it saves; rebuilding restarts the script from its first
     * sentence with the stored goal, date and breath duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StubModelAd model) {
        buildSentences();
    }
}
