package com.mibenia.itime.fragment.habit;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.habit.AddHabitActivity;
import com.mibenia.itime.ui.habit.HabitDetailActivity;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import app.provider.MemoTodoAdapter;

import app.event2.HabitChangeEvent;
import app.event2.HabitOrderChangeEvent;
import app.event2.HabitUpdateEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class AllHabitFragment extends BaseLazyFragment implements ItemMoveListener {

    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private RecyclerView recyclerView;

    /**
     * The group whose habits are listed; set once in initViews and read by every load in
     * initEvents.
     */
    private MemoTodoGroup todoGroup;
    /**
     * The same list object is handed to the adapter in initViews; loads, removals and drags change
     * it in place, so reassigning this field would leave the adapter showing the old list.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Collects each load subscription so onDestroy can cancel loads still running.
     */
    private CompositeDisposable disposables;
    /**
     * Makes the bottom-up layout animation play only on the first showItems call, not on later
     * reloads.
     */
    private boolean firstLoad = true;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchHelperCallback;

    public static AllHabitFragment newInstance() {
        Bundle args = new Bundle();
        AllHabitFragment fragment = new AllHabitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onLazyHide() {

    }

    @Override
    public void initData() {
        super.initData();
        // Registers the HabitChangeEvent and HabitUpdateEvent handlers below; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_all_habit;
    }

    @Override
    public void initEvents() {

        // Child 1 is the loading view; showItems later switches to child 0 for a filled list or
        // child 2 for an empty one.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) throws Exception {
                Items items = new Items();
                // Runs on the IO scheduler; a null or empty result still emits an empty Items,
                // which showItems turns into the empty view.
                List<MemoTodo> todos = MemoTodoDbManager.getInstance().getMemoTodos(activity, todoGroup.id, 0);
                if (todos != null && todos.size() != 0) {
                    items.addAll(todos);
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
                        // Keeping the disposable lets onDestroy stop a pending load, so that
                        // onNext cannot reach views after the fragment is destroyed.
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

    /**
     * Copies the loaded rows into the adapter's own list instead of replacing it, because the
     * adapter keeps the reference set in initViews. Example: a reload returning 0 habits shows
     * child 2 and empties the list; one returning 3 shows child 0 with those 3 rows.
     */
    private void showItems(Items items) {
        if (items.size() == 0) {
            viewFlipper.setDisplayedChild(2);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        if (firstLoad) {
            firstLoad = false;
            recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void initViews() {
        viewFlipper = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        List<MemoTodoGroup> groups = MemoTodoGroupDbManager.getInstance().getMemoTodoGroups();
        if (groups == null || groups.size() == 0) {
            // No group yet: create the default one
            todoGroup = new MemoTodoGroup();
            todoGroup.content = "任意时间";
            todoGroup.createDate = DateUtils.formatDateTime(new Date());
            todoGroup.color = "#4CAF50";
            // The returned row id is stored on the group so that the load in initEvents queries by
            // a real id.
            long id = MemoTodoGroupDbManager.getInstance().insertTodoGroup(todoGroup);
            todoGroup.id = id;
        } else {
            // With several groups present, only the first one returned is listed.
            todoGroup = groups.get(0);
        }

        recyclerView = findView(ViewIds.recyclerView);
        // The callback receives this fragment as its ItemMoveListener, so drags end up in onMove
        // and saveOrder.
        touchHelperCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Lets SwipeItemLayout rows handle swipe gestures alongside the drag helper attached
        // above.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(appContext,
                AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animationController);

        MemoTodoAdapter todoAdapter = new MemoTodoAdapter();
        todoAdapter.setListener(new MemoTodoAdapter.MemoTodoActionListener() {
            @Override
            public void onItemClick(int position, MemoTodo memoTodo) {
                HabitDetailActivity.start(activity, memoTodo);
            }

            @Override
            public void onArchive(int position, MemoTodo memoTodo) {
                showCompleteDialog(position, memoTodo);
            }

            @Override
            public void onDelete(int position, MemoTodo memoTodo) {
                showDeleteDialog(position, memoTodo);
            }

            @Override
            public void onEdit(int position, MemoTodo memoTodo) {
                AddHabitActivity.start(activity, memoTodo.groupId, memoTodo, true);
            }
        });
        adapter = new MultiTypeAdapter();
        // MemoTodo is the only registered type, so every entry put into items must be a MemoTodo.
        adapter.register(MemoTodo.class, todoAdapter);
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // Spacing of 12 dp between rows, converted to pixels for the device density.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dpToPx(activity, 12.0F)));
        recyclerView.setAdapter(adapter);
    }

    private void showCompleteDialog(int position, MemoTodo memoTodo) {
        new MaterialDialog.Builder(activity)
                .title("完成习惯")
                .content("确定完成该习惯？（完成后将不再在每日习惯中显示可在已完成习惯中重新激活。）")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sets the active flag to 1 and saves the habit, then drops the row at the
                        // position the adapter reported when the action fired.
                        memoTodo.setActive(1);
                        MemoTodoDbManager.getInstance().updateMemoTodo(memoTodo);
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (items.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        }
                        // This fragment also subscribes to this event, so when loaded it reloads
                        // from the database right after the local removal.
                        EventBus.getDefault().post(new HabitChangeEvent());
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void showDeleteDialog(int position, MemoTodo memoTodo) {
        new MaterialDialog.Builder(activity)
                .title("删除习惯")
                .content("确定要删除该习惯吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The database row is deleted before the local removal; the event posted
                        // below again triggers a reload here as well.
                        MemoTodoDbManager.getInstance().deleteMemoTodo(memoTodo);
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (items.size() == 0) {
                            viewFlipper.setDisplayedChild(2);
                        }
                        EventBus.getDefault().post(new HabitChangeEvent());
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a fragment destroyed before initData created the container.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitChangeEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

    @Override
    public void onMove(int fromPos, int toPos) {
        // Swaps just the two given positions in the shared list; nothing reaches the database
        // until saveOrder.
        Collections.swap(items, fromPos, toPos);
        adapter.notifyItemMoved(fromPos, toPos);
    }

    // Stores the current list positions as order numbers
    @Override
    public void saveOrder() {
        // Writes each row's index as its order number. Example: [A, B, C] after onMove(0, 1)
        // becomes [B, A, C], so B gets 0, A gets 1 and C gets 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MemoTodo) {
                MemoTodo memoTodo = (MemoTodo) items.get(i);
                memoTodo.orderNum = i;
                MemoTodoDbManager.getInstance().updateMemoTodo(memoTodo);
            }
        }
        // This fragment does not subscribe to this event, so posting it does not reload this list.
        EventBus.getDefault().post(new HabitOrderChangeEvent());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChangeEvent(HabitUpdateEvent event) {
        if (isLoaded()) {
            initEvents();
        }
    }

}
