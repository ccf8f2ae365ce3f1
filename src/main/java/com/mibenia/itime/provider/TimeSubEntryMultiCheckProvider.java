/*
 * Binds TimeSubEntry rows with the same tap-to-toggle selection used for time entries. A map from
 * record type id to the tapped TimeSubEntry holds the selection, and toggling notifies
 * SubEntryMultiCheckListener before refreshing the adapter so every row redraws. Each row's check
 * state and text are read back from that map. A tap on the row outside the name tag reports only
 * its position.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.bean.TimeSubEntry;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TagView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.HashMap;

public class TimeSubEntryMultiCheckProvider extends BaseItemProvider {

	/**
	 * Keys are Long ids from getRecordType().getId() and values the tapped TimeSubEntry. Null
	 * until the first toggle or setSelectedMap. getSelectedMap returns this same map.
	 */
	private HashMap selectedMap;
	private SubEntryMultiCheckListener listener;
	private int maxMinutes = 0;

	public TimeSubEntryMultiCheckProvider(Context context) {
		super(Layouts.item_time_entry_muilty_check);
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (TimeSubEntry) item);
	}

	public void bindData(final RecyclerViewHolder holder, final TimeSubEntry data) {
		TagView tagView = holder.findView(ViewIds.tv_name);
		tagView.setNeedDrawCheckCircle(false);
		tagView.setTag(data);
		tagView.setText(data.getRecordType().getTitle());
		// The colour arrives as a string and is parsed here; Color.parseColor throws
		// IllegalArgumentException for a string it does not recognise.
		tagView.setMainColor(Color.parseColor(data.getRecordType().getColor()));
		holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the entry back from the tag set at bind time, so a recycled row toggles
				// the entry it currently shows.
				final TimeSubEntry timeEntry = (TimeSubEntry) view.getTag();
				toggleSelection(timeEntry.getRecordType().getId(), timeEntry, view);
			}
		});

		TextView totalTime = holder.findView(ViewIds.tv_totaltime);
		// Selected rows are drawn with setChecked(false) and the duration only. Unselected rows
		// are drawn checked and get the percentage of maxMinutes when maxMinutes is non-zero.
		if (isSelected(data.getRecordType().getId())) {
			tagView.setChecked(false);
			totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinite()));
		} else {
			tagView.setChecked(true);
			if (maxMinutes != 0) totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinite()) + "    " + TimeFormatter.formatPercent(maxMinutes, data.getTotalMinite()));
			else totalTime.setText(TimeFormatter.formatMinutesChinese(data.getTotalMinite()));
		}
		// Reports only the position; selection is changed solely by the name tag's listener.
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

	public void setOnCheckListener(SubEntryMultiCheckListener listener) {
		this.listener = listener;
	}

	public void setMaxMinutes(int maxMinutes) {
		this.maxMinutes = maxMinutes;
	}

	/**
	 * Adding an absent id and removing a present one makes each tap flip the row. onChecked or
	 * onUnchecked runs before the adapter refresh.
	 */
	public void toggleSelection(Long checkedId, TimeSubEntry data, View view) {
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

	public interface SubEntryMultiCheckListener {
		void onChecked();
		void onUnchecked();
		void onItemClick(int position);
	}
}
