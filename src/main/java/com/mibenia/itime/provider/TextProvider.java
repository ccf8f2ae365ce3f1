/*
 * Shows each string as a checkbox and tracks multi-selection in a map from text to the adapter
 * position at which it was checked. A click toggles the entry, notifies OnCheckListener and
 * refreshes the whole adapter. Every row then rebinds and rederives its checkbox state from the
 * map through isChecked. getSelectedPositions turns the map into a sorted list of positions.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TextProvider extends BaseItemProvider {

	/**
	 * Keyed by the row text, so rows with equal text share one entry and toggle together. Values
	 * are positions recorded at toggle time. Null until the first toggle or setSelectedMap.
	 */
	private HashMap selectedMap;
	private OnCheckListener listener;
	private Context context;

	public TextProvider(Context context) {
		super(Layouts.item_text);
		this.context = context;
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (String) item);
	}

	public void bindData(final RecyclerViewHolder holder, String data) {
		final CheckBox checkBox = holder.findView(ViewIds.cb_text);
		checkBox.setText(data);
		checkBox.setTag(data);
		holder.findView(ViewIds.cb_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = (String) view.getTag();
				// Passes the current adapter position, not the one from bind time, so the stored
				// position matches the row as it stands when clicked.
				toggleSelection(text, holder.getAdapterPosition(), view);
			}
		});
		// The checked state is set on every bind, because a recycled checkbox keeps the previous
		// row's state.
		if (isChecked(data)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is selected. Otherwise values come back
	 * ascending: positions 4 and 1 give [1, 4].
	 */
	public List getSelectedPositions() {
		if (selectedMap == null || selectedMap.size() == 0) {
			return null;
		}
		List<Integer> listResult = null;
		listResult = new ArrayList<Integer>();
		Iterator iterator = selectedMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			listResult.add((Integer) selectedMap.get(key));
		}
		Collections.sort(listResult);
		return listResult;
	}

	public boolean isChecked(String data) {
		if (selectedMap != null && selectedMap.containsKey(data)) {
			return true;
		} else {
			return false;
		}
	}

	public void setSelectedMap(HashMap selectedMap) {
		this.selectedMap = selectedMap;
		// Needs the provider to be attached to an adapter, since getAdapter() is called here.
		getAdapter().notifyDataSetChanged();
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	public void toggleSelection(String data, Integer position, View view) {
		if (selectedMap == null) {
			selectedMap = new HashMap<String, Integer>();
		}
		if (selectedMap.containsKey(data) == false) {
			selectedMap.put(data, position);
			if (listener != null) {
				listener.onChecked();
			}
		} else {
			selectedMap.remove(data);
			if (listener != null) {
				listener.onUnchecked();
			}
		}
		// Refreshes every row, so each checkbox rereads the map in bindData.
		getAdapter().notifyDataSetChanged();
	}

	public interface OnCheckListener {
		void onChecked();
		void onUnchecked();
	}
}
