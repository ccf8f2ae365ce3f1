/*
 * Lists monthly totals for a year. Each RecordAccumulate row shows its month number followed by 月,
 * and its total minutes formatted by TimeFormatter. Row views are recycled through a holder kept
 * in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

public class YearMonthRecordAdapter extends BaseAdapter {

	private List items;
	private Context context;

	public YearMonthRecordAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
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
		YearMonthViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new YearMonthViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.list_item_year_month_record, null);
			
			// The month text is bound to the view whose id is tv_day in this layout.
			viewHolder.monthText = (TextView)convertView.findViewById(ViewIds.tv_day);
			viewHolder.intervalText = (TextView)convertView.findViewById(ViewIds.tv_interval);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (YearMonthViewHolder)convertView.getTag();
		}
		//获取对应项数据
		RecordAccumulate accInfo = (RecordAccumulate) items.get(index);
		
		// Adding the int to "月" yields a string, so setText takes the CharSequence overload rather
		// than treating the number as a resource id; month 3 gives "3月".
		viewHolder.monthText.setText(accInfo.getMonth()+"月");
		viewHolder.intervalText.setText(TimeFormatter.formatMinutesChinese(accInfo.getTotalMinites()));
		
		return convertView;
	}
	
	class YearMonthViewHolder{
		TextView monthText;
		TextView intervalText;
	}
}
