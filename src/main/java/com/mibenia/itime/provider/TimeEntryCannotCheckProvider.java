/*
 * Binds a time entry row in the multi-check layout without any selection. The tag view always
 * shows as checked with the type's name and colour. The duration text adds a percentage of
 * maxMinutes once one has been set. No click handling is attached.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.widget.TextView;

import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TagView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

public class TimeEntryCannotCheckProvider extends BaseItemProvider {
	/**
	 * Zero leaves the percentage off; setMaxMinutes must run before binding for it to show.
	 */
	private int maxMinutes = 0;

	public TimeEntryCannotCheckProvider(Context context) {
		super(Layouts.item_time_entry_muilty_check);
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (TimeEntry) item);
	}

	public void bindData(final RecyclerViewHolder holder, final TimeEntry data) {
		TagView tagView = holder.findView(ViewIds.tv_name);
		tagView.setNeedDrawCheckCircle(false);
		tagView.setTag(data);
		tagView.setText(data.getRecordType().getTypeName());
		tagView.setMainColor(data.getRecordType().getTypeColor());

		TextView totalTime = holder.findView(ViewIds.tv_totaltime);
		tagView.setChecked(true);
		// The percentage is only appended when a non-zero maxMinutes exists, so
		// TimeFormatter.formatPercent never receives a zero total from here.
		if (maxMinutes != 0)
			totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinute()) + "    " + TimeFormatter.formatPercent(maxMinutes, data.getTotalMinute()));
		else
			totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinute()));
	}

	public void setMaxMinutes(int maxMinutes) {
		this.maxMinutes = maxMinutes;
	}
}
