/*
 * Builds a shareable preview of one day's activity records and lets the user capture it as an
 * image. The day's stored records are loaded on a background thread, untyped filler entries are
 * inserted for unrecorded gaps, and the result is turned into coloured time slices. The share mode
 * read from preferences picks the layout. Mode 0 draws the slices on a single timeline view, and
 * any other mode fills a multi-type list. The share menu action asks for save permission, then
 * renders the container view to an image, and the next resume after a successful capture triggers
 * a check-in.
 */
package com.mibenia.itime.ui.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.result.TimeLineDataResult;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.view.timeline.TimeLine;

import app.growth.model.ShareFooterItem;
import app.growth.model.TodoListHolder;
import app.checkin.MorningCheckIn;
import app.image2.ImageLoader;
import app.image2.ShareSupport;
import app.provider.CircleTimeLineProvider;
import app.provider.RecordListAdapter;
import app.provider.RecordTimeLineAdapter;
import app.provider.ShareBottomProvider;
import app.provider.ShareTopTitleProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;
import share.ShareHelper;

import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The lifecycle order matters: onCreate reads the mode, then builds views, then starts loading, so
 * the load callback can find the widgets or list it writes to.
 */
public class TimeLineShareActivity extends BaseActivity {
    private TextView titleView;
    private TextView dateView;
    private TextView weekView;
    private TimeLine timeLine;
    private View shareContainer;

    private RecyclerView recyclerView;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * The target date; month is 1-based here and is converted back to 0-based only when building a
     * Calendar.
     */
    private int year, month, day;
    /**
     * Today's date, compared against the target date to decide whether the timeline ends at the
     * current time or at 24:00.
     */
    private int todayYear, todayMonth, todayDay;
    /**
     * The current time, captured once in initData, so the day's "now" boundary stays fixed for
     * this screen.
     */
    private int hour, minute;
    /**
     * Share layout mode from preferences: 0 uses the timeline widgets, while every other value
     * uses the RecyclerView fields, which stay null in mode 0.
     */
    private int mode = 0;
    private List<Record> records;
    private CompositeDisposable disposables;
    /**
     * Set only after a successful capture and cleared in onResume, so the check-in runs once per
     * saved image.
     */
    private boolean imageSaved = false;

    /**
     * On denial nothing is captured and only a toast is shown.
     */
    private void requestPermissionAndShare() {
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureAndShare();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }

