package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.FocusRecordUpdateEvent;
import event.RealTodoRefreshEvent;
import event.TodoListRefreshEvent;
import event.TodoUpdateEvent;

import app.provider.RealTodoProvider;

import app.res.AnimRes;
import app.res.ViewIds;
import app.res.Dimens;
import app.res.Layouts;

import app.todo.TodoRecordUpdater;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.todo.AddTodoAmountActivity;
import com.mibenia.itime.ui.todo.RealTodoDetailActivity;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class AllRealTodoFragment extends BaseLazyFragment implements ItemMoveListener {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The one list instance the adapter holds. showItems clears and refills it rather than
     * replacing it, so onMove and saveOrder always work on what is on screen.
     */
    private Items items;
    private CompositeDisposable disposables;
    /**
     * Subscription of the most recent load, kept so the previous load can be dropped from the
     * composite when a new one starts.
     */
    private Disposable loadDisposable;
    private MyItemTouchHelperCallback touchHelperCallback;
    private ItemTouchHelper itemTouchHelper;

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private SwitchMultiButton statusButton;

    /**
     * Makes the layout animation play only on the first showItems call, not on every refresh.
     */
    private boolean firstLoad = true;
    /**
     * While false, onMove lets the first row move like any other.
     */
    private boolean lockFirstPosition = false; //第一条目是否允许移动

    /**
     * Tab position from statusButton, passed as the status filter to the database query. It is 0
     * until the user switches tabs.
     */
    private int statusType = 0;

    public static AllRealTodoFragment newInstance() {
        Bundle args = new Bundle();
        AllRealTodoFragment fragment = new AllRealTodoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_real_todo;
    }

    @Override
    public void initData() {
        super.initData();
        // Without registering, the @Subscribe handlers below never fire. onDestroy undoes this.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void initViews() {
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        statusButton = findView(ViewIds.smb_status_type);

        recyclerView = findView(ViewIds.recyclerView);
        // The animation is only attached here. It plays when showItems calls
        // scheduleLayoutAnimation.
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(appContext,
                AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animationController);

        adapter = new MultiTypeAdapter();
        RealTodoProvider provider = new RealTodoProvider();
        provider.setListener(new RealTodoProvider.TodoActionListener() {
            @Override
            public void onItemClick(int position, RealTodo todo) {
                RealTodoDetailActivity.start(activity,todo);
            }

            @Override
            public void onStartClick(int position, RealTodo todo) {
                // timing type 3 counts an amount instead of time
                if (todo.timingType== 3){
                    AddTodoAmountActivity.start(activity,todo);

                }else {
                    TimingHelper.startRealTodoTiming(activity, todo);
                }
            }
        });
        adapter.register(RealTodo.class,provider);
        items = new Items();
        adapter.setItems(items);

        getResources().getDimensionPixelOffset(Dimens.default_spacing_small);
        ListSpacingItemDecoration itemDecoration = new ListSpacingItemDecoration(DensityUtils.dpToPx(activity,8));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);

        // Passing this fragment as the ItemMoveListener routes drag steps to onMove and drag
        // completion to saveOrder.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // 添加侧滑监听事件
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        statusButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The tab index becomes the new filter, and the list reloads at once.
                statusType = position;
                initEvents();
            }
        });
    }

    public void onLazyLoad() {

    }

    @Override
    public void initEvents() {

        // child 1: loading, child 2: empty, child 0: list
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();

        // The database read and the amount updates run on Schedulers.io(). The result is delivered
        // on the main thread, so showItems can touch views safely.
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) {
                List<RealTodo> allTodos = RealTodoDbManager.getInstance().getRealTodosByStatus(statusType);
                // Shadows the field on purpose. A fresh list is built off the main thread, and the
                // adapter's list is only changed later on the main thread.
                Items items = new Items();
                for (RealTodo todo : allTodos) {
                    TodoRecordUpdater.updateRecordAmount(todo);
                    items.add(todo);
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With RxJava 2, removing from a CompositeDisposable also disposes the
                        // subscription. If the user switches from tab 0 to tab 1 before tab 0's
                        // query returns, only tab 1's result reaches showItems.
                        if (loadDisposable != null) {
                            disposables.remove(loadDisposable);
                        }
                        loadDisposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items items) {
                        showItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showItems(Items items) {
        if (items.size() == 0) {
            viewFlipper.setDisplayedChild(2);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // Later refreshes skip the animation, so the rows don't re-enter from the bottom each time
        // data changes.
        if (firstLoad) {
            firstLoad = false;
            recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers the case where initData never created the composite. Disposing
        // stops a pending load from calling showItems after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RealTodoRefreshEvent event) {
        // The event is ignored until isLoaded reports true.
        if (isLoaded()) {
            initEvents();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // lockFirstPosition 时第一条不允许移动
        if (lockFirstPosition&&(toPosition==0||fromPosition==0)){
            return;
        }
        // ItemTouchHelper reports one step at a time. For example, dragging row 2 down one place
        // calls onMove(2, 3), which swaps those two entries.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void saveOrder() {

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof RealTodo) {
                RealTodo todo = (RealTodo) items.get(i);
                todo.setOrderNum(i);
                RealTodoDbManager.getInstance().update(todo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TodoListRefreshEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TodoUpdateEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FocusRecordUpdateEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }
}
