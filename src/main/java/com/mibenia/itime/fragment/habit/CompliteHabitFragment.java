/*
 * Lists the MemoTodo rows that getMemoTodos returns for the first MemoTodoGroup with argument 1,
 * creating a default group when none exists. initViews resolves the group and wires up drag, swipe
 * and row action callbacks. initEvents loads on the IO thread and swaps the result into the shared
 * Items on the main thread, switching the flipper between loading (1), list (0) and empty (2).
 * Drags reorder entries in memory through onMove and persist them through saveOrder. Archiving
 * deactivates a habit, removes its row and posts HabitChangeEvent, which this fragment also
 * handles to reload itself.
 */
package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.habit.HabitDetailActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.provider.CompletedHabitProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.HabitChangeEvent;

public class CompliteHabitFragment extends BaseLazyFragment implements ItemMoveListener {
    private RecyclerView recyclerView;
    private FlippingImageView ivLoading;
    private MultiTypeAdapter adapter;
    /**
     * Backing list handed to the adapter through setItems; loads, moves and removals all change
     * this one instance.
     */
    private Items items;
    private CompositeDisposable disposables;
    private boolean isFirst = true;
    private MyViewFlipper vfContainer;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Resolved once in initViews; initEvents reads group.id, so it must be set before any load
     * runs.
     */
    private MemoTodoGroup group;
    private MyItemTouchHelperCallback callback;

    public static CompliteHabitFragment newInstance() {
        Bundle args = new Bundle();
        CompliteHabitFragment fragment = new CompliteHabitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onLazyPause2() {

    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_history_habit;
    }

    @Override
    public void initEvents() {
        vfContainer.setDisplayedChild(1);
        ivLoading.startFlipping();
        Observable.<Items>create(emmiter -> {
            Items items = new Items();
            // A null or empty result leaves Items empty, which onNext shows as flipper child 2.
            List<MemoTodo> memoTodos = MemoTodoDbManager.getInstance().getMemoTodos(activity, group.id, 1);
            if (memoTodos != null && memoTodos.size() != 0) {
                items.addAll(memoTodos);
            }
            emmiter.onNext(items);
            emmiter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items items) {
                        if (items.size() == 0) {
                            vfContainer.setDisplayedChild(2);
                        } else {
                            vfContainer.setDisplayedChild(0);
                        }
                        // Clears and refills the field rather than reassigning it, since the
                        // adapter, onMove and saveOrder all use this instance.
                        CompliteHabitFragment.this.items.clear();
                        CompliteHabitFragment.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                        // The layout animation runs only on the first successful load.
                        if (isFirst) {
                            isFirst = false;
                            recyclerView.scheduleLayoutAnimation();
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

    @Override
    public void initViews() {
        vfContainer = findView(ViewIds.vf_container);
        ivLoading = findView(ViewIds.iv_loading);
        // Only the first stored group is used.
        List<MemoTodoGroup> memoTodoGroups = MemoTodoGroupDbManager.getInstance().getMemoTodoGroups();
        if (memoTodoGroups != null && memoTodoGroups.size() != 0) {
            group = memoTodoGroups.get(0);
        } else {
            // With no groups stored, builds a default group with a fixed label, the current time
            // and a green colour.
            group = new MemoTodoGroup();
            group.content = "任意时间";
            group.createDate = DateUtils.formatDateTime(new Date());
            group.color = "#4CAF50";
            // Takes the id returned by insertTodoGroup, so later queries use the stored row.
            group.id = MemoTodoGroupDbManager.getInstance().insertTodoGroup(group);
        }

        recyclerView = findView(ViewIds.recyclerView);
        // The callback receives this fragment as its ItemMoveListener, linking drag gestures to
        // onMove and saveOrder.
        callback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        CompletedHabitProvider habitBinder = new CompletedHabitProvider();
        habitBinder.setOnHabitActionListener(new CompletedHabitProvider.OnHabitActionListener() {
            @Override
            public void onHabitClick(int position, MemoTodo memoTodo) {
                // Opens the detail screen for the tapped MemoTodo.
                HabitDetailActivity.start(activity, memoTodo);
            }

            @Override
            public void onHabitArchive(int position, MemoTodo memoTodo) {
                // Delegates to deactivateTodo, passing the adapter position so the row can be
                // removed at that index.
                CompliteHabitFragment.this.deactivateTodo(position, memoTodo);
            }
        });

        adapter = new MultiTypeAdapter();
        adapter.register(MemoTodo.class, habitBinder);

        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // Adds 12dp of spacing between rows, converted to pixels for this device.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dp2px(activity, 12)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitChangeEvent event) {
        if (CompliteHabitFragment.this.isLoaded()) {
            initEvents();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Swaps only the two given positions in memory; the database is untouched until saveOrder
        // runs.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void saveOrder() {
        // Writes each MemoTodo's list index into orderNum, so a row dragged to the top gets 0.
        // Each MemoTodo is updated one by one, even if it did not move.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MemoTodo) {
                MemoTodo todo = (MemoTodo) items.get(i);
                todo.orderNum = i;
                MemoTodoDbManager.getInstance().updateMemoTodo(todo);
            }
        }
    }


    private void deactivateTodo(int position, MemoTodo memoTodo) {
        // Persists the inactive state before the row leaves the list.
        memoTodo.setActive(0);
        MemoTodoDbManager.getInstance().updateMemoTodo(memoTodo);

        // The position must still match the index in items; notifyItemRemoved animates just that
        // row instead of rebinding the list.
        items.remove(position);
        adapter.notifyItemRemoved(position);
        // Removing the last row switches to the empty child without a reload.
        if (items.size() == 0) {
            vfContainer.setDisplayedChild(2);
        }
        // Notifies other subscribers, and also reruns this fragment's own initEvents when it is
        // loaded.
        EventBus.getDefault().post(new HabitChangeEvent());
        ToastUtils.show(activity, "激活成功");
    }
}
