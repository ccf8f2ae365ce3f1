package com.mibenia.itime.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.lock.LockPhoneActivity;
import com.mibenia.itime.ui.todo.AddRealTodoActivity;
import com.mibenia.itime.ui.todo.AddTodoAmountActivity;
import com.mibenia.itime.ui.todo.AllRealTodoActivity;
import com.mibenia.itime.ui.todo.RealTodoDetailActivity;
import com.mibenia.itime.ui.todo.TodoFocusHistoryActivity;
import com.mibenia.itime.ui.todo.TodoFocusStatisticsActivity;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import app.provider.RealTodoProvider;

import settings.AppSettings;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.TodoListRefreshEvent;
import event.UpdateColorEvent;
import event.RealTodoUpdateEvent;
import app.event2.FocusRecordUpdateEvent;

import app.todo.TodoRecordUpdater;

public class RealTodoFragment extends BaseLazyFragment implements ItemMoveListener {

    /**
     * The adapter is bound to this exact items instance through setItems, so every refresh must
     * change the contents of items rather than replace the reference.
     */
    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    /**
     * Created in initData; each load adds its subscription here so that onDestroy can cancel a
     * query still in flight.
     */
    private CompositeDisposable disposables;
    private TextView tipView;

    public static RealTodoFragment newInstance() {
        Bundle args = new Bundle();
        RealTodoFragment fragment = new RealTodoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData() {
        super.initData();
        // Paired with the unregister in onDestroy; the four onEvent handlers below receive posts
        // only while registered.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public int getLayoutId() {
        return  Layouts.fragment_real_todo;
    }

   /**
    * Set false after the first load that reaches showTodos, so the bottom-up layout animation
    * plays once and not on every event-driven refresh.
    */
   private boolean firstLoad = true;
    @Override
    public void initEvents() {
        // Child 1 is the loading state shown while the query runs; showTodos later switches to
        // child 0 for a filled list or child 2 for an empty one.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();

       Observable.create((ObservableEmitter<Items> emitter) -> {
                Items list = new Items();
                List<RealTodo> todoList = RealTodoDbManager.getInstance().getRealTodosByStatus(0);
                for(RealTodo todo : todoList){
                    TodoRecordUpdater.updateRecordAmount(todo);
                    list.add(todo);
                }
                emitter.onNext(list);
                emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets a later dispose stop showTodos from
                        // touching views after the fragment is gone.
                        disposables.add(d);
                    }

                    public void showTodos(Items list) {
                        if(list.size() == 0){
                            viewFlipper.setDisplayedChild(2);
                            tipView.setVisibility(View.VISIBLE);
                        }else{
                            viewFlipper.setDisplayedChild(0);
                        }
                        // Clear and addAll keep the adapter's list reference, and
                        // notifyDataSetChanged is used because the whole contents may differ from
                        // the last load.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        if(firstLoad){
                            firstLoad = false;
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }

                    @Override
                    public void onNext(Items list) {
                        showTodos(list);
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
        viewFlipper  = findView(ViewIds.vf_container);
        loadingImage = findView(ViewIds.iv_loading);
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));
        tipView = findView(ViewIds.tv_course);
        // The tip doubles as a link that opens the to-do tutorial in a WebViewActivity.
        tipView.setText("待办功能怎么用？点我看教程>>");
        tipView.setOnClickListener(v->WebViewActivity.start(activity,"爱时间教程之待办","https://tutorial.example/todo"));

        ImageView addImageView = findView(ViewIds.iv_add);
        addImageView.setOnClickListener(v-> AddRealTodoActivity.start(activity,null,false));

        recyclerView = findView(ViewIds.recyclerView);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(appContext,
                AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        adapter = new MultiTypeAdapter();
        RealTodoProvider provider=new RealTodoProvider();
        provider.setListener(new RealTodoProvider.TodoActionListener() {
            @Override
            public void onItemClick(int position, RealTodo realTodo) {
                RealTodoDetailActivity.start(activity,realTodo);
            }

            @Override
            public void onStartClick(int position, RealTodo realTodo) {
                // Any other timingType value goes straight to a timing session through
                // TimingHelper.
                if(realTodo.timingType == 3){
                    //按数量计时
                    AddTodoAmountActivity.start(activity,realTodo);
                }else{
                    TimingHelper.startRealTodoTiming(activity,realTodo);
                }
            }
        });
        adapter.register(RealTodo.class,provider);
        items = new Items();
        adapter.setItems(items);

        // Adds 8dp, converted to pixels for the device, between list items.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dp2px(activity,8)));
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
        // The callback gets this fragment as its ItemMoveListener, so drag gestures arrive at
        // onMove and saveOrder below.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        findView(ViewIds.iv_lock).setOnClickListener(v->{
            LockPhoneActivity.start(activity);
        });

        findView(ViewIds.iv_more).setOnClickListener(v->{
            // A new PopupMenu is built on every tap, so the check mark is set again from the
            // stored setting each time the menu opens.
            PopupMenu popupMenu = new PopupMenu(activity, v);
            activity.getMenuInflater().inflate(MenuIds.menu_real_todo, popupMenu.getMenu());
            MenuItem colorChangeMenuItem = popupMenu.getMenu().findItem(ViewIds.action_color_bg);
            colorChangeMenuItem.setChecked(AppSettings.getInstance().isColorBackground());
            popupMenu.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == ViewIds.action_history) {
                    TodoFocusHistoryActivity.start(activity);
                } else if (itemId == ViewIds.action_all) {
                    AllRealTodoActivity.start(activity);
                } else if (itemId == ViewIds.action_focus_accumulate) {
                    TodoFocusStatisticsActivity.start(activity);
                } else if (itemId == ViewIds.action_color_bg) {
                    // The new value is the inverse of the stored setting, not of the item's own
                    // state. UpdateColorEvent also reaches this fragment's handler, which reloads
                    // the list.
                    boolean isChecked = !AppSettings.getInstance().isColorBackground();
                    item.setChecked(isChecked);
                    AppSettings.getInstance().setColorBackground(isChecked);
                    //发送颜色背景变化事件
                    EventBus.getDefault().post(new UpdateColorEvent());
                }
                return false;
            });
            popupMenu.show();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // disposables stays null until initData has run, so it is checked before being disposed.
        if(disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RealTodoUpdateEvent event) {
        // Reloads are skipped until the fragment has done its first load.
        if (isLoaded()) {
            initEvents();
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Only the in-memory order changes here; for example, moving from 2 to 3 swaps entries 2
        // and 3. Nothing reaches the database until saveOrder runs.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public void saveOrder() {
        // Each RealTodo's list index becomes its orderNum, with one database update per item on
        // the calling thread; for a list A, B, C, the stored values are 0, 1, 2.
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof RealTodo){
                RealTodo todo = (RealTodo) items.get(i);
                todo.setOrderNum(i);
                RealTodoDbManager.getInstance().update(todo);
            }
        }
    }

    public void onFirstVisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateColorEvent updateColorEvent) {
        // The color toggle in the menu posts this event; reloading rebinds every item under the
        // new background setting.
        if (isLoaded()) {
            initEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TodoListRefreshEvent event) {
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
