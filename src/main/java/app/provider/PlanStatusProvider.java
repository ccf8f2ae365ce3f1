/*
 * Binds a plan-versus-actual entry as a vertical bar: a background sized by the planned minutes
 * and a foreground fill sized to the share of actual minutes, both in the type colour. The entry's
 * start field is used as the planned minutes and end as the actual minutes. The container height
 * scales linearly from 80dp to 200dp across 30 to 480 planned minutes, and its width is half the
 * screen minus 18dp. The fill is pinned to the container bottom through a ConstraintSet. The click
 * listener is attached only in the branch where the type exists.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;
import app.model.RecordEntry;
import app.res.Layouts;
import app.res.ViewIds;

public class PlanStatusProvider extends BaseItemProvider {

    private PlanStatusClickListener clickListener;

    public PlanStatusProvider(){
        super(Layouts.item_plan_status_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        RecordEntry planStatus = (RecordEntry)item;
        bindPlanStatus(holder,planStatus);
    }

    public void bindPlanStatus(RecyclerViewHolder holder, RecordEntry planStatus) {
        RecordType recordType = planStatus.type;
        if (recordType != null) {
            holder.setText(ViewIds.tv_title, recordType.getTypeName());
            // start feeds the plan label and end feeds the actual label.
            holder.setText(ViewIds.tv_value, "计划: " + TimeFormatter.formatMinutesChinese(planStatus.start));
            String acValue = TimeFormatter.formatMinutesChinese(planStatus.end);
            // Falls back to a zero-minutes text when the formatter returns empty text for the
            // actual value.
            if (TextUtils.isEmpty(acValue)) {
                acValue = "0分钟";
            }
            holder.setText(ViewIds.tv_value_2, "实际: " + acValue);

            //设置已完成进度
            View planView = holder.findView(ViewIds.view_progress);
            ConstraintLayout container = holder.findView(ViewIds.root_layout);
            View bgView = holder.findView(ViewIds.view_progress_bg);
            Context context = holder.getRootView().getContext();
            int space = DensityUtils.dpToPx(context,18);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Half the screen width less 18dp, so two bars can sit side by side with spacing.
            int width =screenWidth/2 - space;
    
            //设置高度
            int maxHeight = DensityUtils.dpToPx(context,200);
            int minHeight = DensityUtils.dpToPx(context,80);
            int layoutHeight;
            // At one pixel per dp, a start of 255 gives 80 + (255 - 30) * 120 / 450 = 140 px; 30
            // or less stays at 80 and 480 or more at 200. Multiplying before the integer division
            // keeps the fraction from truncating to zero.
            if (planStatus.start <= 30){
                layoutHeight = minHeight;
            }else if (planStatus.start < 480) {
                layoutHeight = minHeight + (planStatus.start - 30) * (maxHeight - minHeight) / (480 - 30);
            } else {
                layoutHeight = maxHeight;
            }
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, layoutHeight);
            container.setLayoutParams(params);
            
            bgView.setBackgroundColor(recordType.getTypeColor());

            // The fill height is actual over planned times the bar height, so 120 of 240 minutes
            // fills half. If either value is zero the result is 0 and no division happens. An
            // actual value above the plan gives a fill taller than the bar.
            int planHeight = planStatus.end == 0 || planStatus.start == 0 ? 0 : planStatus.end * layoutHeight / planStatus.start;
    
            // An empty fill is shrunk to one pixel and hidden.
            if (planHeight == 0){
                ConstraintLayout.LayoutParams plParam = new ConstraintLayout.LayoutParams(width, 1);
                planView.setLayoutParams(plParam);
                planView.setBackgroundColor(Color.WHITE);
                planView.setVisibility(View.GONE);
            }else {
                planView.setBackgroundColor(recordType.getTypeColor());
                ConstraintLayout.LayoutParams plParam = new ConstraintLayout.LayoutParams(width, planHeight);
                planView.setLayoutParams(plParam);
                planView.setVisibility(View.VISIBLE);
            }
            
            // Freshly built LayoutParams carry no constraints, so the fill's bottom is reconnected
            // to the parent bottom here to keep it growing upward from the base.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(planView.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM);
            constraintSet.applyTo(container);
    
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }else {
            // For a deleted type, only the title text is set.
            holder.setText(ViewIds.tv_title, "该类型已被删除");
        }
    }

    public void setClickListener(PlanStatusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PlanStatusClickListener{
        void onItemClick(int position);
    }
}
