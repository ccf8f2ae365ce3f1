/*
 * Lists daily totals for a week. For each RecordAccumulate it derives the weekday from the item's
 * year, month and day through a Calendar. It then shows the weekday name, the dashed date and the
 * total minutes via TimeFormatter. Row views are recycled through a holder kept in the view tag.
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

import java.util.Calendar;
import java.util.List;

public class WeekDayRecordAdapter extends BaseAdapter {

	private List items;
	private Context context;

	public WeekDayRecordAdapter(Context context, List items) {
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
		WeekDayViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new WeekDayViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.list_item_week_day_record, null);
			
			viewHolder.dayText = (TextView)convertView.findViewById(ViewIds.tv_day);
			viewHolder.intervalText = (TextView)convertView.findViewById(ViewIds.tv_interval);
			viewHolder.weekDayText = (TextView)convertView.findViewById(ViewIds.tv_week_day);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (WeekDayViewHolder)convertView.getTag();
		}
		//获取对应项数据
		Calendar calendar = Calendar.getInstance();
		RecordAccumulate accInfo = (RecordAccumulate) items.get(index);
		//获取日期
		calendar.set(Calendar.YEAR,accInfo.getYear());
		// The item's month is 1-based here while Calendar.MONTH is 0-based, so month 3 becomes 2.
		// Fields not set, such as the time of day, keep the current time, which does not change
		// the weekday.
		calendar.set(Calendar.MONTH,accInfo.getMonth()-1);
		calendar.set(Calendar.DAY_OF_MONTH,accInfo.getDay());
		//设置星期文本
		int weekday =calendar.get(Calendar.DAY_OF_WEEK)-1;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the subtraction gives 0 for
		// Sunday up to 6 for Saturday; a Monday gives 2 - 1 = 1.
		viewHolder.weekDayText.setText(TimeFormatter.getWeekdayName(weekday));
		
		viewHolder.dayText.setText(TimeFormatter.formatDateDashed(accInfo.getYear(), accInfo.getMonth(), accInfo.getDay()));
		viewHolder.intervalText.setText(TimeFormatter.formatMinutesChinese(accInfo.getTotalMinites()));
		
		return convertView;
	}
	
	class WeekDayViewHolder{
		TextView dayText;
		TextView intervalText;
		TextView weekDayText;
	}
}
