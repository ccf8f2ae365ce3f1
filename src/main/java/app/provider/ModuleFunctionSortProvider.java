/*
 * Binds a ModuleFunction into a sortable home-screen row: a title, an icon picked by the
 * function's numeric type, and a tap on the main container that is forwarded to an optional
 * listener. The listener is read when the tap happens, so setClickListener may be called before or
 * after rows are bound.
 */
package app.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.db.table.ModuleFunction;
import com.mibenia.itime.provider.RecyclerViewHolder;

import com.mibenia.itime.R;

public class ModuleFunctionSortProvider extends BaseItemProvider {
    /**
     * Null until setClickListener is called; taps are dropped while it is null.
     */
    private ModuleFunctionClickListener listener;

    public ModuleFunctionSortProvider() {
        super(R.layout.home_item_modulefunc_sort_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindFunction(holder, (ModuleFunction) data);
    }

    public void bindFunction(RecyclerViewHolder holder, ModuleFunction function) {
        // The function is stored as the container's tag and read back in onClick, so a recycled
        // row reports the function bound last rather than the one captured at first bind.
        holder.findView(R.id.ll_main_container).setTag(function);
        holder.findView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has left
                    // the adapter by the time of the tap.
                    listener.onFunctionClick(holder.getAdapterPosition(), (ModuleFunction) v.getTag());
                }
            }
        });
        TextView tv_title = holder.findView(R.id.title);
        // Type 4 shows a fixed title instead of its stored name; every other type shows
        // function.name.
        tv_title.setText(function.type==4?"日程":function.name);
        tv_title.setTag(function);
        ImageView iconView = ((ImageView) holder.findView(R.id.iv_icon));
        switch (function.type) {
            //时间
            case 0:
                iconView.setImageResource(R.drawable.ic_24_hour_sel);
                break;
            //目标
            case 1:
                iconView.setImageResource(R.drawable.ic_nav_target_sel);
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_nav_home_sel);
                break;
            //计划
            case 3:
                iconView.setImageResource(R.drawable.ic_nav_plan_sel);
                break;
            //计划
            case 4:
                // Uses the same icon as type 3; only the title set above tells the two apart.
                iconView.setImageResource(R.drawable.ic_nav_plan_sel);
                break;
            //成长
            case 5:
                iconView.setImageResource(R.drawable.ic_nav_growth_sel);
                break;
            //习惯
            case 6:
                iconView.setImageResource(R.drawable.ic_nav_habit_sel);
                break;
            //奖励
            case 7:
                iconView.setImageResource(R.drawable.ic_nav_reward_sel);
                break;
            default:
                // Any type outside 0 to 7 falls back to the user icon.
                iconView.setImageResource(R.drawable.ic_nav_user_sel);
                break;
        }
    }

    public interface ModuleFunctionClickListener {
        void onFunctionClick(int position, ModuleFunction function);
    }

    public void setClickListener(ModuleFunctionClickListener listener) {
        this.listener = listener;
    }
}
