/*
 * Supplies the rows of a home-screen widget list, one per active record type. Each load reads the
 * active types and today's per-type accumulated minutes from the database managers and stores each
 * total on its type; onCreate and onDataSetChanged both reload, and getViewAt renders from that
 * list. Each row shows the name, the total when it is nonzero, and a color swatch. It also has
 * three click targets whose fill-in intents carry the type and an actionType of 0, 1 or 2 for the
 * list's shared PendingIntent template.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Raw list holding RecordType objects; loadRecordTypes and getViewAt cast the elements back.
	 */
	protected List recordTypes = new ArrayList<>();
	private Context context;

	public ListRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;

	}

	/**
	 * A 1×1 ARGB bitmap of a single color, used as the row's background swatch.
	 */
	public static Bitmap createColorBitmap(int color) {
		return Bitmap
				.createBitmap(new int[]{color}, 1, 1,
						Bitmap.Config.ARGB_8888);
	}


	public void loadRecordTypes(){
		recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();

		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to pass months as 1–12.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		ArrayList<RecordAccumulate>accumulates = RecordDbManager.getInstance().getDayAccumulation(curYear, curMonth, curDay);

		for(RecordType type: (List<RecordType>) recordTypes){
			int totalMinites = 0;
			// If several accumulations share a type id, the last one wins; types with no
			// accumulation keep 0.
			for(RecordAccumulate accumulate:accumulates){
				if(type.getTypeId() == accumulate.getTypeId()){
					totalMinites = accumulate.getTotalMinites();
				}
			}

			type.totalMinites = totalMinites;
		}

	}

	@Override
	public int getCount() {
		if(recordTypes == null){
			return 0;
		}
		return recordTypes.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// 返回null时显示默认的loading view。
		return null;
	}

	// 条目的点击通过 fill-in intent 交给列表的 PendingIntent 模板处理
	@Override
	public RemoteViews getViewAt(int position) {
		
		final RemoteViews viewholder = new RemoteViews(context.getPackageName(), Layouts.item_widget_layout);

		// Positions past the end of the list get the bare layout, with no text and no clicks.
		if(recordTypes != null && recordTypes.size()>position){
			RecordType type = (RecordType) recordTypes.get(position);

			// A type with 0 minutes shows only its name; otherwise the formatted total is appended
			// in parentheses.
			if(type.totalMinites !=0) {
				viewholder.setTextViewText(ViewIds.tv_name, type.getTypeName()+"("+ TimeFormatter.formatMinutesChinese(type.totalMinites)+")");
			}else{
				viewholder.setTextViewText(ViewIds.tv_name, type.getTypeName());
			}
			viewholder.setImageViewBitmap(ViewIds.iv_bg,createColorBitmap(type.getTypeColor()));

			// 设置点击界面触发的消息处理
			Intent addIntent = new Intent();
			addIntent.setAction("com.example.itime.widgetaction");
			addIntent.putExtra("recordType", type);
			addIntent.putExtra("actionType", 0);
			viewholder.setOnClickFillInIntent(ViewIds.action_add, addIntent);

			Intent clockIntent = new Intent();
			clockIntent.setAction("com.example.itime.widgetaction");
			clockIntent.putExtra("recordType",type);
			clockIntent.putExtra("actionType",1);
			viewholder.setOnClickFillInIntent(ViewIds.action_clock, clockIntent);

            Intent typeIntent = new Intent();
            typeIntent.setAction("com.example.itime.widgetaction");
            typeIntent.putExtra("recordType",type);
            typeIntent.putExtra("actionType",2);
            viewholder.setOnClickFillInIntent(ViewIds.rl_record_type, typeIntent);

		}
		return viewholder;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the set of types changes, so they are not declared
		// stable.
		return false;
	}

	@Override
	public void onCreate() {
		loadRecordTypes();
		DebugLog.print("ListRemoteViewsFactory", "onCreate");
	}

	@Override
	public void onDataSetChanged() {
		loadRecordTypes();
		DebugLog.print("ListRemoteViewsFactory", "onDataSetChanged");
	}

	@Override
	public void onDestroy() {

	}

}
