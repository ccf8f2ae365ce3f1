/*
 * Binds a read-only record type row: the type name, a dot drawn in the type's colour, and a click
 * on the main container. The click passes the adapter position and the RecordType to the listener.
 * There are no action buttons or hints.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.db.table.RecordType;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import drawable.ShapeDrawableBuilder;

public class RecordTypeNormalProvider extends BaseItemProvider {

	/**
	 * Overwritten on each bind, so it holds only the last bound row's dot.
	 */
	private ShapeDrawableBuilder dotDrawable;
	private OnItemClickListener listener;
	private Context context;

	public RecordTypeNormalProvider(Context context) {
		super(Layouts.item_recordtype_normal_provider);
		this.context = context;
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (RecordType) item);
	}

	public void bindData(final RecyclerViewHolder holder, RecordType data) {
		final TextView title = holder.findView(ViewIds.title);
		title.setText(data.getTypeName());
		title.setTag(data);

		dotDrawable = ShapeDrawableBuilder.builder().build("", data.getTypeColor());
		((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(dotDrawable);

		// The handler reads the RecordType back from the tag set on each bind, so a recycled
		// container reports its current item.
		holder.findView(ViewIds.ll_main_container).setTag(data);
		holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks that arrive before a listener is set are ignored.
				if (listener != null) {
					listener.onItemClick(holder.getAdapterPosition(), (RecordType)view.getTag());
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, RecordType recordType);
	}
}
