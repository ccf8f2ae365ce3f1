/*
 * Lets the user choose which launchable apps are on the focus white list, which is stored through
 * WhiteAppDbManager. onCreate builds the list and the filter switch. loadInstalledApps then reads
 * the stored white list on an io thread, seeding defaults when it is empty, along with the
 * installed packages. It keeps system or non-system apps according to filterType, sorts
 * white-listed ones first and hands the result to the main thread for display. Ticking or
 * unticking a row writes the database at once and updates the in-memory AppInfo, and onPause posts
 * a Marker event if any change was made.
 */
package com.mibenia.itime.ui.focus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.WhiteAppDbManager;
import com.mibenia.itime.db.table.WhiteApp;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.event.Marker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.growth.model.AppInfo;

import app.provider.AppInfoProvider;

import app.res.Layouts;
import app.res.ViewIds;

/*
 *Describe：专注白名单应用
 */
public class FocusAppListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter; each successful load clears and refills it in place, then calls
     * notifyDataSetChanged.
     */
    private Items items;

    /**
     * Holds the subscription of the current load; it is cleared at the start of each new load and
     * disposed in onDestroy.
     */
    private CompositeDisposable disposables;


    /**
     * Child 0 is the main list, child 1 is the loading view shown while a load runs, and child 2
     * is shown when no result is available.
     */
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private SwitchMultiButton filterSwitch;
    /**
     * Taken directly from the switch position, so the tab at position 0 selects non-system apps;
     * it is read on the io thread inside loadInstalledApps.
     */
    private int filterType = 0;//0 为非系统应用，1为系统应用
    /**
     * The list currently on screen; findAppInfo searches it so that checkbox changes can update
     * the matching AppInfo.
     */
    private List<AppInfo> appInfoList;

    /**
     * Inserted only when the stored white list has no entries at all, so removing every app brings
     * these back on the next load.
     */
    private static final String[] defaultWhiteApps = new String[]{  //默认的白名单
            "com.mibenia.itime",
            "com.android.packageinstaller",
            "com.android.phone",
            "com.android.calendar",
            "com.android.contacts",
            "com.android.mms",
            "com.android.deskclock",
            "com.android.incallui",
            "com.huawei.android.internal.app",
            "com.miui.securitycenter",
            "com.huawei.systemmanager",
            "com.android.systemui"
    };

    /**
     * Set by any checkbox change and read in onPause to decide whether to post a Marker event.
     */
    private boolean whiteListChanged = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, FocusAppListActivity.class);
        context.startActivity(starter);
    }

    protected void initData() {
        loadInstalledApps();
    }

    protected void initListeners() {
    }

    protected void initViews() {

        setTitle("白名单设置");

        recyclerView = findViewById(ViewIds.rv_app_list);

        items = new Items();
        adapter = new MultiTypeAdapter();
        AppInfoProvider appInfoProvider = new AppInfoProvider();
        // Each toggle is saved at once, and the selected flag on the shared AppInfo is updated
        // too, so the in-memory list matches the database.
        appInfoProvider.setListener(new AppInfoProvider.AppCheckListener() {
            @Override
            public void onAppCheckedChange(String packageName, boolean checked) {
                // A change for a package that is not in the loaded list is dropped without
                // touching the database.
                AppInfo appInfo = findAppInfo(packageName);
                if (appInfo != null) {
                    if (checked) {
                        WhiteAppDbManager.getInstance().addWhiteApp(packageName);
                        DebugLog.print("appInfoProvider1", packageName);
                        appInfo.selected = true;
                    } else {
                        WhiteAppDbManager.getInstance().removeWhiteApp(packageName);
                        DebugLog.print("appInfoProvider2", packageName);
                        appInfo.selected = false;
                    }
                    whiteListChanged = true;
                }
            }
        });
        adapter.register(AppInfo.class, appInfoProvider);
        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        viewFlipper = findViewById(ViewIds.vf_container);
        loadingImage = findViewById(ViewIds.iv_loading);

        filterSwitch = findViewById(ViewIds.smb_type);
        // Switching tabs stores the tab position as filterType and reloads the whole list from
        // scratch.
        filterSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                filterType = position;
                loadInstalledApps();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_focus_app_list);
        // Created before initData, because the first load calls clear on it and its onSubscribe
        // adds to it.
        disposables = new CompositeDisposable();
        // initViews must run before initData, since loading uses viewFlipper, loadingImage, items
        // and adapter, which are set up there.
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a load that is still running, so its result is never delivered to a
        // destroyed activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadInstalledApps() {
        // Clearing disposes the previous load, so a quick tab switch cannot let an older, slower
        // result replace the newer one.
        disposables.clear();
        // A fresh list for each call; it is filled on the io thread and read by the observer on
        // the main thread once the emitter signals.
        final List<AppInfo> loaded = new ArrayList<>();
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                final PackageManager pm = getPackageManager();
                List<WhiteApp> whiteApps = WhiteAppDbManager.getInstance().getAllWhiteApps();
                // Seeding happens only when nothing is stored; the new rows are also added to the
                // local list, so this same load already marks them as selected.
                if (whiteApps.size() == 0) {
                    //添加默认的白名单
                    List<String> defaultWhiteList = Arrays.asList(defaultWhiteApps);
                    for (String packageName : defaultWhiteList) {
                        WhiteApp whiteApp = new WhiteApp();
                        whiteApp.setAppName("");
                        whiteApp.setAppPackage(packageName);
                        whiteApp.setTypeId(-1L);
                        whiteApp.setSubTypeId(-1L);
                        WhiteAppDbManager.getInstance().insert(whiteApp);
                        whiteApps.add(whiteApp);
                    }
                }
                // Flag 0 asks only for basic package data; the next check skips packages that have
                // no launch intent.
                List<PackageInfo> packages = pm.getInstalledPackages(0);// 获取手机内所有应用
                for (PackageInfo packageInfo : packages) {
                    if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                        //只保留可运行的应用
                        AppInfo appInfo = new AppInfo();
                        // Both branches fill the AppInfo the same way; they differ only in keeping
                        // system apps (filterType 1) or dropping them (filterType 0).
                        if (filterType == 0) {
                            //过滤掉系统应用
                            if (!isSystemApp(packageInfo)) {
                                addAppInfo(pm, whiteApps, packageInfo.applicationInfo, appInfo);
                                loaded.add(appInfo);
                            }
                        } else {
                            if (isSystemApp(packageInfo)) {
                                addAppInfo(pm, whiteApps, packageInfo.applicationInfo, appInfo);
                                loaded.add(appInfo);
                            }
                        }
                    }
                }
                // Puts selected apps before unselected ones and treats two apps in the same group
                // as equal; Collections.sort is stable, so each group keeps the package manager's
                // order. Example: for [A unselected, B selected], compare(A, B) returns 1, giving
                // [B, A].
                Collections.sort(loaded, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareAppInfo((AppInfo) o1, (AppInfo) o2);
                    }

                    public int compareAppInfo(AppInfo oA, AppInfo oB) {
                        if (oB.selected) {
                            return oA.selected ? 0 : 1;
                        } else {
                            return oA.selected ? -1 : 0;
                        }
                    }
                });
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    private void handleResult(Boolean result) {
                        if (result) {
                            // appInfoList changes only here, so findAppInfo sees the new entries
                            // only once they are displayed.
                            appInfoList = loaded;
                            if (appInfoList != null) {
                                //加载成功
                                items.clear();
                                items.addAll(appInfoList);
                                adapter.notifyDataSetChanged();
                                //显示主内容
                                viewFlipper.setDisplayedChild(0);
                            } else {
                                viewFlipper.setDisplayedChild(2);
                            }
                        } else {
                            viewFlipper.setDisplayedChild(2);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets the next clear or onDestroy cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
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
     * Either flag makes the app count as a system app: FLAG_SYSTEM for a preinstalled app,
     * FLAG_UPDATED_SYSTEM_APP for a preinstalled app that has been updated.
     */
    private boolean isSystemApp(PackageInfo packageInfo) {
        int flag = packageInfo.applicationInfo.flags;
        return (flag & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM// 判断是否是系统应用
                || (flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Fills label, package name and icon from the ApplicationInfo, and sets selected when any
     * stored white-list entry has the same package; it only ever sets selected to true.
     */
    private void addAppInfo(PackageManager pm, List<WhiteApp> whiteApps, ApplicationInfo appInfoSource, AppInfo appInfo) {
        appInfo.label = appInfoSource.loadLabel(pm).toString();
        appInfo.packageName = appInfoSource.packageName;
        appInfo.icon = appInfoSource.loadIcon(pm);
        //判断这是否在白名单列表中
        for (WhiteApp whiteApp : whiteApps) {
            if (whiteApp.getAppPackage().equals(appInfo.packageName)) {
                appInfo.selected = true;
            }
        }
    }

    /**
     * Linear search by package over the displayed list; returns null before the first load
     * finishes or when the package is null.
     */
    private AppInfo findAppInfo(String packageName) {
        if (appInfoList == null || packageName == null) {
            return null;
        }
        for (AppInfo appInfo : appInfoList) {
            if (packageName.equals(appInfo.packageName)) {
                return appInfo;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 白名单有改动时发出事件
        if (whiteListChanged) {
            EventBus.getDefault().post(new Marker());
        }
    }
}
