/*
 * Renders one row of a time summary list: a title, its total duration, its share of an overall
 * total as a percentage, an optional count, and a coloured bar whose width is proportional to the
 * longest item. The owner must call setTotalMinutes and setMaxMinutes before rows bind, because
 * bindSummary reads both fields. Bar colours come from a string array resource indexed by row
 * position. Row clicks reach the listener with the bound RecordAccumulate.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;

import app.provider.BaseItemProvider;
import app.res.ArrayRes;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordSummaryCommentProvider extends BaseItemProvider {
	private OnItemClickListener listener;
	/**
	 * Hex colour strings from the habit colour array, read once in the constructor. Row n uses
	 * entry n, so rows past the end of the array fall back to the theme colour.
	 */
	private List colors;
	private int totalMinutes;
	private int maxMinutes;

	public RecordSummaryCommentProvider(Context context) {
		super(Layouts.item_record_summary_comment);
		colors = new ArrayList(Arrays.asList(context.getResources().getStringArray(ArrayRes.habit_array_colors)));
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindSummary(holder, (RecordAccumulate) item);
	}

	public void bindSummary(final RecyclerViewHolder holder, final RecordAccumulate recordAccumulate) {
		Context context = holder.getRootView().getContext();

		holder.setText(ViewIds.tv_title, recordAccumulate.getContent()); // 标题
		holder.setText(ViewIds.tv_value, "" + TimeFormatter.formatMinutesChinese(recordAccumulate.getTotalMinites()));
		// Shows an empty string while totalMinutes is still zero, because formatPercent returns ""
		// in that case.
		holder.setText(ViewIds.tv_percent, "" + formatPercent(totalMinutes, recordAccumulate.getTotalMinites()));
		int screenWidth = ScreenUtils.getScreenWidth(context);
		RoundCornerProgressBar bar = holder.findView(ViewIds.rpb);
		// 按最大时长的比例计算进度条宽度，最小 12dp
		int barWidth = 0;
		// Scales the screen width less 32dp by this item's share of the longest item. For example,
		// 984px usable and 30 of 120 minutes gives 984*30/120 = 246px. Multiplying before dividing
		// keeps integer precision. With maxMinutes zero the width stays 0 and is raised to the
		// minimum below.
		if (maxMinutes != 0) barWidth = (screenWidth - DensityUtils.dp2px(context, 32)) * recordAccumulate.getTotalMinites() / maxMinutes;
		if (barWidth < DensityUtils.dp2px(context, 12))
			barWidth = DensityUtils.dp2px(context, 12);
		LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(barWidth, DensityUtils.dp2px(context, 8));
		cardParams.leftMargin = 0;
		cardParams.rightMargin = 0;
		cardParams.topMargin = 0;
		cardParams.bottomMargin = 0;
		bar.setLayoutParams(cardParams);
		int themeColor = ThemeUtils.getThemeColor(context);
		bar.setProgressColor((colors != null && colors.size() > holder.getAdapterPosition()) ? Color.parseColor((String) colors.get(holder.getAdapterPosition())) : themeColor);
		// Progress is always full: the bar's length, not its fill, carries the value.
		bar.setProgress(100);

		if (recordAccumulate.getCount() != 0) {
			holder.findView(ViewIds.tv_count).setVisibility(View.VISIBLE);
			holder.setText(ViewIds.tv_count, recordAccumulate.getCount() + "次");
		} else {
			holder.findView(ViewIds.tv_count).setVisibility(View.GONE);
		}
		// The click handler reads the item back from this tag rather than from a captured
		// variable.
		holder.itemView.setTag(recordAccumulate);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(holder.getAdapterPosition(), (RecordAccumulate)view.getTag());
				}
			}
		});
	}

	public void setMaxMinutes(int maxMinutes) {
		this.maxMinutes = maxMinutes;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setTotalMinutes(int totalMinutes) {
		this.totalMinutes = totalMinutes;
	}

	/**
	 * Computes the percentage in tenths with integer arithmetic, truncating rather than rounding:
	 * total 300 and value 100 give permillage 333 and "33.3%". Returns "" when total is zero, so
	 * there is no division by zero.
	 */
	public static String formatPercent(int total, int value) {
		if (total != 0) {
			int permillage = value * 1000 / total;
			return permillage / 10 + "." + permillage % 10 + "%";
		} else {
			return "";
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position, RecordAccumulate recordAccumulate);
	}
}
