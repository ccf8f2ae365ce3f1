/*
 * Lists per-day time totals for one record type over a date range supplied by the launching
 * intent, and leaves out days with zero minutes. onCreate registers with EventBus and sets up the
 * list. loadArguments then reads the range and type, sets the title and bar colour, and starts the
 * first load. Any RecordChangeEvent runs the same load again. Each load queries the database on a
 * new thread and refills accumulations on the main thread. Subscriptions are collected in
 * disposables so that onDestroy can cancel pending work. Tapping a day opens the record list for
 * that date and type.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.WeekDayRecordAdapter;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.ActivityNavigator;

import com.mibenia.itime.utils.ToastUtils;

import event.RecordChangeEvent;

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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.mibenia.itime.R;

/**
 * 认识时间记录(显示日统计列表)
 */
public class WeekDayRecordListActivity extends BaseActivity {
	/**
	 * 当前时间
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * 当前年
	 */
	private int currentYear;
	/**
	 * 当前周
	 */
	private int currentWeek;
	/**
	 * 指定周
	 */
	private int selectedWeek;
	/**
	 * 指定年
	 */
	private int selectedYear;

	/**
	 * 开始年
	 */
	private int startYear;
	/**
	 * 开始月
	 */
	private int startMonth;
	/**
	 * 开始日
	 */
	private int startDay;
	/**
	 * 结束年
	 */
	private int endYear;
	/**
	 * 结束月
	 */
	private int endMonth;
	/**
	 * 结束日
	 */
	private int endDay;

	/**
	 * 标签项目ID
	 */
	private long typeId;
	/**
	 * 标签项目
	 */
	private RecordType recordType;

	private ListView listView;

	/**
	 * Handed to the adapter and refilled in place on the main thread, followed each time by
	 * notifyDataSetChanged.
	 */
	private List accumulations = new ArrayList();

	private WeekDayRecordAdapter adapter;

	/**
	 * 事件管理
	 */
	private CompositeDisposable disposables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the first load so that onSubscribe has somewhere to add its Disposable.
		disposables = new CompositeDisposable();
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_week_day_record_list);
		initViews();
		setListeners();
		loadArguments();

	}

	/**
	 * 检索当前传递过来的参数数据
	 */
	protected void loadArguments() {
		// Missing extras default to 0. A typeId of 0 is looked up like any other id, and if no
		// type comes back the activity finishes.
		startYear = getIntent().getIntExtra("sYear", 0);
		startMonth = getIntent().getIntExtra("sMonth", 0);
		startDay = getIntent().getIntExtra("sDay", 0);
		endYear = getIntent().getIntExtra("eYear", 0);
		endMonth = getIntent().getIntExtra("eMonth", 0);
		endDay = getIntent().getIntExtra("eDay", 0);
		selectedWeek = getIntent().getIntExtra("weekOfYear", 0);
		typeId = getIntent().getLongExtra("typeId", 0);
		selectedYear = getIntent().getIntExtra("year", 0);
		recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
		if (recordType == null) {
			// finish() does not end this method, so the return is what keeps the null recordType
			// from being used below.
			finish();
			ToastUtils.showError(activity, "类型不存在");
			return;
		}
		// The current week comes from the default Calendar. Both the year and the week must match
		// the passed values to get the 本周 suffix; otherwise the title shows the week number, for
		// example "(12周)".
		currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		currentYear = calendar.get(Calendar.YEAR);
		if (selectedYear == currentYear && currentWeek == selectedWeek) {
			// 本周
			setTitle(recordType.getTypeName() + "(本周)");
		} else {
			setTitle(recordType.getTypeName() + "(" + selectedWeek + "周)");
		}
		// The adapter is created before loadRecords, so the first onNext has an adapter to notify.
		adapter = new WeekDayRecordAdapter(this, accumulations);
		listView.setAdapter(adapter);
		setBarColor(recordType.getTypeColor());
		loadRecords();
	}


	/**
	 * 加载数据
	 */
	private void loadRecords() {
		// subscribeOn puts each query on a fresh thread, and observeOn delivers the result on the
		// main thread. The order of these two calls in the chain does not change that.
		Observable.create(new ObservableOnSubscribe<List>() {
			@Override
			public void subscribe(ObservableEmitter<List> e) {
				// Runs on the background thread, and the rows are read as RecordAccumulate.
				List records = RecordDbManager.getInstance().getWeekDayAccumulation(startYear, startMonth, startDay, endYear, endMonth, endDay, typeId);
				// 移除时间是0分钟的数据
				Iterator<RecordAccumulate> iterator = records.iterator();
				while (iterator.hasNext()) {
					RecordAccumulate recordAccumulate = iterator.next();
					if (recordAccumulate.getTotalMinites() == 0) {
						iterator.remove();
					}
				}
				e.onNext(records);
				e.onComplete();
			}
		})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.newThread())
				.subscribe(new Observer<List>() {

					@Override
					public void onSubscribe(Disposable d) {
						// Each load's subscription is collected so that onDestroy can cancel a
						// query still running.
						disposables.add(d);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(List records) {
						// An empty result still clears the list, so days from an earlier load do
						// not linger.
						if (records.size() == 0) {
							accumulations.clear();
							adapter.notifyDataSetChanged();
							return;
						}
						accumulations.clear();
						accumulations.addAll(records);

						adapter.notifyDataSetChanged();
					}
				});
	}

	protected void initViews() {
		listView = (ListView) findViewById(R.id.list_view);
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// A disposed CompositeDisposable also disposes anything added to it afterwards, so a late
		// onSubscribe is cancelled straight away.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread, and reloads the whole range for any record change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RecordChangeEvent event) {
		// 记录数据有改变，重新拉取数据
		loadRecords();
	}

	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Looks up the tapped day by position in accumulations, then forwards its year,
				// month and day with the same typeId.
				bundle.putInt("year", ((RecordAccumulate) accumulations.get(position)).getYear());
				bundle.putInt("month", ((RecordAccumulate) accumulations.get(position)).getMonth());
				bundle.putInt("day", ((RecordAccumulate) accumulations.get(position)).getDay());
				bundle.putLong("typeId", typeId);
				ActivityNavigator.start(WeekDayRecordListActivity.this, RecordListActivity.class, bundle);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finishWithTransition();
			return true;
		}

		// Any item other than home returns false, which leaves it unhandled.
		return false;
	}
}
