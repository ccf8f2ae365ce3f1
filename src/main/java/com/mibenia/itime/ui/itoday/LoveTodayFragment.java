/*
 * Builds the day's list of time types, each followed by its record subtypes with the minutes
 * recorded on the loaded date, and reloads it whenever a record, type or timer event arrives.
 * initData registers for EventBus events and creates the disposable set, initViews wires the
 * adapter and its two row providers, and initEvents captures today's date and starts the first
 * load. loadData queries the databases on an io thread, hands the flat Items list to the main
 * thread, and uses a generation counter so only the newest load updates the screen. loadData
 * touches the flipper and list, so initViews must have run before it.
 */
package com.mibenia.itime.ui.itoday;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseApplication;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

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
import java.util.List;

import app.provider.TimeSubTypeProvider;
import app.provider.TimeTypeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.RecordChangeEvent;
import app.event2.RecordTypeChangedEvent;
import event.TimeTypeChangedEvent;
import event.TimeTypeDeletedEvent;
import event.RecordTypesChangedEvent;
import app.event2.TimerChangedEvent;

public class LoveTodayFragment extends BaseLazyFragment {

    private List accumulations;

    private CompositeDisposable disposables;
    /**
     * Today's date with a 1-based month, set once in initEvents and used by the add-record action.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * The date being shown, re-read from the calendar on each load; the row click passes it to the
     * record list.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Captured when the fragment is created and only ever read, so every load reports that same
     * date, even after midnight.
     */
    private Calendar calendar = Calendar.getInstance();
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    /**
     * Makes the layout animation play only on the first delivered result, not on each event-driven
     * reload.
     */
    private boolean firstLoad = true;
    /**
     * Counts loads; each load keeps its own number and drops its result if a newer load has
     * started since.
     */
    private int loadGeneration;

    public static LoveTodayFragment newInstance() {
        Bundle args = new Bundle();
        LoveTodayFragment fragment = new LoveTodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with unregister in onDestroy; the @Subscribe handlers below only fire between the
        // two.
        EventBus.getDefault().register(this);
        // Every load's subscription is added here so onDestroy can cancel pending deliveries in
        // one call.
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_love_today;
    }

    @Override
    public void initEvents() {
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2 + 1 = 3, a 1 to 12 month.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        loadData();
    }

