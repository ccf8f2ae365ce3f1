/*
 * Shows the user's countdown entries from BrataNixDbManager as a paged list that loads more when
 * pulled up, and can switch between a single-column list and a two-column grid. loadDecDays reads
 * the page at pageIndex, gives each entry a viewType, appends it to items and advances pageIndex.
 * The ClassLinker then maps that viewType to one of five card providers. Every full reload sets
 * pageIndex back to 1 before calling loadDecDays. With CHOOSE set, tapping a card stores its id as
 * the selected day and closes the screen; otherwise the tap opens the detail screen. Dragging
 * swaps items in memory, and saveOrder writes the positions back.
 */
package com.mibenia.itime.ui.bratanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.provider.BrataNixProvider;
import com.mibenia.itime.provider.BrataNixProvider0t100;
import com.mibenia.itime.provider.BrataNixProvider100t200;
import com.mibenia.itime.provider.BrataNixProvider200t300;
import com.mibenia.itime.provider.BrataNixProvider300t1000;
import com.mibenia.itime.provider.GridSpacingItemDecoration2;
import com.mibenia.itime.utils.LunarDateChooseDialog;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.view.CustomRecyclerScrollViewListener;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import app.event2.BrataNixHolder;
import event.DecDayShowChangedEvent;
import app.event2.FinishEvent;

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
import java.util.Date;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.res.AnimRes;
import app.res.Dimens;
import app.res.Layouts;
import app.res.ViewIds;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import bratanix.widget.BrataNixWidgetProvider;

/**
 * 倒数日列表
 */
public class BrataNixListActivity extends BaseNoActionBarActivity implements ItemMoveListener {

    /**
     * Holds the saveOrder subscription so that onDestroy can dispose of it.
     */
    private CompositeDisposable disposables;

    private FloatingActionButton addButton;
    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private CustomRecyclerScrollViewListener scrollListener;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchHelperCallback;
    private LunarDateChooseDialog datePicker;
    private TextView emptyTipView;

    /**
     * A 1-based page number. loadDecDays fetches this page, then increments it. A full reload must
     * set it back to 1 first, because only page 1 clears items.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set by onMove once the user has dragged an item.
     */
    private boolean orderChanged = false;
    /**
     * true means a linear list with cards chosen by distance. false means a two-column grid using
     * BrataNixProvider.
     */
    private boolean listMode = true;
    /**
     * Read from the CHOOSE extra in onCreate. It decides what onDayClicked does.
     */
    private boolean chooseMode=false;
    private ActionBar actionBar;

    private SmartRefreshLayout refreshLayout;

