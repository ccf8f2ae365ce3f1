/*
 * Shows every frequently thing in two sections, using and hidden, lets the user reorder them by
 * drag, and writes each record's new position and section back to the database. loadData reads all
 * records through FrequentlyThingsDbManager and builds the shared items list, with two String
 * labels that the adapter draws as headers. onMove swaps entries in that same list and sets
 * dataChanged. saveOrder then copies the list and stores each record's position and status on an
 * IO thread. On destroy, a FrequentlyThingsChangedEvent is posted only if something was moved, and
 * while alive the activity reloads whenever such an event arrives.
 */
package com.mibenia.itime.ui.frequentyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.event2.FrequentlyThingsChangedEvent;

import app.res.Layouts;
import app.res.MenuIds;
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
import java.util.Collections;
import java.util.List;

import app.provider.FrequentlyThingsProvider;
import app.provider.SimpleTitleProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class AllFrequentlyThingsActivity extends BaseActivity implements ItemMoveListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Items items;
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyTipView;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchHelperCallback;
    private CompositeDisposable disposables;
    /**
     * Set by onMove and never cleared; it gates both the database write in saveOrder and the event
     * posted from onDestroy.
     */
    private boolean dataChanged = false;
    /**
     * Header strings placed into items; saveOrder finds the section boundary by comparing entries
     * with hiddenLabel, so it must be the same value that loadData adds.
     */
    private String hiddenLabel = "隐藏中";
    private String usingLabel = "使用中";


    public static void start(Context context) {
        Intent starter = new Intent(context, AllFrequentlyThingsActivity.class);
        context.startActivity(starter);
    }

    public void initData() {

    }

    /**
     * Rebuilds items from scratch: the using label first, then records in query order, with the
     * hidden label inserted just before the first record whose status is not 0. Once that label is
     * placed, every later record goes after it whatever its status. Example: statuses [0,0,1,0]
     * give [using, r0, r1, hidden, r2, r3].
     */
    protected void loadData() {
        List<FrequentlyThings> allFrequentlyThings = FrequentlyThingsDbManager.getInstance().getAllFrequentlyThings();
        items.clear();
        items.add(usingLabel);

        boolean isFind = false;
        for (FrequentlyThings frequentlyThings : allFrequentlyThings) {
            if (frequentlyThings.getStatus() == 0) {
                items.add(frequentlyThings);
            } else {
                if(!isFind){
                    items.add(hiddenLabel);
                    items.add(frequentlyThings);
                    isFind=true;
                }else{
                    items.add(frequentlyThings);
                }
            }
        }
        // With no hidden records the hidden label still ends the list, so both sections exist and
        // a record dragged below it is saved with status 1.
        if(!isFind){
            items.add(hiddenLabel);
        }
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void bindListeners() {
    }

    /**
     * Must run before loadData, which fills the items list and adapter created here. Strings are
     * bound to the title provider and FrequentlyThings to the record provider, so one list can mix
     * headers and rows.
     */
    protected void initViews() {
        setTitle("重要的事");
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout =findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter();
        SimpleTitleProvider simpleTitleProvider = new SimpleTitleProvider(Layouts.provider_custom_title3);
        adapter.register(String.class, simpleTitleProvider);
        FrequentlyThingsProvider provider=new FrequentlyThingsProvider();
        provider.setActionListener(new FrequentlyThingsProvider.FrequentlyThingsActionListener() {
            @Override
            public void onItemClick(int position, FrequentlyThings item) {
                // Opens the editor on the tapped record; the menu's add action opens the same
                // screen with null instead.
                AddFrequentlyThingsActivity.start(activity,item);
            }

            @Override
            public void onStartClick(int position, FrequentlyThings item) {

            }
        });
        adapter.register(FrequentlyThings.class, provider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Drag callbacks from the touch helper come back to this activity through
        // ItemMoveListener, as onMove and saveOrder.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // Registered before loadData, so a change event can trigger a reload at any point until
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_all_frequently_things);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_add, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing drops the observers added by saveOrder, so no callback reaches the destroyed
        // activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Unregistering before posting keeps this activity's own onEvent from reloading on its own
        // event; only other subscribers receive it.
        EventBus.getDefault().unregister(this);
        if(dataChanged) {
            FrequentlyThingsChangedEvent event = new FrequentlyThingsChangedEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FrequentlyThingsChangedEvent event) {
        loadData();
    }

    @Override
    public void onMove(int source, int target) {
        // Position 0 always holds the using label, so moves from or to it are refused to keep that
        // header on top. The hidden label has no such guard and can be moved, which changes where
        // saveOrder splits the sections.
        if(target==0||source==0)return;
        // Changes the shared list in place, so saveOrder later sees the on-screen order.
        Collections.swap(items, source, target);
        adapter.notifyItemMoved(source, target);
        dataChanged=true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == ViewIds.action_add) {
            AddFrequentlyThingsActivity.start(activity,null);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void saveOrder() {
        if(dataChanged) {
            // Copied on the main thread so the background loop is not affected by later drags or
            // by a reload that clears items.
            final List<Object> snapshot = new ArrayList<>(items);
            Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    // hiddenNum becomes 1 at the hidden label and stays 1; records before it get
                    // status 0, records after it status 1. orderNum is the index in the whole
                    // snapshot, labels included. Example: [using, A, B, hidden, C] stores A as
                    // 1/0, B as 2/0 and C as 4/1.
                    int hiddenNum=0;
                    for (int i = 0; i < snapshot.size(); i++) {
                        // everything after the hidden label is stored as hidden
                        if(snapshot.get(i) instanceof String&&((String)snapshot.get(i)).equals(hiddenLabel)){
                            hiddenNum=1;
                        }
                        if (snapshot.get(i) instanceof FrequentlyThings) {
                            FrequentlyThings ft = (FrequentlyThings) snapshot.get(i);
                            ft.orderNum = i;
                            if(hiddenNum==0) {
                                ft.setStatus(0);
                            }else{
                                ft.setStatus(1);
                            }
                            FrequentlyThingsDbManager.getInstance().update(ft);
                        }
                    }
                    emitter.onNext(0);
                    emitter.onComplete();
                }
            });
            // Database writes run on an IO thread and results are observed on the main thread; the
            // subscription is tracked in disposables so onDestroy can cancel it.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        public void handleResult(Integer result) {

                        }

                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull Integer integer) {
                            handleResult(integer);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
