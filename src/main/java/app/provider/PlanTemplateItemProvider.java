/*
 * Binds one entry of a plan template: the record type and subtype name, the type's color stripes,
 * time text that depends on the plan type, and an optional comment. The type and subtype are
 * looked up through their database managers each time a row binds. Three tap targets (the row, the
 * check area and the merge button) report the holder's current adapter position to one shared
 * OnPlanTemplateItemListener, which may be null.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.R;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.PlanTemplateItem;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

public class PlanTemplateItemProvider extends BaseItemProvider {

    public PlanTemplateItemProvider() {
        super(R.layout.list_item_plan_template_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        PlanTemplateItem message = (PlanTemplateItem) model;
        bindPlanTemplateItem(holder, message);
    }

    public void bindPlanTemplateItem(final RecyclerViewHolder holder, PlanTemplateItem table) {
        Logger.log("aaa", table.startTime);

        View llTop = holder.itemView.findViewById(R.id.ll_top);
        TextView tvStartEndTime = holder.itemView.findViewById(R.id.tv_start_end_time);
        TextView tvTypeName = holder.itemView.findViewById(R.id.tv_type_name);
        TextView tvInterval = holder.itemView.findViewById(R.id.tv_interval);
        TextView tvComment = holder.itemView.findViewById(R.id.tv_comment);
        View llCheck = holder.itemView.findViewById(R.id.ll_check);
        ImageView ivCheck = holder.itemView.findViewById(R.id.iv_check);
        View viewTypeColorLeft = holder.itemView.findViewById(R.id.view_type_color_left);
        View viewTypeColorRight = holder.itemView.findViewById(R.id.view_type_color_right);
        View viewTypeColorCenter = holder.itemView.findViewById(R.id.view_type_color_center);
        View llRightMergeBtn = holder.itemView.findViewById(R.id.ll_right_merge_btn);
        ImageView actionClock = (ImageView) holder.itemView.findViewById(R.id.action_clock);


        // The type is looked up by timeId on each bind. The result decides both the title and
        // whether the check and merge controls appear.
        RecordType foundRecordType = RecordTypeDbManager.getInstance().findRecordTypeById(table.getTimeId());
        if (foundRecordType != null) {
            RecordSubType foundRecordSubType = null;
            // A subTimeId of -1 means there is no subtype, so the lookup is skipped. If the lookup
            // finds nothing, the title falls back to the type name alone.
            if (table.subTimeId != -1) {
                foundRecordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(table.subTimeId);
            }
            if (foundRecordSubType == null) {
                tvTypeName.setText(foundRecordType.getTypeName());
            } else {
                tvTypeName.setText(foundRecordType.getTypeName() + "•" + foundRecordSubType.getTitle());
            }
            // The check and merge controls are shown only for rows whose type was found.
            llCheck.setVisibility(View.VISIBLE);
            llRightMergeBtn.setVisibility(View.VISIBLE);
            viewTypeColorLeft.setBackgroundColor(foundRecordType.getTypeColor());
            viewTypeColorRight.setBackgroundColor(foundRecordType.getTypeColor());
            viewTypeColorCenter.setBackgroundColor(foundRecordType.getTypeColor());
        } else {
            // When no type is found, timeId -1 is shown as unscheduled and any other id as an
            // unknown type. The check and merge controls are hidden, and all three stripes use the
            // default theme color.
            if (table.getTimeId() == -1) {
                holder.setText(R.id.tv_type_name, "未安排");
            } else {
                holder.setText(R.id.tv_type_name, "未知类型");
            }

            llCheck.setVisibility(View.GONE);
            llRightMergeBtn.setVisibility(View.GONE);
            viewTypeColorLeft.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
            viewTypeColorRight.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
            viewTypeColorCenter.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
        }

        // planType chooses the time line. 0 shows start~end followed by the minutes between them
        // in parentheses, 1 shows only the start, and any other value hides the whole top row.
        if (table.planType == 0) {
            //记录类型，有起始结束时间
            tvStartEndTime.setText(table.getStartTime() + "~" + table.getEndTime());
            int dur = TimeFormatter.getMinutesBetween(table.getStartTime(), table.getEndTime());
            tvInterval.setText("(" + TimeFormatter.formatMinutesChinese(dur) + ")");
            llTop.setVisibility(View.VISIBLE);
            tvInterval.setVisibility(View.VISIBLE);
            tvStartEndTime.setVisibility(View.VISIBLE);
        } else if (table.planType == 1) {
            //计划类型，只有起始时间
            tvStartEndTime.setText(table.getStartTime());
            llTop.setVisibility(View.VISIBLE);
            tvStartEndTime.setVisibility(View.VISIBLE);
            tvInterval.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.GONE);
            tvStartEndTime.setVisibility(View.GONE);
            tvInterval.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(table.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(table.comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }

        // This binding always hides the check mark and clock icons, yet still tints them with the
        // type color when a type was found.
        ivCheck.setVisibility(View.GONE);
        actionClock.setVisibility(View.GONE);

        if (foundRecordType != null) {
            ivCheck.setColorFilter(foundRecordType.getTypeColor());
            actionClock.setColorFilter(foundRecordType.getTypeColor());
        }

        // The tags store the position at bind time, but each handler calls getAdapterPosition when
        // tapped, so callbacks get the position after any later inserts or moves.
        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        llCheck.setTag(holder.getAdapterPosition());
        llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(holder.getAdapterPosition());
                }
            }
        });
        llRightMergeBtn.setTag(holder.getAdapterPosition());
        llRightMergeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMergeClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Every row this provider binds shares this listener. While it is null, all three tap handlers
     * do nothing.
     */
    private OnPlanTemplateItemListener listener;

    public void setListener(OnPlanTemplateItemListener listener) {
        this.listener = listener;
    }

    public interface OnPlanTemplateItemListener {
        void onItemClick(int position);

        void onMergeClick(int position);

        void onCheckClick(int position);
    }
}
