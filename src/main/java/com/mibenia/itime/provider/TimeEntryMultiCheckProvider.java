/*
 * Binds time entry rows that the user toggles by tapping the name tag. Selections are kept in a
 * map from record type id to TimeEntry, which the owner reads with getSelectedMap or replaces with
 * setSelectedMap. Each toggle notifies MultiCheckListener and refreshes the adapter, so every row
 * redraws from the map. A tap elsewhere on the row only reports its position through onItemClick.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TagView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.HashMap;

public class TimeEntryMultiCheckProvider extends BaseItemProvider {
	/**
	 * Keys are Long type ids and values the TimeEntry that was tapped. Null until the first toggle
	 * or setSelectedMap. getSelectedMap returns this same map.
	 */
	private HashMap selectedMap;
	private MultiCheckListener listener;
	private int maxMinutes = 0;

	public TimeEntryMultiCheckProvider(Context context) {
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
		holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag was set at bind time, so the id comes from the entry currently shown in
				// this recycled row.
				final TimeEntry timeEntry = (TimeEntry) view.getTag();
				toggleSelection(timeEntry.getRecordType().getTypeId(), timeEntry, view);
			}
		});

		TextView totalTime = holder.findView(ViewIds.tv_totaltime);
		// Rows in the map are drawn with setChecked(false) and the duration only. Rows not in the
		// map are drawn checked, with the percentage of maxMinutes added when maxMinutes is
		// non-zero.
		if (isSelected(data.getRecordType().getTypeId())) {
			tagView.setChecked(false);
			totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinute()));
		} else {
			tagView.setChecked(true);
			if (maxMinutes != 0) {
				totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinute()) + "    " + TimeFormatter.formatPercent(maxMinutes, data.getTotalMinute()));
			} else {
				totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinute()));
			}
		}
		// The root listener only reports the position; selection changes come only from the tag
		// view's listener above.
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(holder.getAdapterPosition());
				}
			}
		});
	}

	public HashMap getSelectedMap() {
		return selectedMap;
	}

	public boolean isSelected(Long data) {
		if (selectedMap != null && selectedMap.containsKey(data)) return true;
		else return false;
	}

	public void setSelectedMap(HashMap selectedMap) {
		this.selectedMap = selectedMap;
		getAdapter().notifyDataSetChanged();
	}

	public void setOnCheckListener(MultiCheckListener listener) {
		this.listener = listener;
	}

	public void setMaxMinutes(int maxMinutes) {
		this.maxMinutes = maxMinutes;
	}

	/**
	 * Adds the id when absent and removes it when present, so two taps return to the starting
	 * state. The matching listener callback fires before the adapter refresh.
	 */
	public void toggleSelection(Long checkedId, TimeEntry data, View view) {
		if (selectedMap == null) {
			selectedMap = new HashMap<String, Integer>();
		}
		if (selectedMap.containsKey(checkedId) == false) {
			selectedMap.put(checkedId, data);
			if (listener != null) {
				listener.onChecked();
			}
		} else {
			selectedMap.remove(checkedId);
			if (listener != null) {
				listener.onUnchecked();
			}
		}
		getAdapter().notifyDataSetChanged();
	}

	public interface MultiCheckListener {
		void onChecked();
		void onUnchecked();
		void onItemClick(int position);
	}
}
