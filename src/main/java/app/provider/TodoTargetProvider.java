package app.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodoTarget;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.Layouts;
import app.res.ViewIds;

public class TodoTargetProvider extends BaseItemProvider {

    private TodoTargetActionListener actionListener;

    public TodoTargetProvider(){
        super(Layouts.item_todo_target_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        bindTodoTarget(holder,(TodoTarget)item);
    }

    /**
     * moreOrLessType 0 appends ≥ and any other value appends ≤.
     */
    private void appendMoreOrLess(TodoTarget todoTarget, StringBuilder targetSb) {
        //0是更多，1是更少
        if (todoTarget.moreOrLessType == 0) {
            targetSb.append("≥");
        }else {
            targetSb.append("≤");
        }
    }

    public void bindTodoTarget(RecyclerViewHolder holder,TodoTarget todoTarget) {
        CircleProgressbar cpb = holder.findView(ViewIds.cpb);
        TextView tvPercent = holder.findView(ViewIds.tv_percent);

        RecordType recordType = todoTarget.getRecordType();
        if (recordType != null) {
            RecordSubType recordSubType = RecordSubTypeDisplayUtil.activeForDisplay(todoTarget.getSubTimeId());
            if(recordSubType == null) {
                holder.setText(ViewIds.tv_title, recordType.getTypeName());
            } else {
                holder.setText(ViewIds.tv_title, recordType.getTypeName() + "•" + recordSubType.getTitle());
            }
            ((ConstraintLayout) holder.findView(ViewIds.root_layout)).setBackgroundColor(recordType.getTypeColor());

            StringBuilder targetSb = new StringBuilder();
            StringBuilder accumulateSb = new StringBuilder();
            // Each case fills the prefix of the target line and the period label of the
            // accumulated line; a value outside 0 to 4 leaves both prefixes empty.
            switch (todoTarget.targetType) {
                case 0:
                    targetSb.append("普通待办");
                    accumulateSb.append("今日");
                    cpb.setVisibility(View.GONE);
                    break;
                case 1:
                    targetSb.append("每天");
                    appendMoreOrLess(todoTarget, targetSb);
                    accumulateSb.append("今日");
                    break;
                case 2:
                    targetSb.append("每周");
                    appendMoreOrLess(todoTarget, targetSb);
                    accumulateSb.append("本周");
                    break;
                case 3:
                    targetSb.append("每月");
                    appendMoreOrLess(todoTarget, targetSb);
                    accumulateSb.append("本月");
                    break;
                case 4:
                    targetSb.append("长目标");
                    accumulateSb.append("已投入");
                    break;
            }
            // Every type except 0 appends the target duration and shows the ring.
            if (todoTarget.targetType != 0) {
                targetSb.append(TimeFormatter.formatMinutesChinese(todoTarget.targetTotalTime));
                cpb.setVisibility(View.VISIBLE);
                // The percent is recordTime * 100 / targetTotalTime with integer division, so 45
                // of 60 minutes gives 75. Anything at or above the target shows 100.
                if (todoTarget.recordTime <= todoTarget.targetTotalTime){
                    cpb.setProgress(todoTarget.recordTime * 100 / todoTarget.targetTotalTime);
                    tvPercent.setText(todoTarget.recordTime * 100 / todoTarget.targetTotalTime + "%");
                }else {
                    cpb.setProgress(100);
                    tvPercent.setText("100%");
                }
                tvPercent.setVisibility(View.VISIBLE);
            }else {
                tvPercent.setVisibility(View.GONE);
                cpb.setVisibility(View.GONE);
            }
            holder.findView(ViewIds.tv_value).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_value, targetSb.toString());
            // Zero recorded time hides the accumulated line instead of showing a zero amount.
            if (todoTarget.recordTime != 0){
                accumulateSb.append(TimeFormatter.formatMinutesChinese((int) todoTarget.recordTime));
                holder.findView(ViewIds.tv_accumulate).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_accumulate, accumulateSb.toString());
            }else {
                holder.findView(ViewIds.tv_accumulate).setVisibility(View.GONE);
            }
        }else {
            holder.setText(ViewIds.tv_title, "该类型已被删除");
            ((ConstraintLayout) holder.findView(ViewIds.root_layout)).setBackgroundColor(Color.TRANSPARENT);
            holder.findView(ViewIds.tv_value).setVisibility(View.GONE);
            tvPercent.setVisibility(View.GONE);
            cpb.setVisibility(View.GONE);
            holder.findView(ViewIds.tv_accumulate).setVisibility(View.GONE);
            // The target is marked and deleted during binding, after its detail views are cleared.
            todoTarget.setStatus(-1);
            TodoTargetDbManager.getInstance().delete(todoTarget);
        }
        // Tags hold the target so the click handlers report the item currently bound to this
        // recycled view.
        holder.itemView.setTag(todoTarget);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(holder.getAdapterPosition(), (TodoTarget)v.getTag());
                }
            }
        });
        holder.findView(ViewIds.tv_start).setTag(todoTarget);
        holder.findView(ViewIds.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStartClick(holder.getAdapterPosition(), (TodoTarget) v.getTag());
                }
            }
        });
        TextView tvBratanix = holder.findView(ViewIds.tv_bratanix);
        //长目标，展示倒计时
        if (todoTarget.targetType == 4){
            tvBratanix.setVisibility(View.VISIBLE);
            java.util.Date nowStart = DateTextUtils.parseDate(todoTarget.getTargetEndDate());
            // The day count is derived from the time between now and the parsed end date. A
            // negative count selects the overdue text; otherwise the count is shown as days
            // remaining.
            int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(nowStart));
            if (days < 0) {
                tvBratanix.setText("已超过计划时间");
            }else {
                tvBratanix.setText("倒计时" + days+"天");
            }
        }else {
            tvBratanix.setVisibility(View.GONE);
        }
    }

    public void setActionListener(TodoTargetActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface TodoTargetActionListener {
        void onItemClick(int position,TodoTarget todoTarget);
        void onStartClick(int position,TodoTarget todoTarget);
    }
}
