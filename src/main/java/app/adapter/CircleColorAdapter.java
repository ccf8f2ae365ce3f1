/*
 * Backs a list or grid of circular color choices. Each item is an Integer drawable resource id
 * shown in the first image, and the row at the selected position gets a check icon in the second
 * image. Row views are recycled through a holder kept in the view tag, so every bind resets both
 * images.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

/**
 * 圆形颜色适配器
 */

public class CircleColorAdapter extends BaseAdapter {

	private final Context context;
	private final List items;
	/**
	 * Defaults to 0, so the first item shows the check until another position is set; a value
	 * outside the list marks no row.
	 */
	private int selectedPosition;

	/**
	 * Only stores the index; rows show the change when they are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public CircleColorAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int id) {
		// Returns 0 for every position, so item ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		CircleViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.item_circle_color, null);
			viewHolder = new CircleViewHolder();
			viewHolder.firstImage = (ImageView) convertView .findViewById(ViewIds.img_1);
			viewHolder.secondImage = (ImageView) convertView .findViewById(ViewIds.img_2);



			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CircleViewHolder) convertView.getTag();
		}


		// The cast throws ClassCastException if an item is not an Integer.
		viewHolder.firstImage.setImageResource((Integer)items.get(i));
		if (selectedPosition == i) {
			viewHolder.secondImage.setImageResource(DrawableIds.ic_done_white);
		} else {
			// Clearing is needed because a recycled view may still show the check from the row it
			// held before.
			viewHolder.secondImage.setImageDrawable(null);
		}

		return convertView;
	}

	static class CircleViewHolder {
		ImageView firstImage;
		ImageView secondImage;
	}
}
