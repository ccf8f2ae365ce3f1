/*
 * Binds one to-do's time total: a color bar, the to-do's name, its formatted minutes, and its
 * share of a total that the host sets on the provider. The caller passes in the row layout.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import com.mibenia.itime.bean.TodoTimeEntry;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class TodoTimeProvider extends BaseItemProvider {



    /**
     * Set this before the rows are bound; the value is shared by every row this provider binds.
     */
    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    private int totalMinutes = 0;

    public TodoTimeProvider(int itemRes) {
        super(itemRes);


    }



    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        TodoTimeEntry todoTimeEntry = (TodoTimeEntry) data;
        bindTodoTime(holder, todoTimeEntry);
    }


    public void bindTodoTime(RecyclerViewHolder holder, TodoTimeEntry todoTimeEntry) {
        View view_type_color = holder.findView(ViewIds.view_type_color);
        view_type_color.setBackgroundColor(todoTimeEntry.getColor());

        TextView tv_type_name = holder.findView(ViewIds.tv_type_name);
        tv_type_name.setText(todoTimeEntry.getRealTodo().getName());

        TextView tv_totaltime = holder.findView(ViewIds.tv_totaltime);
        tv_totaltime.setText(TimeFormatter.formatMinutesChinese(todoTimeEntry.getTotalMinite()));
        // When the minutes are zero, a fixed zero-minute label replaces whatever
        // formatMinutesChinese returned.
        if (todoTimeEntry.getTotalMinite() == 0) {
            tv_totaltime.setText("0分钟");
        }

        TextView tv_percent = holder.findView(ViewIds.tv_percent);
        // A zero total skips formatPercent and shows 0.0% directly.
        if (totalMinutes != 0) {
            tv_percent.setText(TimeFormatter.formatPercent(totalMinutes, todoTimeEntry.getTotalMinite()));
        } else {
            tv_percent.setText("0.0%");

        }
    }

}
