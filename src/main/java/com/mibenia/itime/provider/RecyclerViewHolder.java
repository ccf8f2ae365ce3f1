/*
 * View holder whose findView caches each child view by id in a SparseArray, so repeated binds of a
 * recycled row skip findViewById. The root view's tag points back to the holder.
 */
package com.mibenia.itime.provider;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	private View rootView;
	private final SparseArray<View> views;

	public RecyclerViewHolder(View itemView) {
		super(itemView);
		views = new SparseArray<>();
		rootView = itemView;
		rootView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		View view = views.get(id);
		if (view == null) { // 将 view 保存到数组中，不需要每次 findViewById 耗时进行查找
			view = rootView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public RecyclerViewHolder setText(int id, String content) {
		((TextView) findView(id)).setText(content);
		return this;
	}

	public View getRootView() {
		return rootView;
	}
}
