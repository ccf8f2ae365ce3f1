package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.view.HourMinutesView;

import app.res.Layouts;
import app.res.ViewIds;

import app.event2.FocusRecordUpdateEvent;
import event.RealTodoRefreshEvent;
import event.TodoUpdatedEvent;

import app.todo.TodoRecordUpdater;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 真实待办详情
 */
public class RealTodoDetailActivity extends BaseNoActionBarActivity {

    private ImageView bgImageView;
    private TextView nameView;
    private TextView totalFocusDayView;
    private TextView continueFocusDayView;
    private TextView createDateView;
    private TextView totalFocusTimesView;
    private HourMinutesView hourMinutesView;
    private TextView targetTypeView;
    private TextView targetDetailView;
    private View timeStatisticsLayout;
    private CircleProgressbar progressBar;
    private TextView percentView;
    private TextView doneAmountView;
    private TextView allAmountView;
    private TextView amountText1View;
    private TextView amountText2View;
    private TextView completeButton;

    private RealTodo todo;
    /**
     * Created in onCreate before initData, because both loads add their Disposable here in
     * onSubscribe.
     */
    private CompositeDisposable disposables;
    /**
     * Written on the io thread and read in onNext on the main thread, after observeOn has handed
     * the result over.
     */
    private int totalFocusDays;
    private int continueFocusDays;
    /**
     * Set by loadTotalFocus on the io thread; its count and totalMinites are shown once the load
     * finishes.
     */
    private TodayFocusAccumulate totalFocusAccumulate;

