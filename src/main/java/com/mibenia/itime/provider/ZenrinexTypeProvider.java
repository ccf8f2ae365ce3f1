/*
 * Binds a plain list of strings as titled rows. Tapping a row's container passes the adapter
 * position and that string to OnItemClickListener.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

public class ZenrinexTypeProvider extends BaseItemProvider {

	private OnItemClickListener listener;
	private Context context;

	public ZenrinexTypeProvider(Context context) {
		super(Layouts.item_zenrinex_type_provider);
		this.context = context;
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (String) item);
	}

	public void bindData(final RecyclerViewHolder holder, String title_text) {
		final TextView title = holder.findView(ViewIds.title);
		title.setText(title_text);
		// The title's tag mirrors the text shown.
		title.setTag(title_text);

		// The click handler casts this tag back to a String, so a recycled container reports the
		// string from its latest bind.
		holder.findView(ViewIds.ll_main_container).setTag(title_text);
		holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks that arrive before a listener is set are dropped.
				if (listener != null) {
					listener.onItemClick(holder.getAdapterPosition(), (String)view.getTag());
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, String selected_select);
	}
}
