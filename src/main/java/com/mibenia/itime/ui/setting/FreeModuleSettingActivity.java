/*
 * Lets the user reorder feature modules and move them between a 使用中 (in use) group and a 隐藏中
 * (hidden) group by dragging. Modules are loaded into one flat list: the in-use header, active
 * modules, the hidden header, then hidden modules. ItemTouchHelper drags swap entries in that list
 * through onMove. When a drag ends, onDragFinished writes each module's position and active flag
 * to the database on an IO thread, marking a module hidden or active by which side of the hidden
 * header it sits. Tapping a module opens its screen by type, and closing the screen after any move
 * posts RestartEvent.
 */
package com.mibenia.itime.ui.setting;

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

import event.RestartEvent;
import app.provider.CommonTitle2Provider;
import app.provider.ModuleFunctionSortProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.ModuleFunctionDbManager;
import com.mibenia.itime.db.table.ModuleFunction;
import com.mibenia.itime.ui.growth.GrowthTodayMainActivity;
import com.mibenia.itime.ui.habit.HabitMainActivity;
import com.mibenia.itime.ui.plan.NewPlanMainActivity;
import com.mibenia.itime.ui.plan.PlanMainActivity;
import com.mibenia.itime.ui.reward.RewardMainActivity;
import com.mibenia.itime.ui.target.TodoTargetMainActivity;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FreeModuleSettingActivity extends BaseActivity implements ItemMoveListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Flat list shared by the adapter, the drag handlers and loadModules. String entries are group
     * headers and ModuleFunction entries are modules.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyTipView;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchCallback;
    /**
     * Set by any accepted move and never cleared. onDestroy therefore posts
     * RestartEvent if at least one move happened while the screen was open.
     */
    private boolean changed = false;
    /**
     * Holds the save subscriptions from onDragFinished. It is disposed in onDestroy, so no result
     * reaches a finished activity.
     */
    private CompositeDisposable disposables;
    /**
     * onDragFinished compares by equals against this field to find the group boundary, so the
     * header shown and the text searched for come from the same value.
     */
    private String hiddenLabel = "隐藏中";
    private String usingLabel = "使用中";


    protected void initViews() {
        setTitle("功能模块设置");
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        recyclerView = findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);

        items = new Items();
        adapter = new MultiTypeAdapter();

        CommonTitle2Provider commonTitleProvider = new CommonTitle2Provider();
        // Header strings are rendered by CommonTitle2Provider and modules by
        // ModuleFunctionSortProvider. Each item type has to be registered before items of that
        // type are bound.
        adapter.register(String.class, commonTitleProvider);

        ModuleFunctionSortProvider moduleFunctionProvider = new ModuleFunctionSortProvider();
        moduleFunctionProvider.setClickListener(new ModuleFunctionSortProvider.ModuleFunctionClickListener() {
            @Override
            public void onFunctionClick(int pos, ModuleFunction moduleFunction) {
                // Module types 0 to 7 each open one screen; any other type is ignored.
                switch (moduleFunction.type) {
                    case 0:
                        TimeMainActivity.start(activity);
                        break;
                    case 1:
                        TodoTargetMainActivity.start(activity);

                        break;
                    case 2:
                        RealTodoMainActivity.start(activity);

                        break;
                    case 3:
                        PlanMainActivity.start(activity);

                        break;
                    case 4:
                        NewPlanMainActivity.start(activity);

                        break;
                    case 5:
                        GrowthTodayMainActivity.start(activity);
                        break;
                    case 6:
                        HabitMainActivity.start(activity);
                        break;
                    case 7:
                        RewardMainActivity.start(activity);
                        break;

                    default:
                }
            }
        });
        adapter.register(ModuleFunction.class, moduleFunctionProvider);

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Pull-to-refresh and load-more are both off; the layout only wraps the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // The callback receives this activity as its ItemMoveListener, so drag moves reach onMove
        // and drag ends reach onDragFinished.
        touchCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();

        setContentView(Layouts.activity_free_moudle_setting);
        initViews();
        initListeners();
        // Runs after initViews, which creates the items list and adapter that loadModules fills.
        loadModules();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSelectionChanged() {

    }

    /**
     * Rebuilds items from the database in the order it is returned. The hidden header goes just
     * before the first module whose active value is not 0, and every later module follows it. For
     * example, A active 0, B active 1, C active 1 gives [in-use header, A, hidden header, B, C].
     * With no hidden module, the header is added at the end so modules can still be dragged below
     * it.
     */
    protected void loadModules() {
        List<ModuleFunction> moduleFunctions = ModuleFunctionDbManager.getInstance().getAllModuleFunction(preferences);
        items.clear();
        items.add(usingLabel);

        boolean hiddenLabelAdded = false;
        for (ModuleFunction moduleFunction : moduleFunctions) {
            if (moduleFunction.getActive() == 0) {
                // 这是激活的
                items.add(moduleFunction);
                continue;
            }
            if (hiddenLabelAdded) {
                items.add(moduleFunction);
                continue;
            }
            items.add(hiddenLabel);
            items.add(moduleFunction);
            hiddenLabelAdded = true;
        }
        if (!hiddenLabelAdded) {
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

    public static void start(Context context) {
        Intent starter = new Intent(context, FreeModuleSettingActivity.class);
        context.startActivity(starter);
    }

    /**
     * Position 0 holds the in-use header, so moves onto or off it are refused and the list keeps
     * starting with that header. The hidden header has no such guard and can be dragged, which
     * moves the group boundary.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (toPosition == 0 || fromPosition == 0) {
            return;
        }
        // Swaps the two entries in place. The adapter is told about the move so the rows animate
        // instead of rebinding.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        changed = true;
    }

    @Override
    public void onDragFinished() {
        // Because changed is never reset, once any move has happened every later drag end saves
        // all modules again.
        if (changed) {
            // The copy gives the IO thread its own list to walk while the UI list may change. It
            // holds the same ModuleFunction objects, so the fields set below also change the items
            // on screen.
            final List<Object> snapshot = new ArrayList<>(items);
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    boolean hasHidden = false;
                    for (int i = 0; i < snapshot.size(); i++) {
                        if (snapshot.get(i) instanceof String && ((String) snapshot.get(i)).equals(hiddenLabel)) {
                            hasHidden = true;
                        }

                        if (snapshot.get(i) instanceof ModuleFunction) {
                            ModuleFunction moduleFunction = (ModuleFunction) snapshot.get(i);
                            // The order number is the index in the full list, headers included, so
                            // it has gaps: in [in-use header, A, hidden header, B], A gets 1 and B
                            // gets 3.
                            moduleFunction.orderNum = i;
                            // Modules after the hidden header get active 1 and those before it get
                            // 0, the same split loadModules uses when it builds the groups.
                            if (hasHidden) {
                                // 隐藏的
                                moduleFunction.setActive(1);
                            } else {
                                moduleFunction.setActive(0);
                            }
                            ModuleFunctionDbManager.getInstance().updateModuleFunction(moduleFunction);

                        }
                    }
                    emitter.onNext(0);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        public void handleResult(Integer integer) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Integer integer) {
                            handleResult(integer);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_module_setting, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.menu_setting) {
            // Opens the module settings screen. The method then returns false for this item, as
            // for any item other than home.
            ModuleSettingActivity.start(activity);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing before posting stops save results from being delivered after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (changed) {
            EventBus.getDefault().post(new RestartEvent());
        }
    }
}