    private void loadFocusStatistics() {
        // Both counters are reset because this method runs again on every update event. The
        // streak is counted locally on the io thread and stored in continueFocusDays at the end.
        continueFocusDays = 0;
        totalFocusDays = 0;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                ArrayList<RecordAccumulate> focusAccumulations = FocusRecordDbManager.getInstance().getTodoFocusAccumulation(todo
                        .id);
                for (int position = 0; position < focusAccumulations.size(); position++) {
                    DebugLog.log("position:" + position + "," + focusAccumulations.get(position).getDate());
                }
                // The total-days counter is the number of entries in the returned list.
                totalFocusDays = focusAccumulations.size();
                String todayDate = DateTextUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
                int streakDays = 0;
                if (focusAccumulations.size() > 0) {
                    // count consecutive recorded days going back from today
                    for (int position = 0; position < focusAccumulations.size(); position++) {
                        RecordAccumulate focusAccumulate = focusAccumulations.get(position);
                        // The reference date starts at today and moves to each matched record's
                        // date. For example, records for today, yesterday and three days ago give
                        // a streak of 2: the third record is two days from the reference, so the
                        // loop stops. The count relies on the list running from the most recent
                        // day backwards; an older entry first stops the loop at once.
                        Date currentDate = DateTextUtils.parseDateWithPattern(todayDate, "yyyyMMdd");
                        Date focusDate = DateTextUtils.parseDateWithPattern(focusAccumulate.getDate(), "yyyyMMdd");
                        long during = DateTextUtils.millisBetween(currentDate, focusDate);
                        int days = DateTextUtils.millisToDays(during);
                        if (days == 1 || days == 0) {
                            streakDays += 1;
                            todayDate = focusAccumulate.getDate();
                        } else {
                            break;
                        }
                    }
                }
                continueFocusDays = streakDays;
                // Runs on the io thread before onNext is emitted, so the recordAmount read in
                // onNext already reflects this update; moving it after the emit would show a stale
                // amount.
                TodoRecordUpdater.updateRecordAmount(todo);
                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        totalFocusDayView.setText("共记录" + totalFocusDays + "天");
                        continueFocusDayView.setText("连续记录" + continueFocusDays + "天");
                        // Target type 4 is the long target (see bindTodoInfo), so its date is
                        // labelled as a start date rather than a creation date.
                        if (todo.targetType == 4) {
                            createDateView.setText("开始日期" + todo.getCreateDate());
                        } else {
                            createDateView.setText("创建日期" + todo.getCreateDate());
                        }
                        long allAmount = todo.targetAmount;
                        long doneAmount = todo.recordAmount;
                        // For amount type 0 the stored target is multiplied by 60 before display
                        // and comparison. A target of 2 becomes 120, shown against the done amount
                        // in minutes.
                        if (todo.targetAmountType == 0) {
                            allAmount = allAmount * 60;
                        }
                        doneAmountView.setText(String.valueOf(doneAmount));
                        allAmountView.setText(String.valueOf(allAmount));
                        // Integer division truncates the percentage: 45 done of 120 shows 37%. Any
                        // amount at or over the target, so also a zero target, shows 100%.
                        if (doneAmount < allAmount) {
                            progressBar.setProgress(doneAmount * 100 / allAmount);
                            percentView.setText((doneAmount * 100 / allAmount) + "%");
                        } else {
                            progressBar.setProgress(100);
                            percentView.setText("100%");
                        }
                        switch (todo.targetAmountType) {
                            case 0:
                                amountText1View.setText("分钟");
                                amountText2View.setText("分钟");
                                break;
                            case 1:
                                amountText1View.setText("分钟");
                                amountText2View.setText("分钟");
                                break;
                            case 2:
                                amountText1View.setText("次");
                                amountText2View.setText("次");
                                break;
                            case 3:
                                amountText1View.setText(todo.targetAmountText);
                                amountText2View.setText(todo.targetAmountText);
                                break;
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

    private void loadTotalFocus() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                totalFocusAccumulate = FocusRecordDbManager.getInstance().getTodoTotalFocusAccumulation(todo.id);
                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        totalFocusTimesView.setText(String.valueOf(totalFocusAccumulate.count));
                        hourMinutesView.setTimes(totalFocusAccumulate.totalMinites);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("删除该待办及其所有专注记录，确定要删除吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        RealTodoDbManager.getInstance().delete(todo);
                        FocusRecordDbManager.getInstance().deleteTodoFocusByTodoId(todo.id);
                        EventBus.getDefault().post(new RealTodoRefreshEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("取消")
                .show();
    }

    public static void start(Context context, RealTodo realTodo) {
        Intent intent = new Intent(context, RealTodoDetailActivity.class);
        if (realTodo != null) {
            intent.putExtra("realTodo", realTodo);
        }
        context.startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    /**
     * The order matters: the views must exist before setListeners and initData use their fields,
     * and disposables must exist before initData starts the loads. Registering first also means
     * events posted from here reach this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_real_todo_detail);
        initViews();
        setListeners();
        initData();
    }

    /**
     * Fills the target labels from targetType and the name, then restarts both loads. Event
     * handlers call it again, so it must be safe to repeat. Type 0 hides the time statistics
     * block, and nothing here makes it visible again. Types 1 to 3 show a daily, weekly or monthly
     * target. Type 4 shows the end date with the days left, or overdue days when the count is
     * negative: -3 gives "已超时3天". Other values leave the labels untouched.
     */
    private void bindTodoInfo() {
        switch (todo.targetType) {
            case 0:
                timeStatisticsLayout.setVisibility(View.GONE);
                break;
            case 1:
                targetTypeView.setText("每天");
                targetDetailView.setText("今日");
                break;
            case 2:
                targetTypeView.setText("每周");
                targetDetailView.setText("本周");
                break;
            case 3:
                targetTypeView.setText("每月");
                targetDetailView.setText("本月");
                break;
            case 4:
                targetTypeView.setText("长目标");
                int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(DateTextUtils.parseDate(todo.getTargetEndDate())));
                if (days < 0) {
                    targetDetailView.setText("截止日期" + todo.getTargetEndDate() + " 已超时" + Math.abs(days) + "天");
                } else {
                    targetDetailView.setText("截止日期" + todo.getTargetEndDate() + " 剩余" + days + "天");
                }
                break;
        }
        nameView.setText(todo.getName());
        loadTotalFocus();
        loadFocusStatistics();
    }

    /**
     * A missing extra finishes the activity and returns before any view is bound or any load is
     * started.
     */
    protected void initData() {
        todo = (RealTodo) getIntent().getSerializableExtra("realTodo");
        if (todo == null) {
            finish();
            return;
        }
        String bgImgUrl = todo.getBgImgUrl();
        // Using the current drawable as the placeholder keeps the old image on screen while the
        // new one loads, and dontAnimate skips the transition.
        Glide.with(activity).load(bgImgUrl).centerCrop()
                .placeholder(bgImageView.getDrawable())
                .dontAnimate().into(bgImageView);

        // Status 0 is the active state, so the button offers archiving; any other status offers
        // activation, matching the dialogs below.
        if (todo.getStatus() == 0) {
            completeButton.setText("归档");
        } else {
            completeButton.setText("激活");
        }
        bindTodoInfo();
    }

    protected void setListeners() {
        findViewById(ViewIds.iv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] selectableBgImgUrls = TimeTables.bgImageUrls;
                int randomBgImgIndex = new Random().nextInt(selectableBgImgUrls.length);
                String bgImgUrl = selectableBgImgUrls[randomBgImgIndex];
                Glide.with(activity).load(bgImgUrl)
                        .placeholder(bgImageView.getDrawable())
                        .centerCrop()
                        .into(bgImageView);
                todo.bgImgUrl = bgImgUrl;
                RealTodoDbManager.getInstance().update(todo);
                EventBus.getDefault().post(new TodoUpdatedEvent());
            }
        });
        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.iv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoFocusHistoryActivity.startForTodo(activity, todo);
            }
        });

        findViewById(ViewIds.iv_statistic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealTodoFocusStatisticActivity.start(activity, todo);
            }
        });
        findViewById(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        findViewById(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRealTodoActivity.start(activity,todo,true);
            }
        });
        // The button acts on the current status: archive while active, activate otherwise.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todo.getStatus() == 0) {
                    showArchiveDialog();
                } else {
                    showActivateDialog();
                }
            }
        });
    }

    protected void initViews() {
        // The bars were made transparent in onCreate, so the top bar gets status-bar padding to
        // keep it from drawing under the status bar.
        SystemBarsHelper.applyStatusBarPadding(findViewById(ViewIds.top_action_bar));
        bgImageView = findViewById(ViewIds.bg_iv);
        nameView = findViewById(ViewIds.tv_name);
        totalFocusDayView = findViewById(ViewIds.tv_total_focus_day);
        continueFocusDayView = findViewById(ViewIds.tv_continue_focus_day);
        createDateView = findViewById(ViewIds.tv_create_date);
        totalFocusTimesView = findViewById(ViewIds.tv_total_focus_times);
        hourMinutesView = findViewById(ViewIds.hm_total_focus_interval);
        hourMinutesView.setColor(Color.WHITE);
        targetTypeView = findViewById(ViewIds.tv_focus_target_type);
        targetDetailView = findViewById(ViewIds.tv_focus_target_detail);
        timeStatisticsLayout = findViewById(ViewIds.cl_time_statistics);

        progressBar = findViewById(ViewIds.cpb);
        percentView = findViewById(ViewIds.tv_percent);
        doneAmountView = findViewById(ViewIds.tv_done_amount);
        allAmountView = findViewById(ViewIds.tv_all_amount);
        amountText1View = findViewById(ViewIds.tv_amount_text1);
        amountText2View = findViewById(ViewIds.tv_amount_text2);
        completeButton = findViewById(ViewIds.btn_complite);

    }

    public void showArchiveDialog() {
        new MaterialDialog.Builder(this)
                .title("归档")
                .content("归档后，该待办会隐藏；但数据将保留。")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        todo.setStatus(1);
                        completeButton.setText("激活");
                        RealTodoDbManager.getInstance().update(todo);
                        EventBus.getDefault().post(new TodoUpdatedEvent());
                    }
                })
                .show();
    }

    /**
     * Mirror of showArchiveDialog: status 0, button text back to archive, save, then post the same
     * event.
     */
    public void showActivateDialog() {
        new MaterialDialog.Builder(this)
                .title("激活")
                .content("激活后，该待办会重新显示在待办列表中。")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        todo.setStatus(0);
                        completeButton.setText("归档");
                        RealTodoDbManager.getInstance().update(todo);
                        EventBus.getDefault().post(new TodoUpdatedEvent());
                    }
                })
                .show();
    }

    /**
     * Disposing drops any load still running, so its onNext never writes to views of a destroyed
     * activity. Unregistering pairs with the register call in onCreate; it runs even when initData
     * finished early, since registration happened first.
     */
    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FocusRecordUpdateEvent event) {
        bindTodoInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TodoUpdatedEvent event) {
        todo = RealTodoDbManager.getInstance().findRealTodoById(todo.getId());
        bindTodoInfo();
    }
}
