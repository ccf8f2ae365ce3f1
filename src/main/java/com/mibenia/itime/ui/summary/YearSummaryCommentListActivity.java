/*
 * Shows the records of one record type or subtype for a whole year or a single month, filtered by
 * comment text. Callers start it through one of the two static builders, which put the id, the
 * type-or-subtype flag, the filter mode, the period and the filter text or list into the intent.
 * onCreate reads these and sets the title, then builds the views and calls loadRecords.
 * loadRecords queries and filters on a new thread and hands the result to showItems on the main
 * thread. The subscription is kept in a CompositeDisposable so onDestroy can cancel it.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.RecordCommentListProvider;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.utils.DensityUtils;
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
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class YearSummaryCommentListActivity extends BaseActivity {
	private int year;
	private int month;

	private CompositeDisposable disposables;
	private MyViewFlipper viewFlipper;
	private FlippingImageView loadingImage;

	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private Items items;

	private Calendar calendar = Calendar.getInstance();
	private boolean firstLoad = true;
	private String filter = "";// 过滤字符
	private int type = 0;// type=1表示过滤字符大于一个时的搜索
	/**
	 * Filled in loadRecords on the worker thread; the filtering loops remove entries from it in
	 * place.
	 */
	public List records;

	public List filters;
	/**
	 * 0 selects the record type lookup and queries; any other value selects the subtype ones.
	 */
	public int mainType = 0;
	public long recordTypeId;
	private int monthScope = 0;

	/**
	 * Single-filter entry: the type argument is stored as "main_type", while the "type" extra is
	 * fixed at 0 so onCreate reads the single "filter" string.
	 */
	public static void startWithFilter(Context context, int type, int summary_type,long recordTypeId,
			int year, int month, String filter) {
		Intent intent = new Intent(context, YearSummaryCommentListActivity.class);
		intent.putExtra("recordTypeId", recordTypeId);
		intent.putExtra("main_type", type);
		intent.putExtra("type", 0);
		intent.putExtra("filter", filter);
		intent.putExtra("summary_type", summary_type);
		intent.putExtra("year", year);
		intent.putExtra("month", month);

		context.startActivity(intent);
	}

	/**
	 * Multi-filter entry: the "type" extra is 1, so the list shows the records whose comments
	 * match none of the given filters.
	 */
	public static void startWithFilters(Context context, int type, int summary_type,long recordTypeId,int year, int month,
			ArrayList<String> filters) {
		Intent intent = new Intent(context, YearSummaryCommentListActivity.class);
		intent.putExtra("recordTypeId", recordTypeId);
		intent.putExtra("main_type", type);
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("filters", filters);
		intent.putExtra("summary_type", summary_type);
		intent.putExtra("year", year);
		intent.putExtra("month", month);

		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disposables = new CompositeDisposable();

		mainType = getIntent().getIntExtra("main_type", 0);
		// If the lookup below finds nothing for this id, onCreate returns before setContentView,
		// initViews and initData, so no list is built and no query runs.
		recordTypeId = getIntent().getLongExtra("recordTypeId", -1);
		String pageTitle = "";
		if (mainType == 0){
			RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById( recordTypeId);
			if (recordType == null){
				return;
			}
			pageTitle = recordType.getTypeName();
		}else{
			RecordSubType subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(recordTypeId);
			if (subType == null){
				return;
			}

			pageTitle = subType.getTitle();
		}

		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			filter = getIntent().getStringExtra("filter");
			
			setTitle(pageTitle + "-" + filter);
		} else {
			filters = getIntent().getStringArrayListExtra("filters");
			setTitle(pageTitle + "-其他");
		}
		
		setContentView(Layouts.activity_year_summary_comment);

		initViews();
		initListeners();

		initData();
	}

	protected void initViews() {
		// The year, month and summary_type (0 年度总结, 1 月度小结) come from the intent the callers build.
		year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
		month = getIntent().getIntExtra("month", 1);
		monthScope = getIntent().getIntExtra("summary_type", 0);
		viewFlipper = (MyViewFlipper) findViewById(ViewIds.vf_container);
		loadingImage = (FlippingImageView) findViewById(ViewIds.iv_loading);

		// Only Record is registered with the adapter, so every element placed in items must be a
		// Record.
		adapter = new MultiTypeAdapter();
		adapter.register(Record.class, new RecordCommentListProvider());

		items = new Items();

		recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);

		adapter.setItems(items);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0,
				DensityUtils.dpToPx(this, 0.5f), ContextCompat.getColor(this, ColorRes.light_divider_color));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setAdapter(adapter);
	}

	protected void initListeners() {

	}

	protected void initData() {
		loadRecords();
	}

	public void loadRecords() {
		// Child 1, with the flipping image, stays up until a non-empty result arrives, because
		// showItems clears firstLoad only in that case.
		if (firstLoad) {
			viewFlipper.setDisplayedChild(1);
			loadingImage.startFlipping();
		}

		// The query and filtering run inside subscribe on a new thread; year, month, monthScope,
		// recordTypeId, mainType, filter and filters must already be set by onCreate and
		// initViews.
		Observable.create(new ObservableOnSubscribe<Items>() {
			@Override
			public void subscribe(ObservableEmitter<Items> emitter) {

				// mainType picks the type or subtype query, and monthScope the whole-year or
				// year-month variant.
				if (mainType == 0){
					if (monthScope == 0) {// monthScope=0表示查看整年的数据
						records = RecordDbManager.getInstance().getYearRecordWithType( year,recordTypeId);
					} else {
						records = RecordDbManager.getInstance().getYearMonthRecordWithType( year, month, recordTypeId);
					}
				}else{
					if (monthScope == 0) {// monthScope=0表示查看整年的数据
						records = RecordDbManager.getInstance().getYearRecordWithSubType( year,recordTypeId);
					} else {
						records = RecordDbManager.getInstance().getYearMonthRecordWithSubType( year, month, recordTypeId);
					}
				}

				Items upItems = new Items();

				// Single-filter mode keeps the records that match. With filter "run" and comments
				// "morning run", "" and "walk", only "morning run" goes into upItems. The special
				// value "无备注" instead keeps records whose comment is null or empty.
				if (type == 0) {
					for (Iterator<Record> iterator = records.iterator(); iterator.hasNext();) {
						Record record = iterator.next();
						if (filter.equals("无备注")) {
							if (TextUtils.isEmpty(record.getComment())) {
								upItems.add(record);
								iterator.remove();
							}
						} else {
							if (!TextUtils.isEmpty(record.getComment()) && record.getComment().contains(filter)) {
								upItems.add(record);

								iterator.remove();
							}
						}
					}
				} else {
					// Multi-filter mode removes every record matched by any filter, using the same
					// rules, and shows what is left. With filters "gym" and "无备注" against comments
					// "gym day", "" and "reading", only "reading" remains. The cast relies on
					// filters coming from getStringArrayListExtra.
					for (String filterTemp : (List<String>) filters) {
						for (Iterator<Record> iterator = records.iterator(); iterator.hasNext();) {
							Record record = iterator.next();
							if (filterTemp.equals("无备注")) {
								if (TextUtils.isEmpty(record.getComment())) {
									iterator.remove();
								}
							} else {
								if (!TextUtils.isEmpty(record.getComment()) && record.getComment().contains(filterTemp)) {
									iterator.remove();
								}
							}
						}
					}
					upItems.addAll(records);
				}

				// The whole filtered list is delivered in one emission, then the stream completes.
				emitter.onNext(upItems);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Items>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Adding the subscription here lets onDestroy dispose it, so a load still running
				// stops delivering results to this activity.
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
		// A non-empty result replaces the whole list and refreshes the adapter, then shows child
		// 0. An empty one leaves the old list untouched and switches to child 2.
		if(items.size()>0) {
			this.items.clear();
			this.items.addAll(items);
			adapter.notifyDataSetChanged();

			viewFlipper.setDisplayedChild(0);
			firstLoad = false;
		}else{
			viewFlipper.setDisplayedChild(2);
		}

	}

	@Override
	public void onDestroy() {
		// Cancels any load still in flight before the base class tears the activity down.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen through finishWithTransition; every other item goes to
		// the base class handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finishWithTransition();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
