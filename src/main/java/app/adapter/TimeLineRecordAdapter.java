/*
 * Renders records as a timeline. Each Record row shows its start and end joined by ~, its duration
 * in minutes, an optional comment, an optional sub-type tag, and its type name and color. On each
 * bind, the sub-type and type are looked up through the RecordSubTypeDbManager and
 * RecordTypeDbManager singletons. A type id of -1, or one with no matching RecordType, is drawn as
 * an unrecorded slot in ThemeColors.unrecordedColor. Row views are recycled through a holder in
 * the view tag, so every field is set again on each bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.List;

public class TimeLineRecordAdapter extends BaseAdapter {

	private List items;
	private Context context;

	public TimeLineRecordAdapter(Context context, List items) {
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
		TimeLineViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TimeLineViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(Layouts.list_item_time_line_record, null);
			
			viewHolder.startText = (TextView)convertView.findViewById(ViewIds.tv_start);
			viewHolder.intervalText = (TextView)convertView.findViewById(ViewIds.tv_interval);
			viewHolder.commentText = (TextView)convertView.findViewById(ViewIds.tv_comment);
			viewHolder.typeColorView = convertView.findViewById(ViewIds.view_type_color);
			viewHolder.typeNameText = (TextView)convertView.findViewById(ViewIds.tv_type_name);
			viewHolder.contentLayout = convertView.findViewById(ViewIds.ll_content);
			viewHolder.tagText=(TextView)convertView.findViewById(ViewIds.tag);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (TimeLineViewHolder)convertView.getTag();
		}
		//获取对应项数据
		Record record = (Record) items.get(index);
		
		viewHolder.startText.setText(record.getStartTime()+"~"+record.getEndTime());
		viewHolder.intervalText.setText(TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));
		
		// VISIBLE is set again in this branch because a recycled row may have hidden the comment
		// for an earlier record.
		if (!TextUtils.isEmpty(record.getComment())) {
			viewHolder.commentText.setText(record.getComment());
			viewHolder.commentText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.commentText.setVisibility(View.GONE);
		}
		
		// The sub-type id is stored as a string; a non-empty value that is not a number makes
		// Long.parseLong throw NumberFormatException.
		if(!TextUtils.isEmpty(record.getSubTypeId())){
			RecordSubType subType=RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
			if(subType!=null){
				// A sub-type titled "Gym" shows as " • Gym" after the type name.
				viewHolder.tagText.setText(" • "+subType.getTitle());
				viewHolder.tagText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tagText.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tagText.setVisibility(View.GONE);
		}
		
		// -1 marks a gap with no record, and the label prompts the user to tap and add one.
		if(record.getTypeId()==-1){//未记录状态
			viewHolder.typeNameText.setText("未记录(点击添加)");
			viewHolder.typeColorView.setBackgroundColor(ThemeColors.unrecordedColor);
			viewHolder.typeNameText.setTextColor(ThemeColors.unrecordedColor);
		}else{
			RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
			if(recordType!=null){
				viewHolder.typeNameText.setText(recordType.getTypeName());
				viewHolder.typeColorView.setBackgroundColor(recordType.getTypeColor());
				// Text color is reset to black because a recycled row may still carry the
				// unrecorded color.
				viewHolder.typeNameText.setTextColor(Color.BLACK);
			}else{
				// A type id that matches no RecordType falls back to the same unrecorded look as
				// -1.
				viewHolder.typeNameText.setText("未记录(点击添加)");
				viewHolder.typeColorView.setBackgroundColor(ThemeColors.unrecordedColor);
				viewHolder.typeNameText.setTextColor(ThemeColors.unrecordedColor);
			}
		}
		
		
		
		return convertView;
	}
	
	class TimeLineViewHolder{
		TextView startText;
		TextView intervalText;
		TextView commentText;
		TextView typeNameText;
		TextView tagText;
		View typeColorView;
		View contentLayout;
	}
}