    private ImageView switchView;
    private ImageView addIconView;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Turns off pull-up paging. A successful saveOrder turns it back on.
     */
    public void stopRefreshing() {
        refreshLayout.setEnableLoadMore(false);
    }

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_bratanix_list);
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // False when the extra is absent.
        chooseMode=getIntent().getBooleanExtra("CHOOSE",false);
        titleView = (TextView) findViewById(ViewIds.tv_title);

        if (chooseMode){
            titleView.setText("选择一个");
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("倒数日");
        }
        switchView = (ImageView) findViewById(ViewIds.iv_switch);
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);

        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.refreshLayout);

        addIconView = (ImageView) findViewById(ViewIds.iv_add_bratanix);
        addIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBrataNixActivity.start(BrataNixListActivity.this);
            }
        });

        // Must exist before updateLayoutManager, because that call sets its drag mode.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        // A stored layout mode of 0 means the list; any other value means the grid.
        // updateLayoutManager writes the choice back.
        listMode = preferenceManager.getLayoutMode() == 0;
        updateLayoutManager();

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing items and restarting at page 1 makes every entry reload with a viewType
                // that fits the new layout.
                listMode = !listMode;
                items.clear();
                pageIndex = 1;
                updateLayoutManager();
                loadDecDays();
            }
        });

        items = new Items();
        adapter = new MultiTypeAdapter();

        // All five providers pass a tap to onDayClicked, so the card style never changes what a
        // tap does.
        BrataNixProvider0t100 brataNixProvider1 = new BrataNixProvider0t100(this);
        brataNixProvider1.setClickListener(new BrataNixProvider0t100.BrataNix0t100Listener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                onDayClicked(brataNix);

            }
        });
        BrataNixProvider100t200 brataNixProvider2 = new BrataNixProvider100t200(this);
        brataNixProvider2.setClickListener(new BrataNixProvider100t200.BrataNix100t200Listener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                onDayClicked(brataNix);
            }
        });
        BrataNixProvider200t300 brataNixProvider3 = new BrataNixProvider200t300(this);
        brataNixProvider3.setClickListener(new BrataNixProvider200t300.BrataNix200t300Listener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                onDayClicked(brataNix);

            }
        });
        BrataNixProvider300t1000 brataNixProvider4 = new BrataNixProvider300t1000(this);
        brataNixProvider4.setOnItemClickListener(new BrataNixProvider300t1000.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                onDayClicked(brataNix);

            }
        });
        BrataNixProvider brataNixProvider5 = new BrataNixProvider(this);
        brataNixProvider5.setClickListener(new BrataNixProvider.BrataNixListener() {
            @Override
            public void onItemClick(int position, BrataNix brataNix) {
                onDayClicked(brataNix);

            }
        });

        // All five providers are registered for the one BrataNix class. The linker picks one for
        // each item from viewType, which loadDecDays sets before it adds the item.
        adapter.register(BrataNix.class)
                .to(brataNixProvider5, brataNixProvider1, brataNixProvider2, brataNixProvider3, brataNixProvider4)
                .withClassLinker(new ClassLinker() {
                    @Override
                    public Class index(int position, Object item) {
                        return getProviderClass(position, (BrataNix) item);
                    }

                    public Class getProviderClass(int position, BrataNix brataNix) {

                        // Values 0 to 3 come from the distance buckets in list mode, and 4 comes
                        // from grid mode. Any other value falls back to the 0-100 card.
                        switch (brataNix.viewType) {
                            case 0:
                            default:
                                return BrataNixProvider0t100.class;
                            case 1:
                                return BrataNixProvider100t200.class;
                            case 2:
                                return BrataNixProvider200t300.class;
                            case 3:
                                return BrataNixProvider300t1000.class;
                            case 4:
                                return BrataNixProvider.class;
                        }
                    }
                });

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Only pull-up load-more paging is used; pull-down refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(ThemeUtils.getThemeColor(this)));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fetches the next page on this thread, then tells the footer to end its animation
                // after 1000 ms.
                loadDecDays();
                refreshLayout.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36.0F);

        // Only on first launch, this asks for a birthday and seeds two entries before the first
        // load. The flag is cleared before the dialog is shown.
        if (preferenceManager.isFirstLaunch()) {
            preferenceManager.setFirstLaunch(false);
            // The date the picker shows first.
            Date now = DateUtils.parseDate("2000-09-09 00:00:00");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            // Both outcomes end in loadDecDays, so the list loads once whether the user picks a
            // date or cancels.
            datePicker = new LunarDateChooseDialog(activity, calendar, true, new LunarDateChooseDialog.DateChooseListener() {
                @Override
                public void onDateSelected(boolean isSolar, Date date) {
                    String dateStr = DateUtils.formatDate(date);
                    BrataNix brataNix = new BrataNix();
                    brataNix.title = "来到这个世界";
                    brataNix.targetDate = dateStr;
                    brataNix.bgType = 0;
                    brataNix.bgColor = "#eb748b";
                    brataNix.repeatType = 0;
                    brataNix.sync = 0;
                    // cardType 0 marks a solar date and 1 a lunar one, matching what the picker
                    // returned. The detail screen chooses its date format by the same flag.
                    brataNix.cardType = isSolar ? 0 : 1;
                    BrataNixDbManager.getInstance().insertBrataNix(brataNix);

                    BrataNix brataNix1 = new BrataNix();
                    brataNix1.title = "距离生日";
                    brataNix1.targetDate = dateStr;
                    brataNix1.bgType = 0;
                    brataNix1.bgColor = "#ff67bf74";
                    // Same date as the first entry, but with repeatType 2. computeNextRemindDate
                    // receives this value when it works out the reminder date.
                    brataNix1.repeatType = 2;
                    brataNix1.sync = 0;
                    brataNix1.cardType = isSolar ? 0 : 1;
                    BrataNixDbManager.getInstance().insertBrataNix(brataNix1);
                    loadDecDays();

                }

                @Override
                public void onCancel() {
                    loadDecDays();
                }
            });
            datePicker.setTitle("告诉我你的生日");
            datePicker.show();
        } else {
            loadDecDays();
        }

        addButton = (FloatingActionButton) findViewById(ViewIds.fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBrataNixActivity.start(BrataNixListActivity.this);
            }
        });

        scrollListener = new CustomRecyclerScrollViewListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The callback was built with this activity as its ItemMoveListener.
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin =
                StatusBarUtils.getStatusBarHeight(this);


        BrataNixWidgetProvider.refreshOnDateChange(activity);

    }

    /**
     * Applies listMode. It saves the mode as 0 or 1, installs a new layout manager and sets a
     * matching drag mode. Any existing spacing decoration is removed before a new one is added, so
     * grid spacing does not stack after repeated switches.
     */
    private void updateLayoutManager() {

        if (listMode) {
            preferenceManager.setLayoutMode(0);
            if (spacingDecoration != null) {
                recyclerView.removeItemDecoration(spacingDecoration);
            }
            linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);

            touchHelperCallback.setDragMode(0);
        } else {
            // The grid gets a layout animation, and loadDecDays replays it with
            // scheduleLayoutAnimation after each grid load.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, AnimRes.layout_animation_from_bottom);
            recyclerView.setLayoutAnimation(animation);

            preferenceManager.setLayoutMode(1);
            gridLayoutManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            int spacing = getResources().getDimensionPixelOffset(Dimens.spacing_small);

            if (spacingDecoration != null) {
                recyclerView.removeItemDecoration(spacingDecoration);
            }
            spacingDecoration = new GridSpacingItemDecoration2(2, spacing);
            recyclerView.addItemDecoration(spacingDecoration);

            touchHelperCallback.setDragMode(1);
        }
    }

    /**
     * In choose mode this saves the entry id as the selected day, posts DecDayShowChangedEvent and
     * closes the screen. Otherwise it opens the detail screen for that id.
     */
    private void onDayClicked(BrataNix brataNix){
        if (chooseMode){
            preferenceManager.setSelectedDayId(brataNix.getId());
            ToastUtils.showToast(activity,"设置成功");
            EventBus.getDefault().post(new DecDayShowChangedEvent());
            finish();
        }else {
            BrataNixDetailActivity.start(this, brataNix.id);
        }
    }

    /**
     * Reads one page of pageSize entries on the calling thread. A short page marks that there is
     * no more data. A full page 1 clears that mark, so paging works again after a reload. Example:
     * with 45 entries, pages 1 and 2 return 20 each and page 3 returns 5, which sets the
     * no-more-data mark.
     */
    private void loadDecDays() {
        ArrayList<BrataNix> list = BrataNixDbManager.getInstance().getDecDays(pageIndex, pageSize);
        if (list.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        } else if (pageIndex == 1) {
            refreshLayout.setNoMoreData(false);
        }
        // Page 1 replaces the list; later pages add to the end.
        if (pageIndex == 1) {
            items.clear();
        }
        for (BrataNix brataNix : list) {
            if (listMode){
                // 列表模式下按距离目标日的天数选择卡片样式
                Date targetDate = DateUtils.parseDate(brataNix.targetDate);
                // Days are counted to the next reminder date, not to the stored target. They are
                // made absolute, so past and future gaps fall into the same buckets.
                Date nextRemindDate = DateTextUtils.computeNextRemindDate(brataNix.cardType == 0, targetDate, brataNix.repeatType);
                long millisFromNow = DateTextUtils.millisFromNow(nextRemindDate);
                int days = DateTextUtils.millisToDays(millisFromNow);
                days = Math.abs(days);
                // Example: 150 days before or after gives viewType 1. Exactly 100 days falls into
                // the second bucket.
                if (days < 100) {
                    brataNix.viewType = 0;
                } else if (days < 200) {
                    brataNix.viewType = 1;
                } else if (days < 300) {
                    brataNix.viewType = 2;
                } else {
                    brataNix.viewType = 3;
                }
            }else {
                // The grid always uses the single provider linked to viewType 4.
                brataNix.viewType = 4;
            }

            items.add(brataNix);
        }
        adapter.notifyDataSetChanged();
        // Advanced even when the page came back empty.
        pageIndex++;
        // When nothing is loaded, the whole refresh layout is hidden and the empty tip is shown
        // instead.
        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (!listMode) {
                recyclerView.scheduleLayoutAnimation();
            }
        }
    }

    private GridSpacingItemDecoration2 spacingDecoration;

    /**
     * Passes choose as the CHOOSE extra that onCreate reads.
     */
    public static void start(Context context, boolean choose) {
        Intent intent = new Intent(context, BrataNixListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHOOSE", choose);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a saveOrder write that is still running.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BrataNixHolder brataNixHolder) {
        pageIndex = 1;
        loadDecDays();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Changes only the order in memory and on screen. Nothing is written to the database until
        // saveOrder.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        orderChanged = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes each BrataNix's list index as its orderNum on the io thread. Results are delivered back
     * on the main thread.
     */
    @Override
    public void saveOrder() {
        // Copies items before leaving the main thread, so a reload or another drag during the save
        // does not change the list being looped over.
        final ArrayList<Object> snapshot = new ArrayList<>(items);
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                for (int i = 0; i < snapshot.size(); i++) {
                    // Items may hold other types. Only BrataNix rows are numbered, but the number is
                    // still their index in the whole list.
                    if (snapshot.get(i) instanceof BrataNix) {
                        BrataNix brataNix = (BrataNix) snapshot.get(i);
                        brataNix.orderNum = i;
                        BrataNixDbManager.getInstance().update(brataNix);
                    }
                }
                // The single value makes onNext run on the main thread, where it turns load-more
                // back on.
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to disposables so that onDestroy can cancel a save that is still
                        // running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        refreshLayout.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Subscribe
    public void onEvent(FinishEvent finishEvent) {
        pageIndex = 1;
        loadDecDays();
    }
}
