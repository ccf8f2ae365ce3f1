/*
 * Shows Schulte-grid training statistics for the chosen grid size, with all-time totals and
 * today's figures. onCreate registers with EventBus, inflates the layout and creates the
 * CompositeDisposable. initViews then reads the stored grid type and music flag,
 * bindClickListeners wires the actions, and loadStatistics queries the database on an io thread
 * and fills the text views on the main thread. The grid type is shared state: showTypeChooser
 * changes it, saves it and reloads, and the start button passes it along with the last loaded
 * accumulate. A SchulteRecordEvent triggers another reload, and onDestroy disposes pending loads
 * and unregisters.
 */
package com.mibenia.itime.ui.zenrinex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.ZenrinexGridRecordDbManager;
import com.mibenia.itime.domain.ZenrinexGridAccumulate;
import com.mibenia.itime.provider.ZenrinexTypeProvider;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.utils.TimeFormatter;
import com.umeng.analytics.MobclickAgent;

import com.mibenia.itime.utils.DateUtils;

import event.SchulteRecordEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class ZenrinexGridMainActivity extends BaseActivity {

    /**
     * Latest statistics for the current grid type, replaced on each successful load.
     */
    private ZenrinexGridAccumulate accumulate;

    /**
     * Starting value only; initViews overwrites it with the stored type before anything reads it.
     */
    private String zenrinexType = "5x5";

    private TextView totalBestTimeView;
    private TextView totalTimesView;
    private TextView totalAvgTimeView;
    private TextView totalDaysView;
    private TextView todayBestTimeView;
    private TextView todayTimesView;
    private TextView todayAvgTimeView;
    private TextView todayTrainingTimeView;
    private TextView zenrinexTypeView;

    private Switch musicSwitch;

    /**
     * Collects the subscription from every loadStatistics call so onDestroy can cancel loads that
     * are still running.
     */
    private CompositeDisposable disposables;

    /**
     * Splits milliseconds into whole seconds and a remainder, e.g. 12345 gives 12 and 345, shown
     * as "12.345s"; 5007 gives 5 and 7, shown as "5.007s".
     */
    private String formatCostTime(long costTime) {
        long costSeconds = costTime / 1000;
        long costMills = costTime % 1000;
        // milliseconds padded to three digits
        char[] s = ("000" + costMills).toCharArray();
        String millsStr = String.valueOf(s, s.length - 3, 3);
        return costSeconds + "." + millsStr + "s";
    }

    /**
     * Each call starts a fresh database query for the current zenrinexType. It runs on create,
     * after a type change and after each SchulteRecordEvent.
     */
    protected void loadStatistics() {

        Observable.create(new ObservableOnSubscribe<ZenrinexGridAccumulate>() {

            @Override
            public void subscribe(ObservableEmitter<ZenrinexGridAccumulate> emitter) throws Exception {

                // The accumulate is filtered by the current zenrinexType, so switching grid size
                // reloads all totals.
                ZenrinexGridAccumulate accumulate = ZenrinexGridRecordDbManager.getInstance().getZenrinexGridRecordAccumulate(zenrinexType);

                // Today's record is looked up by the DateUtils date string of the current time
                // plus the grid type; a null result means no games today and selects the
                // placeholders below.
                String today = DateUtils.formatDate(new Date());
                accumulate.zenrinexGridRecord = ZenrinexGridRecordDbManager.getInstance().findZenrinexGridRecordByDate(today, zenrinexType);

                emitter.onNext(accumulate);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZenrinexGridAccumulate>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription here lets onDestroy cancel it, so a late
                        // result does not update a destroyed screen.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ZenrinexGridAccumulate zenrinexGridAccumulate) {

                        // Kept so the start button can hand it to ZenrinexGridActivity. It stays
                        // null until the first load delivers.
                        accumulate = zenrinexGridAccumulate;

                        // A totalTimes of 0 means no games for this grid type, so dashes are shown
                        // instead of formatting empty best and average times.
                        if (accumulate.totalTimes != 0) {

                            totalTimesView.setText(String.valueOf(zenrinexGridAccumulate.totalTimes));
                            totalDaysView.setText(String.valueOf(zenrinexGridAccumulate.totalDays));

                            String bestTime = formatCostTime(zenrinexGridAccumulate.totalBestCostTime);
                            totalBestTimeView.setText(bestTime);

                            String totalAvg = formatCostTime(zenrinexGridAccumulate.totalAvgCostTime);
                            totalAvgTimeView.setText(totalAvg);
                        } else {

                            totalTimesView.setText("0");
                            totalDaysView.setText("0");
                            totalBestTimeView.setText("--");
                            totalAvgTimeView.setText("--");
                        }

                        if (zenrinexGridAccumulate.zenrinexGridRecord != null) {

                            // Today's average, best and count come straight from the single record
                            // stored for today's date.
                            todayAvgTimeView.setText(formatCostTime(zenrinexGridAccumulate.zenrinexGridRecord.getAvgCostTime()));
                            todayBestTimeView.setText(formatCostTime(zenrinexGridAccumulate.zenrinexGridRecord.getBestCostTime()));
                            todayTimesView.setText(String.valueOf(zenrinexGridAccumulate.zenrinexGridRecord.getTimes()));

                            // Total training time is estimated as average cost times game count,
                            // e.g. 20000 ms times 3 games = 60000 ms, which is 60 seconds.
                            long todayTainingSeconds = zenrinexGridAccumulate.zenrinexGridRecord.getAvgCostTime() * zenrinexGridAccumulate.zenrinexGridRecord.getTimes() / 1000;
                            todayTrainingTimeView.setText(TimeFormatter.formatSecondsChinese(todayTainingSeconds));

                        } else {

                            todayAvgTimeView.setText("--");
                            todayBestTimeView.setText("--");
                            todayTimesView.setText("0");
                            todayTrainingTimeView.setText("0秒");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {


                    }
                });
    }

    protected void bindClickListeners() {

        findViewById(ViewIds.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records an analytics event for each game start.
                MobclickAgent.onEvent(activity, "ls_zenrinex_play");

                // Passes the currently selected grid type, so the game uses whatever the chooser
                // last set.
                ZenrinexGridActivity.start(activity, zenrinexType, accumulate);
            }
        });

        findViewById(ViewIds.tv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens an in-app web page that explains the Schulte grid.
                WebViewActivity.start(activity, "舒尔特方格", "https://baike.baidu.com/item/%E8%88%92%E5%B0%94%E7%89%B9%E6%96%B9%E6%A0%BC/5372437?fr=aladdin");
            }
        });

        findViewById(ViewIds.ll_zenrinex_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeChooser();
            }
        });

        // Attached after initViews has set the stored state, so restoring it does not write the
        // preference again.
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                preferences.setZenrinexMusicOn(isChecked);
            }
        });
    }

    protected void initViews() {

        setTitle("舒尔特方格");

        musicSwitch = findViewById(ViewIds.switch_music);

        boolean isPlayMusic = preferences.isZenrinexMusicOn();
        musicSwitch.setChecked(isPlayMusic);

        totalBestTimeView = findViewById(ViewIds.tv_total_best_time);
        totalTimesView = findViewById(ViewIds.tv_total_times);
        totalAvgTimeView = findViewById(ViewIds.tv_total_avg_time);
        totalDaysView = findViewById(ViewIds.tv_total_days);

        todayBestTimeView = findViewById(ViewIds.tv_today_best_time);
        todayTimesView = findViewById(ViewIds.tv_today_total_times);
        todayAvgTimeView = findViewById(ViewIds.tv_today_avg_time);
        todayTrainingTimeView = findViewById(ViewIds.tv_today_total_training_time);
        zenrinexTypeView = findViewById(ViewIds.tv_zenrinex_type);

        // Replaces the default with the saved grid type; the label and every later query use this
        // value.
        zenrinexType = preferences.getZenrinexType();
        zenrinexTypeView.setText(zenrinexType);
    }

    public void showTypeChooser() {

        // Builds a dialog listing the seven grid sizes from 3x3 to 9x9, each row drawn by
        // ZenrinexTypeProvider.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ZenrinexTypeProvider provider = new ZenrinexTypeProvider(activity);
        adapter.register(String.class, provider);

        Items items = new Items();
        items.add("3x3");
        items.add("4x4");
        items.add("5x5");
        items.add("6x6");
        items.add("7x7");
        items.add("8x8");
        items.add("9x9");

        adapter.setItems(items);

        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("选择")
                .adapter(adapter, new LinearLayoutManager(activity))
                .build();

        dialog.show();

        provider.setOnItemClickListener(new ZenrinexTypeProvider.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String zenrinexType) {

                // Choosing the type already in use only closes the dialog. A different type
                // updates the label, saves the type and reloads all statistics for it.
                if (!zenrinexType.equals(ZenrinexGridMainActivity.this.zenrinexType)) {

                    ZenrinexGridMainActivity.this.zenrinexType = zenrinexType;
                    zenrinexTypeView.setText(ZenrinexGridMainActivity.this.zenrinexType);

                    preferences.setZenrinexType(ZenrinexGridMainActivity.this.zenrinexType);

                    loadStatistics();
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(Layouts.activity_zenrinex_grid_record);

        // Must exist before loadStatistics runs, because onSubscribe adds to it straight away.
        disposables = new CompositeDisposable();

        // Must run before bindClickListeners and loadStatistics: both use views and zenrinexType
        // set here.
        initViews();

        bindClickListeners();

        loadStatistics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any query still in flight, so its onNext cannot touch the views of a finished
        // activity.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up/home closes the screen using the base class's transition.
                finishWithTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Delivered on the main thread, so the reload it starts can safely be triggered from here when
     * a new grid record is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSchulde(SchulteRecordEvent msg) {

        loadStatistics();
    }
}