    /**
     * The capture is posted 300 ms after the progress dialog appears. The dialog is hidden whether
     * or not the capture succeeds, but the share dialog and the imageSaved flag follow only
     * success.
     */
    private void captureAndShare() {
        showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(shareContainer)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String message, Uri bitmapUri) {
                                if (success) {
                                    ShareHelper.showImageShareDialog(activity, bitmapUri, message);
                                    imageSaved = true;
                                }
                                hideDialog();
                            }
                        })
                        .start();
            }
        }, 300);
    }

    /**
     * Callers pass a 1-based month; initData falls back to today's date for any extra that is
     * missing.
     */
    public static void launch(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, TimeLineShareActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }

    /**
     * Today's values are read before the intent extras because they serve as the extras' defaults.
     */
    protected void initData() {
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        Intent intent = getIntent();
        year = intent.getIntExtra("year", todayYear);
        month = intent.getIntExtra("month", todayMonth);
        day = intent.getIntExtra("day", todayDay);

        loadTimeLine();
    }

    /**
     * Builds the day's record list off the main thread and delivers it to the main thread. The
     * subscription joins the composite so onDestroy can stop a pending delivery to a destroyed
     * screen.
     */
    private void loadTimeLine() {
        records = new ArrayList<>();
        Observable<TimeLineDataResult> observable = Observable.create(new ObservableOnSubscribe<TimeLineDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<TimeLineDataResult> emitter) throws Exception {
                // Filler records for gaps are always computed, but when this preference is on they
                // are not added, so only real records reach the display.
                boolean isCutEmptyTime = preferences.isCutEmptyTime();

                TimeLineDataResult result = new TimeLineDataResult();
                result.mRecordList.clear();
                result.newLoadRecordList = RecordDbManager.getInstance().getTimeLineRecord(year, month, day);
                // With no stored records the whole day is one untyped filler. For today it runs up
                // to the current time, and its interval is set from the clock, e.g. 14:05 gives
                // 14*60+5 = 845 minutes. For other days it runs to 24:00 with no interval set.
                if (result.newLoadRecordList.size() == 0) {
                    Record record = new Record();
                    if ((todayYear == year) && (todayMonth == month) && (todayDay == day)) {
                        record.setStartTime("00:00");
                        record.setEndTime(TimeTables.HOURS[hour] + ":" + TimeTables.MINUTES[minute]);
                        record.setIntervalMinites(hour * 60 + minute);
                        record.setComment("");
                        record.setTypeId(-1);
                    } else {
                        record.setStartTime("00:00");
                        record.setEndTime("24:00");
                        record.setComment("");
                        record.setTypeId(-1);
                    }
                    result.mRecordList.add(record);
                } else {
                    // Gaps between recorded entries are filled with untyped placeholder records
                    if (!result.newLoadRecordList.get(0).getStartTime().equals("00:00")) {
                        Record record = new Record();
                        record.setStartTime("00:00");
                        record.setEndTime(result.newLoadRecordList.get(0).getStartTime());
                        record.setComment("");
                        record.setTypeId(-1);
                        if (!isCutEmptyTime) {
                            result.mRecordList.add(record);
                        }
                    }
                    // lastEndTime is the latest end seen so far, and a gap filler is created only
                    // when the next record starts after it.
                    String lastEndTime = result.newLoadRecordList.get(0).getEndTime();
                    result.mRecordList.add(result.newLoadRecordList.get(0));
                    for (int i = 1; i < result.newLoadRecordList.size(); i++) {
                        if (lastEndTime.compareTo(result.newLoadRecordList.get(i).getStartTime()) < 0) {
                            Record record = new Record();
                            record.setStartTime(lastEndTime);
                            record.setEndTime(result.newLoadRecordList.get(i).getStartTime());
                            record.setComment("");
                            record.setTypeId(-1);
                            if (!isCutEmptyTime) {
                                result.mRecordList.add(record);
                            }
                        }
                        // Example of the rule below: records 08:00–12:00, 09:00–10:00 and
                        // 11:00–13:00 give no filler, because lastEndTime stays at 12:00 after the
                        // second record and then moves to 13:00.
                        result.mRecordList.add(result.newLoadRecordList.get(i));
                        // The running end only moves forward, so a short entry inside a longer
                        // earlier one does not pull it back.
                        if (lastEndTime.compareTo(result.newLoadRecordList.get(i).getEndTime()) < 0) {
                            lastEndTime = result.newLoadRecordList.get(i).getEndTime();
                        }
                    }
                    // For today the trailing filler stops at the current time rather than
                    // midnight, and it is added only if the last record ended earlier.
                    if ((todayYear == year) && (todayMonth == month) && (todayDay == day)) {
                        if (lastEndTime.compareTo(TimeTables.HOURS[hour] + ":" + TimeTables.MINUTES[minute]) < 0) {
                            Record record = new Record();
                            record.setStartTime(lastEndTime);
                            record.setEndTime(TimeTables.HOURS[hour] + ":" + TimeTables.MINUTES[minute]);
                            record.setComment("");
                            record.setTypeId(-1);
                            if (!isCutEmptyTime) {
                                result.mRecordList.add(record);
                            }
                        }
                    } else {
                        String startTime = lastEndTime;
                        String endTime = "24:00";
                        // "24:00" sorts after any zero-padded earlier time, so a filler is added
                        // unless the last record already ends at 24:00.
                        if (startTime.compareTo(endTime) < 0) {
                            Record record = new Record();
                            record.setStartTime(lastEndTime);
                            record.setEndTime("24:00");
                            record.setComment("");
                            record.setTypeId(-1);
                            if (!isCutEmptyTime) {
                                result.mRecordList.add(record);
                            }
                        }
                    }
                }
                // Each entry in the record list, real or filler, becomes one slice with its minute
                // offsets. Entries with type id -1, or whose type is no longer found, get the
                // empty colour and the unrecorded label.
                if (result.mRecordList.size() > 0) {
                    result.mTimeLinePiceList = new ArrayList<TimeLinePice>();
                    for (int i = 0; i < result.mRecordList.size(); i++) {
                        Record record = result.mRecordList.get(i);
                        TimeLinePice pice = new TimeLinePice();
                        pice.setStartTime(record.getStartTime());
                        pice.setEndTime(record.getEndTime());
                        pice.setStartMinite(TimeFormatter.parseMinutes(record.getStartTime()));
                        pice.setEndMinite(TimeFormatter.parseMinutes(record.getEndTime()));
                        if (record.getTypeId() != -1) {
                            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
                            if (recordType != null) {
                                pice.setPiceColor(recordType.getTypeColor());
                                pice.setTypeName(recordType.getTypeName());
                            } else {
                                pice.setPiceColor(TimeTables.EMPTY_COLOR);
                                pice.setTypeName("未记录(点我)");
                            }
                        } else {
                            pice.setPiceColor(TimeTables.EMPTY_COLOR);
                            pice.setTypeName("未记录(点我)");
                        }
                        result.mTimeLinePiceList.add(pice);
                    }

                    // Only the record list is reversed. The slice list was built before this and
                    // stays in chronological order for the timeline and the circle view.
                    if (preferences.isReverseOrder()) {
                        Collections.reverse(result.mRecordList);
                    }
                    result.isSuccess = true;
                } else {
                    result.isSuccess = false;
                }

                // Exactly one result is emitted before completion, so onNext runs once per load.
                emitter.onNext(result);
                emitter.onComplete();
            }
        });

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeLineDataResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TimeLineDataResult timeLineDataResult) {
                        // records holds the possibly reversed list used by the list modes.
                        records = timeLineDataResult.mRecordList;

                        if(mode==0) {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are 0-based, hence month - 1. DAY_OF_WEEK is 1 for
                            // Sunday, so week runs from 0 to 6.
                            calendar.set(year, month - 1, day);
                            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                            dateView.setText(DateUtils.formatDate(calendar.getTime()));
                            weekView.setText(DateUtils.getWeekName(week));

                            if ((todayYear == year) && (todayMonth == month) && (todayDay == day)) {
                                titleView.setText("今天");
                            } else {
                                titleView.setText(DateTextUtils.formatDay(year, month, day));
                            }
                            // The custom view is handed the new slices and redrawn explicitly.
                            timeLine.setPices(timeLineDataResult.mTimeLinePiceList);
                            timeLine.invalidate();
                        } else {
                            // The list is rebuilt from scratch: a title string, then in mode 2
                            // only the circle holder with the slices, then the records, then the
                            // footer. Each item type matches a provider registered in initViews.
                            items.clear();
                            if ((todayYear == year) && (todayMonth == month) && (todayDay == day)) {
                                items.add("今天");
                            } else {
                                items.add(DateTextUtils.formatDay(year, month, day));
                            }
                            if (mode == 2) {
                                TodoListHolder holder = new TodoListHolder();
                                holder.items = timeLineDataResult.mTimeLinePiceList;
                                items.add(holder);
                            }
                            items.addAll(records);

                            items.add(new ShareFooterItem());
                            adapter.notifyDataSetChanged();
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

    /**
     * Runs after setContentView, so the view IDs looked up here must exist in the layout chosen
     * for the current mode.
     */
    protected void initViews() {
        shareContainer = findViewById(ViewIds.ll_share_container);
        // In mode 0 only the timeline widgets are bound, and in other modes only the list. The
        // unused set stays null, which is why onNext branches on the same mode.
        if (mode == 0) {
            titleView = (TextView) findViewById(ViewIds.tv_title);
            timeLine = (TimeLine) findViewById(ViewIds.timeline);
            dateView = (TextView) findViewById(ViewIds.date);
            weekView = (TextView) findViewById(ViewIds.week);
        } else {
            recyclerView = findViewById(ViewIds.recyclerView);
            items = new Items();
            adapter = new MultiTypeAdapter();
            // Mode 1 shows records as a plain list. Every other non-zero mode registers the
            // timeline-style record row and the circle provider, while onNext adds the circle
            // holder only in mode 2.
            if (mode == 1) {
                adapter.register(Record.class, new RecordListAdapter());
            } else {
                    adapter.register(Record.class, new RecordTimeLineAdapter());
                adapter.register(TodoListHolder.class, new CircleTimeLineProvider());

            }

            // Both providers are registered in every list mode because onNext always adds a title
            // string and a footer item.
            adapter.register(String.class, new ShareTopTitleProvider());
            adapter.register(ShareFooterItem.class, new ShareBottomProvider());
            adapter.setItems(items);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            recyclerView.setAdapter(adapter);
        }

    }

    protected void initListeners() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData because loadTimeLine's subscription adds itself to this
        // composite.
        disposables=new CompositeDisposable();
        // The mode must be known before the layout is chosen and before initViews binds views.
        mode = preferences.getShareMode();
        if(mode==0) {
            setContentView(Layouts.activity_timeline_share2);
        } else {
            setContentView(Layouts.activity_timeline_share);
        }
        setTitle("分享预览");

        initViews();
        initListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.menu_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposing drops the pending load so its onNext cannot touch views after destruction. The
        // null check covers a destroy that happens before onCreate reaches this point.
        if(disposables!=null&&!disposables.isDisposed()){
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Sharing starts only from this menu action, and the permission request comes before any
        // capture.
        if (id == ViewIds.action_share) {
            requestPermissionAndShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the check-in so a later resume without a new capture does not
        // check in again.
        if (imageSaved) {
            imageSaved = false;
            MorningCheckIn.checkInByType(0);
        }
    }
}