    @Override
    public void initViews() {
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        recyclerView = findView(ViewIds.recyclerView);

        // The animation is only scheduled once, in the first onNext, via firstLoad.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);

        adapter = new MultiTypeAdapter();
        TimeTypeProvider typeProvider = new TimeTypeProvider();
        typeProvider.setClickListener(new TimeTypeProvider.TimeTypeItemClickListener() {
            @Override
            public void onItemClick(int row, TimeType item) {
                // Rows whose id is -1 do not open the detail screen.
                if (item.getId() != -1L) {
                    TimeTypeDetailActivity.start(activity,item);
                }
            }
        });

        TimeSubTypeProvider subTypeProvider = new TimeSubTypeProvider();
        subTypeProvider.setActionListener(new TimeSubTypeProvider.SubTypeActionListener() {
            @Override
            public void onRowClick(int row, RecordType item) {
                // The record list opens only for a subtype with minutes on the shown day;
                // otherwise a toast says there are no records.
                if (item.totalMinites > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("year", selectedYear);
                    bundle.putInt("month", selectedMonth);
                    bundle.putInt("day", selectedDay);
                    bundle.putLong("typeId", item.getTypeId());
                    bundle.putInt("from", 1);
                    startActivityWithBundle(RecordListActivity.class, bundle);
                } else {
                    ToastUtils.show(activity, "该类型还没有记录");
                }
            }

            @Override
            public void onClockClick(int row, RecordType item) {
                TimeRecordActions.startTimerForType(activity, item, null, null);
            }

            @Override
            public void onAddClick(int row, RecordType item) {
                // Adds against today's fields, while a row click uses the selected date.
                TimeRecordActions.addRecordForType(activity, todayYear, todayMonth, todayDay, item.getTypeId());
            }
        });

        // Registering both classes lets one Items list mix parent and subtype rows, each drawn by
        // the provider for its class.
        adapter.register(TimeType.class, typeProvider);
        adapter.register(RecordType.class, subTypeProvider);
        items = new Items();
        adapter.setItems(items);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            // Once disposed, a CompositeDisposable also disposes anything added later, so a load
            // started afterwards never delivers.
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
        }
    }

    /**
     * Like the five handlers below, it reloads only after the base class reports the lazy load has
     * happened, so events arriving earlier touch no uninitialised views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTypeChangedEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeTypeDeletedEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypesChangedEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerChangedEvent event) {
        if (isLoaded()) {
            loadData();
        }
    }

    private void loadData() {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Flipper children: 1 with the spinning image while loading, 0 for the list, 2 when empty
        // or on failure.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        // If two events arrive quickly, the loads get 1 and 2; when load 1 finishes,
        // loadGeneration is already 2, so its result is ignored.
        final int generation = ++loadGeneration;
        Observable.create(new ObservableOnSubscribe() {//创建一个上游 Observable：
            @Override
            public void subscribe(ObservableEmitter emitter) {//发射Items
                // This runs on the io thread and fills a local list; the inner loop below
                // reads it from that same thread.
                List accumulations = RecordDbManager.getInstance().getDayAccumulation(selectedYear, selectedMonth, selectedDay);

                Items items = new Items();
                ArrayList<TimeType> types = TimeTypeDbManager.getInstance().getTimeTypes();

                // With no types stored, defaults are inserted and re-read; if it is still empty,
                // an empty list is emitted and the empty view shows.
                if (types == null || types.size() == 0) {
                    BaseApplication.getInstance().insertDefaultTimeTypes();
                    types = TimeTypeDbManager.getInstance().getTimeTypes();
                }
                if (types != null && types.size() != 0) {
                    for (TimeType type : types) {
                        ArrayList<RecordType> subTypes = RecordTypeDbManager.getInstance().getRecordTypes(type.getId());

                        int parentTotal = 0;
                        for (RecordType subType : subTypes) {

                            int total = 0;
                            // A later accumulation with the same typeId overwrites an earlier one
                            // rather than adding to it; e.g. subtype 5 with [(5, 30), (7, 10)]
                            // gets 30.
                            for (RecordAccumulate accumulate : (List<RecordAccumulate>) accumulations) {
                                if (subType.getTypeId() == accumulate.getTypeId()) {
                                    total = accumulate.getTotalMinites();
                                }
                            }
                            // Set even when nothing matched, so subtypes without records show 0;
                            // the parent sums its subtypes, e.g. 30 + 0 = 30.
                            subType.totalMinites = total;
                            parentTotal += total;
                        }
                        type.totalMinites = parentTotal;
                        // Each parent row is directly followed by its subtypes, giving the flat
                        // order the adapter draws.
                        items.add(type);
                        items.addAll(subTypes);
                    }
                }

                // Emits one list and completes; an exception thrown in this method reaches onError
                // instead.
                emitter.onNext(items);//发送Items
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())               // 指定事件产生线程  发射事件
                .observeOn(AndroidSchedulers.mainThread()) //指定接收事件的线程在主线程运行 android.os.Looper.getMainLooper()
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so the object is cast and passed to the typed
                        // overload.
                        onNext((Items) o);
                    }

                    public void onNext(Items items) {
                        // A load that has been superseded leaves the screen alone.
                        if (generation != loadGeneration) {
                            return;
                        }

                        if (items.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        } else {
                            viewFlipper.setDisplayedChild(0);
                        }

                        // The adapter keeps the list given in initViews, so its contents are
                        // replaced in place rather than the field being reassigned.
                        LoveTodayFragment.this.items.clear();
                        LoveTodayFragment.this.items.addAll(items);
                        adapter.notifyDataSetChanged();

                        if (firstLoad) {
                            firstLoad = false;
                            recyclerView.scheduleLayoutAnimation();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from superseded loads are ignored as well, so they cannot hide a
                        // newer result.
                        if (generation != loadGeneration) {
                            return;
                        }
                        viewFlipper.setDisplayedChild(2);
                        ToastUtils.show(activity, "加载失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
