/*
 * Lists per-day totals. Each RecordAccumulate item becomes a row with its day of month followed by
 * 日, and its total minutes formatted by TimeFormatter. Row views are recycled through a holder
 * kept in the view tag.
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

public class DayRecordAdapter extends BaseAdapter {

	private List items;
	private Context context;

	public DayRecordAdapter(Context context, List items) {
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
		// The position doubles as the id, so ids follow list order rather than the records
		// themselves.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		DayViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DayViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.list_item_month_day_record, null);
			
			viewHolder.dayText = (TextView)convertView.findViewById(ViewIds.tv_day);
			viewHolder.intervalText = (TextView)convertView.findViewById(ViewIds.tv_interval);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (DayViewHolder)convertView.getTag();
		}
		//获取对应项数据
		RecordAccumulate accInfo = (RecordAccumulate) items.get(index);
		
		// The leading empty string turns the day into a string. That makes the call use the
		// CharSequence setText rather than the int overload, which reads a resource id. Day 5
		// gives "5日".
		viewHolder.dayText.setText(""+accInfo.getDay()+"日");
		viewHolder.intervalText.setText(TimeFormatter.formatMinutesChinese(accInfo.getTotalMinites()));
		
		return convertView;
	}
	
	class DayViewHolder{
		TextView dayText;
		TextView intervalText;
	}
}
