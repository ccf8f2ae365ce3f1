package com.mibenia.itime.ui.target;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;
import event.TargetsChangedEvent;

import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class AddTodoTargetActivity extends BaseActivity
		implements View.OnClickListener {

	private RecyclerView recordTypeRecycler;
	/**
	 * Position of the selected record type in recordTypes; it is kept between reloads and reset to
	 * 0 when it falls outside the list.
	 */
	private int recordTypeIndex = 0;

	private List recordTypes;
	private MultiTypeAdapter recordTypeAdapter;
	private Items recordTypeItems;
	/**
	 * Id of the selected record type, compared against getTypeId; it is -1 until the target or a
	 * loaded list supplies one.
	 */
	private long timeId = -1;

	private View subTypeContainer;
	private RecyclerView subTypeRecycler;
	/**
	 * Selected subtype id, and the value that gets saved; -1 stands for the inserted "全部" entry or
	 * for a type with no active subtypes.
	 */
	private long subTimeId = -1;
	/**
	 * Position in the displayed subtype list, which counts the leading "全部" entry.
	 */
	private int subTypeIndex = 0;
	private List recordSubTypes;
	private MultiTypeAdapter subTypeAdapter;
	private Items subTypeItems;

	/**
	 * Form listeners write straight into this object; nothing reaches the database until
	 * saveTarget or the delete dialog runs.
	 */
	private TodoTarget todoTarget;

	private SwitchMultiButton timingTypeSwitch;
	private TextView countDownTimeText;
	private TextView sessionDurationText;
	private TextView smallBreakText;
	private TextView bigBreakText;
	private TextView workSessionsText;

	private View shortTargetLayout;
	private SwitchMultiButton moreOrLessSwitch;
	private TextView shortTargetTimeText;
	private SwitchMultiButton focusTypeSwitch;
	private TextView focusTypeTipText;


	private View longTargetLayout;
	private TextView longTargetStartText;
	private TextView longTargetEndText;
	private TextView longTargetTimeText;

	private SwitchMultiButton targetTypeSwitch;

	// 是否编辑状态
	private boolean isEdit = false;
	private View tomatoSetLayout;
	private View tomatoSetLayout2;

	protected void initViews() {
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		todoTarget = (TodoTarget) getIntent().getSerializableExtra("todoTarget");

		recordTypeRecycler = (RecyclerView) findViewById(ViewIds.rv_record_type);
		// 初始化子分类
		subTypeContainer = findViewById(ViewIds.ll_subtype);
		subTypeRecycler = (RecyclerView) findViewById(ViewIds.rv_record_subtype);

		// A new target gets these defaults: timing type 0, a 25-minute countdown, a 25/5/15-minute
		// tomato cycle with a long break after 4 sessions, target type 0 and a 120-minute total.
		if (todoTarget == null) {
			todoTarget = new TodoTarget();

			// 默认为普通模式
			todoTarget.timingType = 0;
			// 倒计时默认25分钟
			todoTarget.countDownTime = 25;
			todoTarget.tomatoSession = 25;
			todoTarget.tomatoSmallBreak = 5;
			todoTarget.tomatoBigBreak = 15;
			todoTarget.tomatoWorkSession = 4;

			todoTarget.targetType = 0;
			todoTarget.moreOrLessType = 0;
			// 默认专注模式
			todoTarget.focusType = "0";
			// 默认开始时间为今天
			Calendar calendar = Calendar.getInstance();
			todoTarget.targetStartDate = DateTextUtils.formatDate(calendar.getTime());
			// 默认结束时间为一个月后
			calendar.add(Calendar.MONTH,1);
			todoTarget.targetEndDate =  DateTextUtils.formatDate(calendar.getTime());

			// 默认时长为120
			todoTarget.targetTotalTime = 120;
		}

		View view = findViewById(ViewIds.deleteBtn);
		// The delete button is shown only in edit mode.
		if (isEdit) {
			setTitle("编辑");
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
		} else {
			view.setVisibility(View.GONE);
		}

		tomatoSetLayout = findViewById(ViewIds.ll_tomato_set);
		tomatoSetLayout2 = findViewById(ViewIds.ll_tomato_set2);

		timingTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_time_type);
		countDownTimeText = (TextView) findViewById(ViewIds.tv_count_down_time);
		sessionDurationText = (TextView) findViewById(ViewIds.tv_session_duration);
		smallBreakText = (TextView) findViewById(ViewIds.tv_small_break);
		bigBreakText = (TextView) findViewById(ViewIds.tv_big_break);
		workSessionsText = (TextView) findViewById(ViewIds.tv_session_works);

		shortTargetLayout = findViewById(ViewIds.ll_short_target);
		moreOrLessSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_more_less);
		shortTargetTimeText = (TextView) findViewById(ViewIds.tv_shot_target_time);
		focusTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_focus_type);
		focusTypeTipText = (TextView) findViewById(ViewIds.tv_focus_type_tip);

		longTargetLayout = findViewById(ViewIds.ll_long_target);
		longTargetEndText = (TextView) findViewById(ViewIds.tv_long_target_end_date);
		longTargetStartText = (TextView) findViewById(ViewIds.tv_long_target_start_date);
		longTargetTimeText = (TextView) findViewById(ViewIds.tv_long_target_time);

		targetTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_target_type);

		// Each of these views goes through onClick, which picks either a number dialog or a date
		// picker by view id.
		sessionDurationText.setOnClickListener(this);
		countDownTimeText.setOnClickListener(this);
		smallBreakText.setOnClickListener(this);
		bigBreakText.setOnClickListener(this);
		workSessionsText.setOnClickListener(this);

		longTargetEndText.setOnClickListener(this);
		longTargetStartText.setOnClickListener(this);
		shortTargetTimeText.setOnClickListener(this);
		longTargetTimeText.setOnClickListener(this);

		// 赋值
		sessionDurationText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.tomatoSession));
		countDownTimeText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.countDownTime));
		smallBreakText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.tomatoSmallBreak));
		bigBreakText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.tomatoBigBreak));
		workSessionsText.setText(String.valueOf(todoTarget.tomatoWorkSession));

		shortTargetTimeText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.targetTotalTime));
		longTargetTimeText.setText(TimeFormatter
				.formatMinutesChinese(todoTarget.targetTotalTime));
		longTargetStartText.setText(todoTarget.targetStartDate);
		longTargetEndText.setText(todoTarget.targetEndDate);

		timingTypeSwitch
				.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
					@Override
					public void onSwitch(int position, String tabText) {
						// The tab position is stored as timingType. Position 2 shows both tomato
						// settings rows, 1 shows only the countdown field, and any other value
						// hides all of them.
						todoTarget.timingType = position;
						if (todoTarget.timingType == 2) {
							tomatoSetLayout.setVisibility(View.VISIBLE);
							tomatoSetLayout2.setVisibility(View.VISIBLE);
						} else {
							tomatoSetLayout.setVisibility(View.GONE);
							tomatoSetLayout2.setVisibility(View.GONE);
						}
						if (todoTarget.timingType == 1) {
							countDownTimeText.setVisibility(View.VISIBLE);
						} else {
							countDownTimeText.setVisibility(View.GONE);
						}
					}
				});
		timingTypeSwitch.setSelectedTab(todoTarget.timingType);

		targetTypeSwitch
				.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
					@Override
					public void onSwitch(int position, String tabText) {
						// updateTargetViews decides which target panel belongs to the new type.
						todoTarget.targetType = position;
						updateTargetViews();
					}
				});
		targetTypeSwitch.setSelectedTab(todoTarget.targetType);

		moreOrLessSwitch
				.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
					@Override
					public void onSwitch(int position, String tabText) {
						todoTarget.moreOrLessType = position;
					}
				});
		moreOrLessSwitch.setSelectedTab(todoTarget.moreOrLessType);

		// These are copied before onCreate calls loadRecordTypes, so the grids open on the
		// target's saved type and subtype.
		timeId = todoTarget.timeId;
		subTimeId = todoTarget.subTimeId;
		focusTypeSwitch
				.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
					@Override
					public void onSwitch(int position, String tabText) {
						// Position 0 maps to focus type "0" and shows the tip; any other position
						// maps to "1" and hides it.
						if (position == 0) {
							todoTarget.setFocusType("0");
							focusTypeTipText.setVisibility(View.VISIBLE);
						} else {
							todoTarget.setFocusType("1");
							focusTypeTipText.setVisibility(View.GONE);
						}
					}
				});
		// An empty focus type is treated the same as "0".
		if (TextUtils.isEmpty(todoTarget.getFocusType()) || "0".equals(todoTarget.getFocusType())) {
			focusTypeSwitch.setSelectedTab(0);
		} else {
			focusTypeSwitch.setSelectedTab(1);
		}

	}

	/**
	 * Types 1, 2 and 3 show the short target panel, 4 shows the long one with its date range, and
	 * 0 hides both; any other value leaves visibility unchanged.
	 */
	private void updateTargetViews() {
		switch (todoTarget.targetType) {
			case 0:
				shortTargetLayout.setVisibility(View.GONE);
				longTargetLayout.setVisibility(View.GONE);
				break;
			case 1:
				shortTargetLayout.setVisibility(View.VISIBLE);
				longTargetLayout.setVisibility(View.GONE);
				break;
			case 2:
				shortTargetLayout.setVisibility(View.VISIBLE);
				longTargetLayout.setVisibility(View.GONE);
				break;
			case 3:
				shortTargetLayout.setVisibility(View.VISIBLE);
				longTargetLayout.setVisibility(View.GONE);
				break;
			case 4:
				shortTargetLayout.setVisibility(View.GONE);
				longTargetLayout.setVisibility(View.VISIBLE);
				break;

		}

	}

	protected void initListeners() {

	}

	protected void initData() {

	}

	/**
	 * The number fields share showNumberInputDialog, which uses the view id to pick the field. The
	 * date fields pass 0 for start or 1 for end, together with the currently stored date.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.tv_count_down_time) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_session_duration) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_small_break) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_session_works) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_big_break) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_shot_target_time) {
			showNumberInputDialog(v.getId());
		} else if (v.getId() == ViewIds.tv_long_target_end_date) {
			showDatePicker(1, todoTarget.targetEndDate);
		} else if (v.getId() == ViewIds.tv_long_target_start_date) {
			showDatePicker(0, todoTarget.targetStartDate);
		} else if (v.getId() == ViewIds.tv_long_target_time) {
			showNumberInputDialog(v.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_add_todotarget);

		// Registered before initViews and loadRecordTypes, and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setTitle("添加目标");

		initViews();
		initListeners();
		initData();

		// Must run after initViews, because it needs timeId and subTimeId from the target and the
		// recycler views found there.
		loadRecordTypes();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * A type change rebuilds both grids, since loadRecordTypes ends by reloading the subtypes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RecordTypeChangedEvent event) {
		loadRecordTypes();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RecordSubTypeChangedEvent event) {
		loadSubTypes();
	}

	/**
	 * Both subtype events reload only the subtype grid, for the current timeId.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SubTypeChangedEvent event) {
		loadSubTypes();
	}

	/**
	 * Rebuilds the subtype grid for timeId, putting a "全部" entry (id -1) first and an edit entry
	 * last, and moves subTimeId to whichever entry ends up selected. Example: subtypes A (id 7)
	 * and B (id 9) with subTimeId 9 give index 1, then index 2 after the insert; the list is [全部,
	 * A, B, ✎] and subTimeId stays 9. With subTimeId 5 not found, the index ends at 0 and
	 * subTimeId becomes -1.
	 */
	private void loadSubTypes() {
		recordSubTypes = RecordSubTypeDbManager.getInstance().
				getActiveRecordSubTypes(timeId);

		// An empty list skips both extra entries; the else branch hides the section and sets
		// subTimeId to -1, so such a type is saved with -1.
		if (recordSubTypes.size() > 0) {
			subTypeContainer.setVisibility(View.VISIBLE);

			// subTypeIndex indexes the list before "全部" is inserted. If subTimeId is not found it
			// stays -1, so the shift below lands on "全部".
			if (subTimeId != -1) {
				subTypeIndex = -1;
				// 找到当前时间管理的位置
				for (int i = 0; i < recordSubTypes.size(); i++) {
					if (((RecordSubType) recordSubTypes.get(i)).getId() == subTimeId) {
						subTypeIndex = i;
						break;
					}
				}
				// 边界处理
				if (subTypeIndex >= recordSubTypes.size()) {
					subTypeIndex = 0;
				}
			}

			// 最前面加一个全部
			RecordSubType allItem = new RecordSubType();
			// Id -1 lets picking this entry store subTimeId -1, the same value used when no
			// subtype exists.
			allItem.setId(-1L);
			allItem.setColor("#FF000000");
			allItem.setTitle("全部");
			recordSubTypes.add(0, allItem);

			// 需要往后移一位
			if (subTimeId != -1) {
				subTypeIndex++;
			} else {
				subTypeIndex = 0;
			}

			// 边界处理
			if (recordSubTypes.size() > subTypeIndex) {
				subTimeId = ((RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
			}

			// 添加一个编辑按钮
			RecordSubType editItem = new RecordSubType();
			editItem.setColor("#FF556270");
			editItem.setTitle("✎");

			// The edit entry is always last, so onSubTypeSelected treats position size-1 as a
			// request to open the subtype list rather than as a selection.
			recordSubTypes.add(editItem);

			subTypeAdapter = new MultiTypeAdapter();
			subTypeItems = new Items();
			subTypeItems.addAll(recordSubTypes);

			// The provider gets the starting selected position; a later tap changes subTypeIndex
			// and refreshes the adapter.
			RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(this.activity, subTypeIndex);
			recordSubTypeProvider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
				@Override
				public void onSubTypeSelected(int position) {
					// 最后一个，打开子分类列表
					if (position == recordSubTypes.size() - 1) {
						// Opens the subtype list for the record type currently selected.
						RecordSubTypeListActivity.start(activity,
								(RecordType) recordTypes.get(recordTypeIndex));
					} else {
						subTypeIndex = position;
						subTimeId = ((RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
						subTypeAdapter.notifyDataSetChanged();
					}
				}
			});

			subTypeAdapter.register(RecordSubType.class, recordSubTypeProvider);
			subTypeAdapter.setItems(subTypeItems);
			// Four entries per row, the same as the record-type grid.
			subTypeRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4, GridLayoutManager.VERTICAL, false));
			subTypeRecycler.setAdapter(subTypeAdapter);
		} else {
			subTimeId = -1;
			subTypeContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The delete, the event post, the dismiss and the finish run only on the positive button; the
	 * negative button has no callback.
	 */
	private void showDeleteDialog() {
		new MaterialDialog.Builder(activity)
				.title("删除")
				.content("确定要删除吗？")
				.positiveText("确定")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						TodoTargetDbManager.getInstance().delete(todoTarget);
						EventBus.getDefault().post(new TargetsChangedEvent());

						dialog.dismiss();

						finish();
					}
				})
				.negativeText("取消").show();
	}

	/**
	 * 显示日期选择
	 */
	private void showDatePicker(int dateType, String dateString) {
		// The stored date string seeds the picker, so it opens on the current start or end date.
		Date date = DateTextUtils.parseDate(dateString);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog view, int year, int month, int day) {
						// Starts from the current time and replaces only year, month and day; the
						// month is zero-based on both sides, since the picker's values come from
						// and go back to Calendar.MONTH.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);

						// dateType 0 writes the start date and any other value writes the end
						// date; each date is stored on its own.
						if (dateType == 0) {
							todoTarget.targetStartDate = DateTextUtils.formatDate(calendar.getTime());
							longTargetStartText.setText(todoTarget.targetStartDate);
						} else {
							todoTarget.targetEndDate = DateTextUtils.formatDate(calendar.getTime());
							longTargetEndText.setText(todoTarget.targetEndDate);
						}

					}

				}, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
		datePickerDialog.setTitle("选择日期");
		datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
	}

	/**
	 * Loads the active record types, restores the selection from timeId, appends the edit entry,
	 * rebuilds the grid, then reloads the subtypes for the resulting type.
	 */
	private void loadRecordTypes() {
		recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
		// If timeId is not in the list, recordTypeIndex keeps its previous value.
		if (timeId != -1) {
			// 找到当前时间管理的位置
			for (int i = 0; i < recordTypes.size(); i++) {
				if (((RecordType) recordTypes.get(i)).getTypeId() == timeId) {
					recordTypeIndex = i;
					break;
				}
			}
		}
		// 如果recordTypeIndex 超出范围
		if (recordTypeIndex >= recordTypes.size()) {
			recordTypeIndex = 0;
		}

		// An empty list leaves timeId unchanged, and the grid then holds only the edit entry.
		if (recordTypes.size() > recordTypeIndex) {
			timeId = ((RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
		}

		// 添加一个编辑按钮
		RecordType editItem = new RecordType();
		editItem.setTypeColor(ThemeColors.editColor);
		editItem.setTypeName("✎");

		// Appended after the selection is fixed, so the edit entry is never the selected one here.
		recordTypes.add(editItem);
		recordTypeAdapter = new MultiTypeAdapter();
		recordTypeItems = new Items();
		recordTypeItems.addAll(recordTypes);
		final RecordTypeProvider typeProvider = new RecordTypeProvider(this.activity, recordTypeIndex);

		typeProvider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
			@Override
			public void onItemClick(int position) {
				// Position size-1 is the edit entry, because it was appended last.
				if (position == recordTypes.size() - 1) { // 最后一个，表示编辑
					ActivityNavigator.launch(activity, RecordTypeListActivity.class, null);
				} else if (position >= 0 && position < recordTypes.size()) {
					// Picking a new type keeps subTimeId; loadSubTypes then falls back to "全部" if
					// that subtype is not among the new type's subtypes.
					recordTypeIndex = position;
					timeId = ((RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
					recordTypeAdapter.notifyDataSetChanged();
					loadSubTypes();
				}

			}
		});

		recordTypeAdapter.register(RecordType.class, typeProvider);
		recordTypeAdapter.setItems(recordTypeItems);

		recordTypeRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4, GridLayoutManager.VERTICAL, false));
		recordTypeRecycler.setAdapter(recordTypeAdapter);
		// Chained here so that the subtypes always follow the type just loaded.
		loadSubTypes();
	}

	/**
	 * The selection is held outside the target until now, so it is copied in before writing;
	 * isEdit chooses update over insert.
	 */
	private void saveTarget() {
		todoTarget.setTimeId(timeId);
		todoTarget.setSubTimeId(subTimeId);
		if (isEdit) {
			TodoTargetDbManager.getInstance().update(todoTarget);
		} else {
			TodoTargetDbManager.getInstance().insert(todoTarget);
		}

		// Posted after the write, and then the screen closes.
		EventBus.getDefault().post(new TargetsChangedEvent());

		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home closes without saving. The save action returns false after saveTarget, which has
		// already finished the activity.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		if (id == ViewIds.action_save) {
			saveTarget();
		}

		return false;
	}

	public static void start(Context context, TodoTarget todoTarget, boolean isEdit) {
		Intent intent = new Intent(context, AddTodoTargetActivity.class);
		// A null target is left out of the intent, and initViews then builds a default one.
		if (todoTarget != null) {
			intent.putExtra("todoTarget", todoTarget);
		}
		intent.putExtra("isEdit", isEdit);
		context.startActivity(intent);
	}

	/**
	 * viewId selects which field is read, titled and written. length is the maximum number of
	 * digits, so most fields accept up to 999, the short target up to 99999 and the long target up
	 * to 999999.
	 */
	public void showNumberInputDialog(final int viewId) {
		String title = "";
		int value = 0;
		int length = 3;
		String tipText = "请输入时长（分钟）";
		if (viewId == ViewIds.tv_count_down_time) {
			value = todoTarget.countDownTime;
			title = "设置倒计时长";

		} else if (viewId == ViewIds.tv_session_duration) {
			value = todoTarget.tomatoSession;
			title = "设置番茄时长";

		} else if (viewId == ViewIds.tv_small_break) {
			value = todoTarget.tomatoSmallBreak;
			title = "设置短休息时长";

		} else if (viewId == ViewIds.tv_session_works) {
			value = todoTarget.tomatoWorkSession;
			title = "多少番茄后进入长休息";
			tipText = "请输入番茄数";
		} else if (viewId == ViewIds.tv_big_break) {
			value = todoTarget.tomatoBigBreak;
			title = "设置长休息时长";
		} else if (viewId == ViewIds.tv_shot_target_time) {
			value = todoTarget.targetTotalTime;
			title = "设置目标时长";
			length = 5;
		} else if (viewId == ViewIds.tv_long_target_time) {
			value = todoTarget.targetTotalTime;
			title = "设置长目标时长";
			length = 6;
		}

		new MaterialDialog.Builder(activity)
				.title(title)
				.inputType(InputType.TYPE_CLASS_NUMBER)
				.inputRange(1, length)
				.input(tipText, String.valueOf(value), new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// Values below 1, such as "0" or "00", are rejected with a toast and the
						// stored value is kept.
						if (Integer.parseInt(input.toString()) >= 1) {

							int num = Integer.parseInt(input.toString());
							if (viewId == ViewIds.tv_count_down_time) {
								todoTarget.countDownTime  = num;
								countDownTimeText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.countDownTime));
							} else if (viewId == ViewIds.tv_session_duration) {
								todoTarget.tomatoSession = num;
								sessionDurationText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.tomatoSession));
							} else if (viewId == ViewIds.tv_small_break) {
								todoTarget.tomatoSmallBreak = num;
								smallBreakText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.tomatoSmallBreak));
							} else if (viewId == ViewIds.tv_session_works) {
								todoTarget.tomatoWorkSession = num;
								workSessionsText.setText(String.valueOf(todoTarget.tomatoWorkSession));
							} else if (viewId == ViewIds.tv_big_break) {
								todoTarget.tomatoBigBreak = num;
								bigBreakText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.tomatoBigBreak));

							} else if (viewId == ViewIds.tv_shot_target_time) {

								// The short and long target inputs both write targetTotalTime;
								// only the text view that was edited is refreshed.
								todoTarget.targetTotalTime = num;
								shortTargetTimeText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.targetTotalTime));
							} else if (viewId == ViewIds.tv_long_target_time) {
								todoTarget.targetTotalTime = num;
								longTargetTimeText.setText(TimeFormatter
										.formatMinutesChinese(todoTarget.targetTotalTime));
							}
						} else {
							// The work-session count gets its own message because it counts
							// tomatoes, not minutes.
							if (viewId == ViewIds.tv_session_works) {
								ToastUtils.show(activity, "番茄数不能少于1");
							} else {
								ToastUtils.show(activity, "时长不能少于1分钟");
							}
						}

					}
				})
				.show();
	}
}
