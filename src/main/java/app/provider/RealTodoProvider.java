package app.provider;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ViewIds;
import app.res.Layouts;
import settings.AppSettings;

import com.bumptech.glide.Glide;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateTextUtils;

public class RealTodoProvider extends BaseItemProvider {
    private TodoActionListener listener;
    public RealTodoProvider() {
        super(Layouts.item_real_todo_item);

    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        RealTodo realTodo= (RealTodo) item;
        bindTodoDetail(holder,realTodo);
    }

    public void bindTodoDetail(RecyclerViewHolder holder, RealTodo todo) {
        CircleProgressbar cpb = holder.findView(ViewIds.cpb);
        TextView tv_todo_name = holder.findView(ViewIds.tv_todo_name);
        TextView tv_percent = holder.findView(ViewIds.tv_percent);
        TextView tv_complite_count = holder.findView(ViewIds.tv_complite_count);

        TextView tv_title = holder.findView(ViewIds.tv_title);
        TextView tv_accumulate = holder.findView(ViewIds.tv_accumulate);
        TextView tv_value = holder.findView(ViewIds.tv_value);
        TextView tv_bratanix = holder.findView(ViewIds.tv_bratanix);
        TextView tv_start = holder.findView(ViewIds.tv_start);
        // Hidden first on every bind because only the no-target branch with a positive count shows
        // it again, and a recycled card would otherwise keep an old completion line.
        tv_complite_count.setVisibility(View.INVISIBLE);
        tv_todo_name.setText(todo.getName());
        RecordType recordType = todo.getRecordType();

        if (recordType != null) {
            RecordSubType subType = RecordSubTypeDisplayUtil.activeForDisplay(todo.getSubTimeId());
            if (subType==null) {
                holder.setText(ViewIds.tv_title,recordType.getTypeName());
            }else{
                holder.setText(ViewIds.tv_title,recordType.getTypeName()+"•"+subType.getTitle());
            }
            ImageView bg_iv = holder.findView(ViewIds.bg_iv);
            ConstraintLayout root_layout = holder.findView(ViewIds.root_layout);
            // Both branches reset or set the shadow on all eight text views, since a recycled card
            // may have been styled in the other mode.
            if (AppSettings.getInstance().isSolidColorMode()) {
                root_layout.setBackgroundColor(recordType.getTypeColor());
                tv_todo_name.setShadowLayer(0, 0, 0, 0xffffff);
                tv_percent.setShadowLayer(0, 0, 0, 0xffffff);
                tv_complite_count.setShadowLayer(0, 0, 0, 0xffffff);
                tv_title.setShadowLayer(0, 0, 0, 0xffffff);
                tv_accumulate.setShadowLayer(0, 0, 0, 0xffffff);
                tv_value.setShadowLayer(0, 0, 0, 0xffffff);
                tv_bratanix.setShadowLayer(0, 0, 0, 0xffffff);
                tv_start.setShadowLayer(0, 0, 0, 0xffffff);
                bg_iv.setVisibility(View.GONE);
            } else {
                root_layout.setBackgroundColor(0x00ffffff);
                bg_iv.setVisibility(View.VISIBLE);
                String backImgUrl = todo.getBgImgUrl();
                Glide.with(holder.getRootView().getContext())
                        .load(backImgUrl)
                        .centerCrop()
                        .placeholder(bg_iv.getDrawable())
                        .dontAnimate()
                        .into(bg_iv);
                tv_todo_name.setShadowLayer(1, 1, 1, 0x99000000);
                tv_percent.setShadowLayer(1, 1, 1, 0x99000000);
                tv_complite_count.setShadowLayer(1, 1, 1, 0x99000000);
                tv_title.setShadowLayer(1, 1, 1, 0x99000000);
                tv_accumulate.setShadowLayer(1, 1, 1, 0x99000000);
                tv_value.setShadowLayer(1, 1, 1, 0x99000000);
                tv_bratanix.setShadowLayer(1, 1, 1, 0x99000000);
                tv_start.setShadowLayer(1, 1, 1, 0x99000000);
            }

            // tv_value_info gathers the timing label followed by the period label, so timingType 1
            // with targetType 2 gives "倒计时-每周". tv_accumlate_tip gathers the period prefix and,
            // when there is a target, the done/target text with its unit.
            StringBuilder tv_value_info = new StringBuilder();
            StringBuilder tv_accumlate_tip = new StringBuilder();


            // A timingType outside 0 to 3 adds no timing label.
            switch (todo.timingType) {
                case 0:
                    tv_value_info.append("正计时");
                    break;
                case 1:
                    tv_value_info.append("倒计时");
                    break;
                case 2:
                    tv_value_info.append("番茄钟");
                    break;
                case 3:
                    tv_value_info.append("普通待办");
                    break;
            }


            // targetType 0 hides the progress bar, and 4 adds a label but no period prefix, so its
            // tip starts directly with the amounts. Any other value adds nothing.
            switch (todo.targetType) {
                case 0:
                    cpb.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_value_info.append("-每天");
                    tv_accumlate_tip.append("今日");
                    tv_accumlate_tip.append(" ");
                    break;
                case 2:
                    tv_value_info.append("-每周");
                    tv_accumlate_tip.append("本周");
                    tv_accumlate_tip.append(" ");
                    break;
                case 3:
                    tv_value_info.append("-每月");
                    tv_accumlate_tip.append("本月");
                    tv_accumlate_tip.append(" ");
                    break;
                case 4:
                    tv_value_info.append("-长目标");
                    break;
            }



            long targetAmount = todo.targetAmount;
            long intervalAmount = todo.recordAmount;
            //有目标的情况


            if(todo.targetType !=0){

                // For targetAmountType 0 the target is multiplied by 60 before both display and
                // the progress comparison. For example, a target of 2 becomes 120, so 30 recorded
                // shows as 30/120 with the minutes suffix.
                if (todo.targetAmountType ==0) {
                    targetAmount = targetAmount * 60;
                }

                tv_accumlate_tip.append(intervalAmount);
                tv_accumlate_tip.append("/");
                tv_accumlate_tip.append(targetAmount);
                tv_accumlate_tip.append(" ");
                switch (todo.targetAmountType) {
                    case 0:

                    case 1:
                        tv_accumlate_tip.append("分钟");
                        break;
                    case 2:
                        tv_accumlate_tip.append("次");
                        break;
                    case 3:
                        tv_accumlate_tip.append(todo.targetAmountText);
                        break;
                }



                cpb.setVisibility(View.VISIBLE);
                // The percent is truncated by integer division: 30 of 120 gives 3000/120 = 25, and
                // 119 of 120 gives 99. Reaching or passing the target skips the division and shows
                // 100 with strike-through, which also covers a target of 0 when the recorded
                // amount is not negative.
                if (intervalAmount<targetAmount) {
                    long percent = (intervalAmount * 100 / targetAmount);
                    cpb.setProgress(percent);
                    tv_percent.setText(percent + "%");
                    // setFlags(0) clears strike-through but also anti-aliasing, so anti-aliasing
                    // is turned back on right after.
                    tv_todo_name.getPaint().setFlags(0);
                    tv_todo_name.getPaint().setAntiAlias(true);
                }else{
                    cpb.setProgress(100.0F);
                    tv_percent.setText("100%");
                    tv_todo_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_todo_name.getPaint().setAntiAlias(true);
                }
                tv_percent.setVisibility(View.VISIBLE);

            }else{
                //没有目标的情况
                tv_percent.setVisibility(View.GONE);
                cpb.setVisibility(View.GONE);
                // With no target, any positive recordAmount counts as done: the name is struck
                // through and the count line is shown, with a different fixed wording when
                // timingType is 3.
                if (todo.recordAmount > 0) {
                    tv_todo_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_todo_name.getPaint().setAntiAlias(true);

                    tv_complite_count.setVisibility(View.VISIBLE);
                    if (todo.timingType==3) {
                        tv_complite_count.setText("今日已完成"+todo.recordAmount+"次");
                    }else{
                        tv_complite_count.setText("今日已专注"+todo.recordAmount+"次");
                    }

                } else {
                    tv_todo_name.getPaint().setFlags(0);
                    tv_todo_name.getPaint().setAntiAlias(true);
                }
            }


            // These two views are made visible again here because the branch for a missing record
            // type hides them on a recycled card.
            holder.findView(ViewIds.tv_value).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_value,tv_value_info.toString());
            holder.findView(ViewIds.tv_accumulate).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_accumulate,tv_accumlate_tip.toString());
        } else {
            // With no record type, the title is replaced, the type-dependent views are hidden or
            // reset, and the bound object's status is set to -1.
            holder.setText(ViewIds.tv_title,"时间类型被删除");
            holder.findView(ViewIds.tv_accumulate).setVisibility(View.GONE);
            cpb.setVisibility(View.GONE);
            tv_percent.setVisibility(View.GONE);
            tv_value.setVisibility(View.GONE);
            tv_todo_name.getPaint().setFlags(0);
            tv_todo_name.getPaint().setAntiAlias(true);
            holder.findView(ViewIds.bg_iv).setVisibility(View.GONE);
            holder.findView(ViewIds.root_layout).setBackgroundColor(0x00ffffff);
            todo.setStatus(-1);
        }

        holder.itemView.setTag(todo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(holder.getAdapterPosition(),(RealTodo) v.getTag());
                }
            }
        });

        holder.findView(ViewIds.cl_start).setTag(todo);
        holder.findView(ViewIds.cl_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onStartClick(holder.getAdapterPosition(),(RealTodo) v.getTag());
                }
            }
        });


        if (todo.targetType == 4){
            tv_bratanix.setVisibility(View.VISIBLE);
            int dayNum = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(DateTextUtils.parseDate(todo.getTargetEndDate())));
            if (dayNum<0){
                tv_bratanix.setText("已超过计划时间");
            }else{
                tv_bratanix.setText("倒计时"+dayNum+"天");
            }
        }else{
            tv_bratanix.setVisibility(View.INVISIBLE);
        }

    }

    public void setListener(TodoActionListener listener) {
        this.listener = listener;
    }

    public interface TodoActionListener{
        void onItemClick(int position,RealTodo todo);
        void onStartClick(int position,RealTodo todo);
    }
}
