/*
 * Shows a list of color swatches in which each item is an Integer color value. Every bind wraps
 * the swatch drawable resource in a ColorPreviewDrawable with that color. The row at the selected
 * position shows its selection icon. Row views are recycled through a holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibenia.itime.view.ColorPreviewDrawable;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

public class ColorPickerAdapter extends BaseAdapter {

	private List items;
	private Context context;
	/**
	 * Starts at 0, so the first color is marked until a caller picks another; a value outside the
	 * list hides the icon on every row.
	 */
	private int selectedPosition = 0;

	public ColorPickerAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		// Rows pick up the change only when they are next bound, for example after
		// notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ColorViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ColorViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.list_item_type_color, null);
			viewHolder.colorSwatch = (ImageView) convertView.findViewById(ViewIds.view_type_color);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(ViewIds.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ColorViewHolder) convertView.getTag();
		}
		// 获取对应项数据
		Integer colorValue = (Integer) items.get(index);

		// A new one-layer array and preview drawable are built on every bind, so rows never share
		// a ColorPreviewDrawable.
		Drawable[] layers = new Drawable[1];
		layers[0] = context.getResources().getDrawable(DrawableIds.color_picker_swatch);

		ColorPreviewDrawable previewDrawable = new ColorPreviewDrawable(layers, colorValue);

		viewHolder.colorSwatch.setImageDrawable(previewDrawable);

		if (selectedPosition == index) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because a recycled row may still show the icon from its
			// previous position.
			viewHolder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ColorViewHolder {
		ImageView colorSwatch;
		ImageView selectedIcon;
	}
}
