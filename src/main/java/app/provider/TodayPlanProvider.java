/*
 * Binds one planned item of a day's schedule: its type and optional sub-type name, type colors,
 * time range or single time, comment and completion check, plus a marker for an unfinished range
 * plan that is running right now. The type and sub-type are looked up through their database
 * managers on every bind. Clicks on the row, the check area, the clock and the add-record area,
 * and long presses, are passed with the row's current adapter position to one TodayPlanListener.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;
import app.res.DrawableIds;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Calendar;

public class TodayPlanProvider extends BaseItemProvider {


    /**
     * Optional; every handler checks it for null at click time, so it can be set before or after
     * binding.
     */
    private TodayPlanListener listener;


    public TodayPlanProvider() {
        super(Layouts.list_item_today_plan);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        TodayPlan todayPlan = (TodayPlan) data;
        bindTodayPlan(holder, todayPlan);
    }


    public void bindTodayPlan(RecyclerViewHolder holder, TodayPlan todayPlan) {
        View ll_top = holder.itemView.findViewById(ViewIds.ll_top);
        TextView tv_start_end_time = (TextView) holder.itemView.findViewById(ViewIds.tv_start_end_time);
        TextView tv_type_name = (TextView) holder.itemView.findViewById(ViewIds.tv_type_name);
        TextView tv_interval = (TextView) holder.itemView.findViewById(ViewIds.tv_interval);
        TextView tv_comment = (TextView) holder.itemView.findViewById(ViewIds.tv_comment);

        View ll_check = holder.itemView.findViewById(ViewIds.ll_check);
        ImageView iv_check = (ImageView) holder.itemView.findViewById(ViewIds.iv_check);

        View view_type_color_left = holder.itemView.findViewById(ViewIds.view_type_color_left);
        View view_type_color_right = holder.itemView.findViewById(ViewIds.view_type_color_right);

        View view_type_color_center = holder.itemView.findViewById(ViewIds.view_type_color_center);

        View ll_clock = holder.itemView.findViewById(ViewIds.ll_clock);
        ImageView action_clock = (ImageView) holder.itemView.findViewById(ViewIds.action_clock);

        View ll_add_record = holder.itemView.findViewById(ViewIds.ll_add_record);
        ImageView iv_add_record = (ImageView) holder.itemView.findViewById(ViewIds.iv_add_record);
        //颜色取主类别的颜色，没有主类别则使用默认颜色
        final RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(todayPlan.getTimeId());
        if (recordType != null) {

            //判断子类别是否存在
            RecordSubType recordSubType = null;
            // A sub-type id of -1 marks a plan with no sub-type, so no lookup is made; a lookup
            // that finds nothing also falls back to the type name alone.
            if (todayPlan.subTimeId != -1l) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(todayPlan.subTimeId);
            }

            if (recordSubType == null) {
                tv_type_name.setText(recordType.getTypeName());
            } else {
                // The type and sub-type names are joined with a middle dot.
                tv_type_name.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            }

            // The check area appears whenever the plan has a known type, whatever its date.
            ll_check.setVisibility(View.VISIBLE);

            //只有今天才有打卡这个功能
            String todayStr = DateTextUtils.formatDate(Calendar.getInstance().getTime());
            // Both sides are date strings from DateTextUtils.formatDate, so equality means the
            // plan is dated today; an empty planDate never matches.
            if (!TextUtils.isEmpty(todayPlan.planDate) && todayStr.equals(todayPlan.planDate)) {
                ll_clock.setVisibility(View.VISIBLE);
                ll_add_record.setVisibility(View.VISIBLE);
            } else {
                ll_clock.setVisibility(View.GONE);
                ll_add_record.setVisibility(View.GONE);
            }

            view_type_color_left.setBackgroundColor(recordType.getTypeColor());
            view_type_color_right.setBackgroundColor(recordType.getTypeColor());
            view_type_color_center.setBackgroundColor(recordType.getTypeColor());

        } else {
            // A time id of -1 means nothing was scheduled and gets its own label; any other id
            // with no matching type is labelled as unknown. The check, clock and add-record areas
            // are hidden in both cases.
            if (todayPlan.getTimeId() == -1l) {
                holder.setText(ViewIds.tv_type_name, "未安排");
            } else {
                holder.setText(ViewIds.tv_type_name, "未知类型");
            }
            ll_check.setVisibility(View.GONE);
            ll_clock.setVisibility(View.GONE);
            ll_add_record.setVisibility(View.GONE);


            view_type_color_left.setBackgroundColor(ThemeColors.emptyColor);
            view_type_color_right.setBackgroundColor(ThemeColors.emptyColor);
            view_type_color_center.setBackgroundColor(ThemeColors.emptyColor);

        }

        //打上时间区间,或者一个时间点
        if (todayPlan.planType == 0) {
            // planType 0 is a range: the row shows start~end and, in brackets, the minutes
            // getMinutesBetween computes for them, formatted by formatMinutesChinese.
            tv_start_end_time.setText(todayPlan.getStartTime() + "~" + todayPlan.getEndTime());
            int timeInterval = TimeFormatter.getMinutesBetween(todayPlan.getStartTime(), todayPlan.getEndTime());
            String intervalTimeStr = TimeFormatter.formatMinutesChinese(timeInterval);
            tv_interval.setText("(" + intervalTimeStr + ")");
            ll_top.setVisibility(View.VISIBLE);
            tv_interval.setVisibility(View.VISIBLE);
            tv_start_end_time.setVisibility(View.VISIBLE);
        } else if (todayPlan.planType == 1) {
            // planType 1 is a single point in time: only the start time is shown, and the duration
            // is hidden.
            tv_start_end_time.setText(todayPlan.getStartTime());
            tv_interval.setVisibility(View.GONE);
            ll_top.setVisibility(View.VISIBLE);
            tv_start_end_time.setVisibility(View.VISIBLE);
        } else {
            // Any other planType hides the whole time row.
            tv_start_end_time.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
            tv_interval.setVisibility(View.GONE);
        }

        //根据备注是否存在来选择是否显示。

        if (!TextUtils.isEmpty(todayPlan.comment)) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(todayPlan.comment);
        } else {
            tv_comment.setVisibility(View.GONE);
        }


        //根据完成状态设置勾选图标
        if (todayPlan.status == 1) {
            // A status of 1 shows the ticked box; every other status shows the empty box.
            iv_check.setImageResource(DrawableIds.ic_checkbox_check);
        } else {
            iv_check.setImageResource(DrawableIds.ic_checkbox_normal);
        }
        if (recordType != null) {
            // The three icons are tinted only when the type is known.
            iv_check.setColorFilter(recordType.getTypeColor());
            action_clock.setColorFilter(recordType.getTypeColor());
            iv_add_record.setColorFilter(recordType.getTypeColor());
        }


        //添加点击事件
        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is taken when the click happens, not when the row was bound, so
                    // it stays correct after items move.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // Returning true consumes the long press, so the normal click does not also fire
        // when the finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // Unlike the other handlers, this one passes the absolute adapter position,
                    // together with the pressed view.
                    listener.onItemLongClick(holder.getAbsoluteAdapterPosition(), v);
                }
                return true;
            }
        });

        ll_check.setTag(holder.getAdapterPosition());
        ll_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(holder.getAdapterPosition());
                }
            }
        });

        ll_clock.setTag(holder.getAdapterPosition());
        ll_clock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClockClick(holder.getAdapterPosition());
                }
            }
        });

        ll_add_record.setTag(holder.getAdapterPosition());
        ll_add_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddRecordClick(holder.getAdapterPosition());
                }
            }
        });


        // The marker below is shown only for a plan that is dated today, of range type 0, not yet
        // completed and running now; each failed condition hides the marker and returns early.
        String todayStr = DateTextUtils.formatDate(Calendar.getInstance().getTime());
        if (!TextUtils.isEmpty(todayPlan.planDate) && todayStr.equals(todayPlan.planDate)) {

        } else {
            holder.itemView.findViewById(ViewIds.iv_plan_img).setVisibility(View.GONE);
            return;
        }


        if (todayPlan.planType == 0 && todayPlan.status == 0) {

        } else {
            holder.itemView.findViewById(ViewIds.iv_plan_img).setVisibility(View.GONE);
            return;
        }


        //处于当前时间范围内且没有完成的计划打上标记
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        // Joins the hour and minute labels with a colon; the comparison below works only if this
        // text and the stored times share one fixed-width format.
        String nowTime = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute];
        String startTime = todayPlan.startTime;
        String endTime = todayPlan.endTime;


        // This is a plain string comparison: the start is included and the end is excluded, so
        // with start 09:00 and end 10:30 the marker shows at 09:00 and at 10:29 but not at 10:30.
        if (nowTime.compareTo(startTime) >= 0 && nowTime.compareTo(endTime) < 0) {
            holder.itemView.findViewById(ViewIds.iv_plan_img).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(ViewIds.iv_plan_img).setVisibility(View.GONE);
        }

    }


    public void setListener(TodayPlanListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to act on taps; each callback receives the row's adapter position as
     * read at the moment of the tap.
     */
    public interface TodayPlanListener {

        void onItemClick(int pos);

        void onClockClick(int pos);

        void onCheckClick(int pos);

        void onAddRecordClick(int pos);

        void onItemLongClick(int pos, View view);
    }

}
