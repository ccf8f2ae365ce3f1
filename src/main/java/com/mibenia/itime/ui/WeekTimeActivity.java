/*
 * Draws time records on a scrollable calendar grid that shows 1, 3 or 7 days. For each month it
 * needs, the WeekView calls onMonthChange, which reads that month's records, turns each start and
 * end time string into Calendar bounds, and builds a label. Four booleans stored in the private
 * week_time_activity preferences choose which parts the label includes. Menu items switch viewMode
 * between 1, 2 and 3, resizing text and gaps and moving to a suitable start date. A dialog
 * rewrites the four booleans and calls notifyDatasetChanged. Taps and long presses only show
 * toasts.
 */
package com.mibenia.itime.ui;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.utils.ToastUtils;

import com.mibenia.itime.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 周时间图
 */
public class WeekTimeActivity extends BaseActivity implements WeekView.EventClickListener, MonthLoader.MonthChangeListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener {
	/**
	 * 显示模式 天 三天 周
	 */
	private int viewMode = 3;

	private WeekView weekView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_time);

		initSettings();
		initExtras();
		initViews();
	}

	protected void initSettings() {

	}

	protected void initExtras() {

	}

	protected void initViews() {
		setTitle("周视图");
		weekView = (WeekView) findViewById(R.id.weekView);
		// Set an action when any event is clicked.
		weekView.setOnEventClickListener(this);

		// The week view has infinite scrolling horizontally. We have to provide the events of a
		// month every time the month changes on the week view.
		weekView.setMonthChangeListener(this);

		// Set long press listener for events.
		weekView.setEventLongPressListener(this);

		// Set long press listener for empty view
		weekView.setEmptyViewLongPressListener(this);

		// The listeners are attached and the layout configured before notifyDatasetChanged asks
		// the view to redraw.
		initWeekView();
		weekView.notifyDatasetChanged();
	}

	/**
	 * 初始化周显示
	 */
	private void initWeekView() {
		// Going back six days puts today in the last of the seven columns; for example, on the
		// 20th the view opens on the 14th.
		weekView.setNumberOfVisibleDays(7);
		applyDateTimeInterpreter(true);

		// 当前时间向前
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -6);
		weekView.goToDate(calendar);
		// Lets change some dimensions to best fit the view.
		weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
		weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
	}

	/**
	 * 获取时间显示
	 */
	protected String formatCalendar(Calendar c) {
		// MONTH is zero-based, hence the +1. For example, 9:05 on 3 March formats as "09:05 3/3".
		return String.format("%02d:%02d %s/%d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				(c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE));
	}

	/**
	 * Returns the type name, or the name plus " • " and the sub-type title. The sub type is added
	 * only when that flag is on, subTypeId parses as a long, and the looked-up sub type has a
	 * non-empty title. A non-numeric id is ignored. A null name becomes "", so callers can test it
	 * for emptiness.
	 */
	private String buildTypeLabel(Record record, RecordType recordType, boolean showSubType) {
		String typeName = recordType.getTypeName();
		if (typeName == null) {
			typeName = "";
		}
		if (showSubType && !TextUtils.isEmpty(record.getSubTypeId())) {
			try {
				RecordSubType subType = RecordSubTypeDisplayUtil.activeForDisplay(Long.parseLong(record.getSubTypeId()));
				if (subType != null && !TextUtils.isEmpty(subType.getTitle())) {
					return typeName + " • " + subType.getTitle();
				}
			} catch (NumberFormatException ignored) {
				// ignore
			}
		}
		return typeName;
	}

	/**
	 * Builds the block text from the four flags. With time range and duration both on, it writes a
	 * header (label plus duration, or duration alone) and then the range on a second line, e.g.
	 * "<label> <duration>\n09:00～10:30". With time range only, it writes the label line if there
	 * is one, then the range. With duration only, it writes label and duration on one line. With
	 * neither, it writes the label, or a single space when there is no label. When the comment
	 * flag is on, a non-empty comment goes on its own line.
	 */
	private String buildBlockText(Record record, RecordType recordType) {
		boolean showTimeRange = isTimeRangeShown();
		boolean showDuration = isDurationShown();
		boolean showSubType = isSubTypeShown();
		boolean showComment = isCommentShown();
		String typeLabel = buildTypeLabel(record, recordType, showSubType);
		String durationText = TimeFormatter.formatMinutesChinese(record.getIntervalMinites());
		String timeRangeText = record.getStartTime() + "～" + record.getEndTime();
		String headerText = null;
		if (showDuration) {
			if (TextUtils.isEmpty(typeLabel)) {
				headerText = durationText;
			} else {
				headerText = typeLabel + " " + durationText;
			}
		} else {
			if (!TextUtils.isEmpty(typeLabel)) {
				headerText = typeLabel;
			}
		}
		StringBuilder builder = new StringBuilder();
		if (showTimeRange && showDuration) {
			builder.append(headerText != null ? headerText : durationText).append('\n').append(timeRangeText);
		} else if (showTimeRange) {
			if (!TextUtils.isEmpty(headerText)) {
				builder.append(headerText).append('\n').append(timeRangeText);
			} else {
				builder.append(timeRangeText);
			}
		} else if (showDuration) {
			if (!TextUtils.isEmpty(typeLabel)) {
				builder.append(typeLabel).append(" ").append(durationText);
			} else {
				builder.append(durationText);
			}
		} else if (!TextUtils.isEmpty(typeLabel)) {
			builder.append(typeLabel);
		} else {
			// The single space keeps the text non-empty when nothing else would be shown.
			builder.append(" ");
		}
		if (showComment && !TextUtils.isEmpty(record.getComment())) {
			builder.append('\n').append(record.getComment());
		}
		return builder.toString();
	}

	/**
	 * Each flag is read from preferences on every call, so a value saved by the dialog applies at
	 * the next rebuild. Defaults: time range and duration on, sub type and comment off.
	 */
	private boolean isTimeRangeShown() {
		return getPreferences().getBoolean("block_show_time_range", true);
	}

	private boolean isDurationShown() {
		return getPreferences().getBoolean("block_show_duration", true);
	}

	private boolean isSubTypeShown() {
		return getPreferences().getBoolean("block_show_sub_type", false);
	}

	private boolean isCommentShown() {
		return getPreferences().getBoolean("block_show_comment", false);
	}

	/**
	 * 设置时间显示
	 */
	private void applyDateTimeInterpreter(boolean shortFormat) {
		weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
			@Override
			public String interpretDate(Calendar date) {
				// The header is the weekday abbreviation followed by " M/d". In short form only
				// the character at index 1 of the abbreviation is kept, so "Mon" becomes "O" after
				// upper-casing, giving "O 3/14". This needs an abbreviation at least two
				// characters long.
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEE", Locale.getDefault());

				String lineOne = sdf1.format(date.getTime());
				SimpleDateFormat sdf2 = new SimpleDateFormat(" M/d", Locale.getDefault());

				String lineTwo = sdf2.format(date.getTime());
				if (shortFormat) {
					lineOne = String.valueOf(lineOne.charAt(1));
				}
				return lineOne.toUpperCase() + lineTwo;
			}

			@Override
			public String interpretTime(int hour) {
				// Hour labels are bare numbers with no padding or minutes, for example "9".
				return hour + "";
			}
		});
	}

	private void showDisplayOptions() {
		final SharedPreferences preferences = getPreferences();
		// The dialog starts from the stored flags with the same defaults. Indices 0 to 3 are time
		// range, duration, sub type and comment, in the same order as the items below.
		final boolean[] selected = new boolean[]{
				preferences.getBoolean("block_show_time_range", true),
				preferences.getBoolean("block_show_duration", true),
				preferences.getBoolean("block_show_sub_type", false),
				preferences.getBoolean("block_show_comment", false)
		};
		final CharSequence[] items = new CharSequence[]{
				getString(R.string.week_block_display_option_time),
				getString(R.string.week_block_display_option_duration),
				getString(R.string.week_block_display_option_sub_type),
				getString(R.string.week_block_display_option_comment)
		};
		new AlertDialog.Builder(this)
				.setTitle(R.string.week_block_display_dialog_title)
				.setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> selected[which] = isChecked)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					preferences.edit()
							.putBoolean("block_show_time_range", selected[0])
							.putBoolean("block_show_duration", selected[1])
							.putBoolean("block_show_sub_type", selected[2])
							.putBoolean("block_show_comment", selected[3])
							.apply();
					// Asks the view to reload its events, so onMonthChange rebuilds every label
					// with the new flags.
					weekView.notifyDatasetChanged();
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private SharedPreferences getPreferences() {
		// This one preferences file serves the four getters and the dialog.
		return getSharedPreferences("week_time_activity", MODE_PRIVATE);
	}

	@Override
	public List onMonthChange(int newYear, int newMonth) {
		Logger.debug("newYear:" + newYear + "," + newMonth);
		List events = new ArrayList();
		ArrayList<Record> records = RecordDbManager.getInstance().getTimeLineRecord(newYear, newMonth);
		for (Record record : records) {
			// Times are split on ':' into hour and minute, so "09:30" gives 9 and 30.
			String[] startTimes = record.getStartTime().split(":");
			int startDayHour = Integer.parseInt(startTimes[0]);
			int startDayMinutes = Integer.parseInt(startTimes[1]);
			String[] endTimes = record.getEndTime().split(":");
			int endDayHour = Integer.parseInt(endTimes[0]);
			int endDayMinutes = Integer.parseInt(endTimes[1]);

			// An end hour of 24 is clamped to 23:59 so the block stays on the record's own day;
			// 22:00～24:00 draws as 22:00～23:59.
			if (endDayHour == 24) {
				endDayHour = 23;
				endDayMinutes = 59;
			}
			// Initialize start and end time.
			Calendar startTime = Calendar.getInstance();
			// Only hour, minute, day, month and year are overwritten; seconds and milliseconds
			// keep the current time's values. Records store months 1-based, hence the -1.
			startTime.set(Calendar.HOUR_OF_DAY, startDayHour);
			startTime.set(Calendar.MINUTE, startDayMinutes);
			startTime.set(Calendar.DAY_OF_MONTH, record.getDay());
			startTime.set(Calendar.MONTH, record.getMonth() - 1);
			startTime.set(Calendar.YEAR, record.getYear());
			// The end is cloned from the start, so it shares the date and only its hour and minute
			// change.
			Calendar endTime = (Calendar) startTime.clone();
			endTime.set(Calendar.HOUR_OF_DAY, endDayHour);
			endTime.set(Calendar.MINUTE, endDayMinutes);
			// The record's type supplies both the block colour and the label text.
			RecordType recordType = record.getMRecordType();

			String labelText = buildBlockText(record, recordType);
			WeekViewEvent event = new WeekViewEvent(record.getRecordId(), labelText, startTime, endTime);
			event.setColor(recordType.getTypeColor());
			events.add(event);
		}
		return events;
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		// A tap and a long press on an event both show its full label text.
		ToastUtils.show(this, event.getName());
	}

	@Override
	public void onEmptyViewLongPress(Calendar time) {
		// A long press on an empty slot shows the pressed time as "HH:mm M/d".
		ToastUtils.show(this, formatCalendar(time));
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
		ToastUtils.show(this, event.getName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_week_time, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		if (item.getItemId() == android.R.id.home) {
			finishWithTransition();
			return true;
		}

		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_today) {
			weekView.goToToday();
			return true;
		}

		if (id == R.id.action_block_display) {
			showDisplayOptions();
			return true;
		}

		if (id == R.id.action_day_view) {
			if (viewMode != 1) {
				// The viewMode guard makes a repeated tap on the current mode do nothing;
				// otherwise the item's check state is toggled.
				item.setChecked(!item.isChecked());
				viewMode = 1;
				// Day mode shows one column with a 6dp gap, 11sp text and full weekday names,
				// opened on today.
				weekView.setNumberOfVisibleDays(1);

				// Lets change some dimensions to best fit the view.
				applyDateTimeInterpreter(false);

				Calendar calendar = Calendar.getInstance();
				weekView.goToDate(calendar);
				weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
				weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
				weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
				weekView.notifyDatasetChanged();
			}
			return true;
		}

		if (id == R.id.action_three_day_view) {
			if (viewMode != 2) {
				item.setChecked(!item.isChecked());
				viewMode = 2;
				weekView.setNumberOfVisibleDays(3);
				// Lets change some dimensions to best fit the view.
				applyDateTimeInterpreter(false);

				Calendar calendar = Calendar.getInstance();
				// Going back two days puts today in the last of the three columns.
				calendar.add(Calendar.DATE, -2);
				weekView.goToDate(calendar);
				weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
				weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
				weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));

				weekView.notifyDatasetChanged();
			}
			return true;
		}

		if (id == R.id.action_week_view) {
			if (viewMode != 3) {
				item.setChecked(!item.isChecked());
				viewMode = 3;
				// Week mode reuses initWeekView, which also restores the short day names, the 2dp
				// gap and 8sp text.
				initWeekView();
				weekView.notifyDatasetChanged();
			}
			return true;
		}

		// Items not handled above go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
