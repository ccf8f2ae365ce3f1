/*
 * Shows each TimeType with its minutes recorded for one day. loadData reads the date from the
 * fragment's Calendar and, on the io scheduler, loads that day's RecordAccumulate list. It inserts
 * the default types if none exist, sums minutes per TimeType across its RecordTypes, and hands the
 * largest sum to the binder. On the main thread the shared Items list is replaced and the flipper
 * shows the list, the loading view or the empty view. loadData needs the views from initViews and
 * the disposables from initData. Four EventBus subscriptions rerun it after the first load.
 */
package com.mibenia.itime.ui.itoday;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.RefreshEvent;
import event.ReloadEvent;
import event.TimeTypeDeletedEvent;
import event.TimeTypeChangedEvent;
import app.provider.TimeTypeCompactProvider;
import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseApplication;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.domain.RecordAccumulate;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class LoveToday2Fragment extends BaseLazyFragment {

  private RecyclerView recyclerView;
  private MultiTypeAdapter adapter;
  private Items items;
  private CompositeDisposable disposables;
  /**
   * Raw list of RecordAccumulate, assigned on the io thread inside loadData and read only there.
   */
  private List accumulations;

  /**
   * Kept as a field because loadData pushes the day's largest total into it before items are
   * shown.
   */
  private TimeTypeCompactProvider timeTypeBinder;

  private MyViewFlipper viewFlipper;
  private FlippingImageView loadingView;
  private int currentYear;
  private int currentMonth;
  private int currentDay;
  private int selectedYear;
  private int selectedMonth;
  private int selectedDay;

  /**
   * Makes the layout animation play only for the first delivered result, not on every reload.
   */
  private boolean firstLoad = true;

  /**
   * Created once with the fragment and never advanced in this code, so every loadData uses the
   * date captured at creation.
   */
  private Calendar calendar = Calendar.getInstance();

  private void loadData() {

    selectedYear = calendar.get(Calendar.YEAR);
    selectedMonth = calendar.get(Calendar.MONTH) + 1;
    selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    // Child 1 is the loading view. It stays shown until onNext picks child 0 (list) or child 2
    // (empty).
    viewFlipper.setDisplayedChild(1);
    loadingView.startFlipping();
    Observable.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(ObservableEmitter e) throws Exception {

        // Runs on an io thread because of subscribeOn, so database calls stay off the main thread.
        accumulations = RecordDbManager.getInstance().getDayAccumulation(selectedYear,selectedMonth,selectedDay);
        Items items_ = new Items();
        ArrayList<TimeType> timeTypes = TimeTypeDbManager.getInstance().getTimeTypes();

        // An empty table triggers default insertion and one re-fetch. If it is still empty, items_
        // stays empty and the empty view is shown.
        if (timeTypes == null || timeTypes.size() == 0){
          BaseApplication.getInstance().insertDefaultTimeTypes();
          timeTypes = TimeTypeDbManager.getInstance().getTimeTypes();
        }
        if (timeTypes != null && timeTypes.size() != 0){
          long maxTotalMinutes = 0;
          { 
            long largestItem = 0;//找Group下的项目中的最大值
            for (TimeType timeType : timeTypes) {
              int totalMinites = 0;
              List<RecordType> recordTypes  = RecordTypeDbManager.getInstance().getRecordTypes(timeType.getId());
              for (RecordType recordType : recordTypes) {
                int tmpMinites = 0;
                // Keeps the minutes of the last accumulation whose typeId matches, or 0 if none
                // match. For example, typeId 5 with an entry of 30 minutes gives 30.
                for (RecordAccumulate accumulate : (List<RecordAccumulate>) accumulations) {
                  if (recordType.getTypeId() == accumulate.getTypeId()){
                    tmpMinites = accumulate.getTotalMinites();
                  }
                }
                recordType.totalMinites = tmpMinites;
                totalMinites += tmpMinites;
              }
              
              // The sum over the type's RecordTypes. Record types of 30 and 45 minutes give 75.
              timeType.totalMinites = totalMinites;
              if (timeType.totalMinites > largestItem){
                largestItem = timeType.totalMinites;
              }
              items_.add( timeType);
            }
            maxTotalMinutes=largestItem;
          }
          // Set before onNext, so binding sees the day's maximum. Totals of 75, 20 and 0 give 75,
          // and the maximum stays 0 when every total is 0.
          timeTypeBinder.setTotalMinutes(maxTotalMinutes);
        }

        e.onNext(items_);
        e.onComplete();
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Items>() {
              @Override
              public void onSubscribe(Disposable d) {
                // Collected so onDestroy can dispose a pending load before the views are gone.
                disposables.add(d);
              }

              @Override
              public void onNext(Items items_) {
                if (items_.size() == 0){
                  viewFlipper.setDisplayedChild(2);
                }else{
                  viewFlipper.setDisplayedChild(0);
                }
                // Cleared and refilled in place because the adapter holds this same Items instance
                // from setItems.
                items.clear();
                items.addAll(items_);

                adapter.notifyDataSetChanged();
                if (firstLoad){
                  firstLoad = false;
                  recyclerView.scheduleLayoutAnimation();
                }
              }

              @Override
              public void onError(Throwable e) {
                // 加载失败时不做处理
              }

              @Override
              public void onComplete() {
              }
            });
  }

  /**
   * fragment生成实例
   */
  public static LoveToday2Fragment newInstance() {

    Bundle args = new Bundle();

    LoveToday2Fragment fragment = new LoveToday2Fragment();
    fragment.setArguments(args);
    return fragment;
  }

  public LoveToday2Fragment() {

  }

  @Override public void initData() {
    super.initData();
    // Paired with EventBus.getDefault().unregister(this) in onDestroy.
    EventBus.getDefault().register(this);
    disposables = new CompositeDisposable();
  }

  @Override
  public int getLayoutId() {
    return Layouts.fragment_love_today;
  }

  @Override
  public void initEvents() {
    currentYear = calendar.get(Calendar.YEAR);
    currentMonth = calendar.get(Calendar.MONTH) + 1;
    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    loadData();
  }

  @Override
  public void initViews() {
    viewFlipper = findView(ViewIds.vf_container);
    loadingView = findView(ViewIds.iv_loading);

    recyclerView = findView(ViewIds.recyclerView);
    LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(appContext, AnimRes.layout_animation_from_bottom);
    recyclerView.setLayoutAnimation(animationController);

    adapter = new MultiTypeAdapter();
    timeTypeBinder = new TimeTypeCompactProvider();
    timeTypeBinder.setClickListener(new TimeTypeCompactProvider.TimeTypeClickListener() {
      @Override
      public void onItemClick(int position, TimeType timeType) {
        // A tap opens the detail screen for the tapped TimeType.
        TimeTypeDetailActivity.start(activity,timeType);
      }
    });
    adapter.register(TimeType.class, timeTypeBinder);
    items = new Items();
    adapter.setItems(items);
    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);

    // 设置布局管理器
    recyclerView.setLayoutManager(layoutManager);
    // 设置adapter
    recyclerView.setAdapter(adapter);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Stops any running load so its onNext cannot touch views after destruction.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
    }
  }

  /**
   * All four subscriptions reload the same way, and only once isLoaded() is true, so events
   * arriving before the first load are dropped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RefreshEvent msg) {
    if (isLoaded()){
      loadData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ReloadEvent msg) {
    if (isLoaded()){
      loadData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TimeTypeChangedEvent msg) {
    if (isLoaded()){
      loadData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TimeTypeDeletedEvent msg) {
    if (isLoaded()){
      loadData();
    }
  }
}
