/*
 * Shows a share preview for one day's accumulated records in a RecyclerView: a date title row, one
 * row per record and a footer. onCreate builds the adapter in initViews, then initData picks the
 * day from the launch extras and starts loadData. loadData queries the database on an io thread
 * and fills items on the main thread. The share menu action works only once records have loaded:
 * it asks for save permission, captures shareContainer behind a progress dialog and opens a share
 * dialog. A successful share sets shared, which onResume turns into a single check-in call.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.result.OverviewDataResult;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import app.checkin.MorningCheckIn;
import app.growth.model.ShareFooterItem;
import app.image2.ImageLoader;
import app.image2.ShareSupport;
import app.provider.RecordAccumulateProvider2;
import app.provider.ShareBottomProvider;
import app.provider.ShareTopTitleProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;
import com.mibenia.itime.utils.ToastUtils;
import share.ShareHelper;

import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class OverviewShareActivity extends BaseActivity {

    private View shareContainer;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter ;
    private Items items;
    private RecordAccumulateProvider2 summaryBinder;

    /**
     * Set only by a load that found records; the share action reads it to choose between sharing
     * and the no-records toast.
     */
    public List recordAccumulates;

    /**
     * The day being shown, with month in the 1–12 form that todayMonth uses.
     */
    private int year,month,day;

    /**
     * Created in onCreate before initData, since loadData adds its subscription here; disposed in
     * onDestroy.
     */
    private CompositeDisposable disposables;

    //当前的时候
    private int todayYear, todayMonth, todayDay;

    private void checkPermissionAndShare() {
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showToast(activity, "分享失败");
            }

            @Override
            public void onGranted() {
                shareImage();
            }
        });
    }

    /**
     * Shows the progress dialog, waits the delay of 300 and then captures shareContainer. The
     * dialog is hidden on every result, success or not.
     */
    private void shareImage() {
        showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {

                ImageLoader.withView(shareContainer)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                    @Override
                    public void onResult(boolean success, String fileType, Uri uri) {
                        if (success) {
                            ShareHelper.showImageShareDialog(activity, uri, fileType);
                            // Only a successful capture marks the share, so a failed one never
                            // leads to a check-in.
                            shared = true;
                        }
                        hideDialog();
                    }
                }).start();

            }
        },300);
    }

    /**
     * month is compared with Calendar.MONTH + 1, so callers pass 1–12 for the title to read as
     * today.
     */
    public static void launch(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, OverviewShareActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }

    private boolean shared = false; //标识是否分享过

    /**
     * Runs the query on Schedulers.io() and delivers the result on the main thread, where items
     * and adapter are changed.
     */
    private void loadData() {
        Observable.create(new ObservableOnSubscribe<OverviewDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<OverviewDataResult> emitter) {
                OverviewDataResult result = new OverviewDataResult();
                result.recordAccumulates = RecordDbManager.getInstance().getDayAccumulation(year, month, day);
                // An empty day yields isSuccess false, so onNext leaves the list and
                // recordAccumulates as they were.
                int size = result.recordAccumulates.size();
                if (size > 0) {
                    // maxValue is taken from the first entry rather than found by a scan, so it
                    // follows the order getDayAccumulation returns. With 90, 30 and 15 minutes,
                    // maxValue is 90 and the loop adds 135 to totalValue.
                    result.maxValue = result.recordAccumulates.get(0).getTotalMinites();
                    for (int i = 0; i < result.recordAccumulates.size(); i++) {
                        result.totalValue += result.recordAccumulates.get(i).getTotalMinites();
                    }
                    result.isSuccess = true;
                } else {
                    result.isSuccess = false;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OverviewDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets onDestroy dispose it, so a late result is
                        // not delivered to a destroyed activity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OverviewDataResult result) {
                        if (result.isSuccess) {
                            recordAccumulates = result.recordAccumulates;
                            // Max and total are set on the binder before notifyDataSetChanged, so
                            // every record row binds with the new values.
                            summaryBinder.setMaxMinutes(result.maxValue);
                            summaryBinder.setTotalMinutes(result.totalValue);
                            items.clear();//清空当前的内容区域
                            // The title is the word for today when the shown day equals the device
                            // date; otherwise it is the formatted date string.
                            if (todayYear == year && todayMonth == month && todayDay == day) {
                                items.add("今天");
                            } else {
                                items.add(DateTextUtils.formatDateString(year, month, day));
                            }
                            // The row order is fixed: title first, then the records, then the
                            // footer last.
                            items.addAll(result.recordAccumulates);
                            items.add(new ShareFooterItem());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // On an error a toast is shown and recordAccumulates stays unset, so the share
                    // action only shows the no-records toast.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(activity, "加载失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Missing extras fall back to today. Calendar.MONTH is zero-based, so March reads 2 and
     * todayMonth becomes 3.
     */
    protected void initData() {
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        Intent intent = getIntent();
        year = intent.getIntExtra("year", todayYear);
        month = intent.getIntExtra("month", todayMonth);
        day = intent.getIntExtra("day", todayDay);
        loadData();
    }

    protected void initExtra() {

    };

    protected void initViews(){
        this.shareContainer = findViewById(ViewIds.ll_share_container);
        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);

        adapter = new MultiTypeAdapter();
        items = new Items();

        summaryBinder = new RecordAccumulateProvider2();
        // Rows are matched by class: String gives the title, RecordAccumulate gives summaryBinder
        // (which needs max and total set before binding), and ShareFooterItem gives the footer. items
        // is later changed in place and followed by notifyDataSetChanged.
        adapter.register(String.class, new ShareTopTitleProvider());
        adapter.register(RecordAccumulate.class, summaryBinder);
        adapter.register(ShareFooterItem.class, new ShareBottomProvider());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_overview_share);
        setTitle("分享预览");
        // initViews comes before initData, so adapter, items and summaryBinder exist before any
        // load result arrives.
        initViews();
        initExtra();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery of a pending load result after the screen is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the preview.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == ViewIds.action_share) {
            // Sharing needs at least one loaded record. An empty load keeps recordAccumulates null
            // and shows the no-records toast instead.
            if (recordAccumulates != null && recordAccumulates.size() > 0) {
                checkPermissionAndShare();
            } else {
                ToastUtils.showToast(activity, "今日还没有记录哦~");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check-in, so each successful share causes one check-in
        // call.
        if(shared){
            shared = false;
            MorningCheckIn.checkInByType(0);
        }
    }
}
