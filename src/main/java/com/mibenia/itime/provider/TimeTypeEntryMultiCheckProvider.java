/*
 * Binds time-type rows in a RecyclerView list where several rows can be toggled at once, and keeps
 * the toggled rows in a map keyed by type id. A click on the name tag calls toggleSelection. That
 * adds or removes the row, tells the SelectionListener, and refreshes the whole adapter, so
 * bindEntry reads isSelected again for every row. A click on the total-time text is passed to the
 * listener with the row's adapter position instead. displayType only changes how the total-time
 * text is written for rows that are not in the map.
 */
package com.mibenia.itime.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.growth.model.TimeTypeHolder;
import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TagView;

import java.util.HashMap;

public class TimeTypeEntryMultiCheckProvider extends BaseItemProvider {
    private SelectionListener selectionListener;
    private HashMap<Long, TimeTypeHolder> checkedItems; // 使用HashMap存储选中的项

    /**
     * Zero shows minutes only. Any other value is passed to formatPercent together with the row's
     * minutes, and the percentage is appended after four spaces.
     */
    private int displayType = 0;

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindEntry(holder, (TimeTypeHolder) data);
    }

    public TimeTypeEntryMultiCheckProvider(Context context) {
        super(Layouts.item_time_entry_muilty_check);
    }


    @SuppressLint("SetTextI18n")
    public void bindEntry(RecyclerViewHolder holder, TimeTypeHolder item) {
        TagView tvPeople = holder.findView(ViewIds.tv_name);
        tvPeople.setNeedDrawCheckCircle(false);
        // The item is stored as the view's tag, so the click listener reads the row from the
        // clicked view rather than from a captured variable.
        tvPeople.setTag(item);
        tvPeople.setText(item.getTimeType().getName());
        tvPeople.setMainColor(Color.parseColor(item.getTimeType().getColor()));
        holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeTypeHolder holder = (TimeTypeHolder) view.getTag();
                toggleSelection(holder.getTimeType().getId(), holder, view);
            }
        });

        TextView tv_totaltime = holder.findView(ViewIds.tv_totaltime);
        // A row in the map gets its check circle turned off and shows only minutes. A row not in
        // the map gets the circle on and may have the percentage appended.
        if (isSelected(item.getTimeType().getId())) {
            tvPeople.setChecked(false);
            tv_totaltime.setText(TimeFormatter.formatMinutesChinese(item.getValue()));
        } else {
            tvPeople.setChecked(true);
            if (displayType != 0) {
                tv_totaltime.setText(TimeFormatter.formatMinutesChinese(item.getValue()) + "    " + TimeFormatter.formatPercent(displayType, item.getValue()));
            } else {
                tv_totaltime.setText(TimeFormatter.formatMinutesChinese(item.getValue()));
            }
        }
        holder.findView(ViewIds.tv_totaltime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    // The position is read when the click happens, so it matches the row's current
                    // place even if the list has shifted since binding.
                    selectionListener.onTotalTimeClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface SelectionListener {
        void onItemSelected();

        void onItemDeselected();

        void onTotalTimeClick(int position);
    }

    /**
     * Returns null until the first toggle creates the map.
     */
    public HashMap<Long, TimeTypeHolder> getCheckedItems() {
        return checkedItems;
    }

    // 定义检查项是否被选中的方法
    public boolean isSelected(Long id) {
        // A null map means nothing has been toggled yet, so this returns false instead of failing.
        return checkedItems != null && checkedItems.containsKey(id);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * An id already in the map is removed and onItemDeselected fires. An absent id is stored and
     * onItemSelected fires, so a second click on the same row undoes the first.
     */
    public void toggleSelection(Long id, TimeTypeHolder item, View view) {
        if (checkedItems == null) {
            checkedItems = new HashMap<>();
        }
        if (!checkedItems.containsKey(id)) {
            checkedItems.put(id, item);
            if (selectionListener != null) {
                selectionListener.onItemSelected();
            }
        } else {
            checkedItems.remove(id);
            if (selectionListener != null) {
                selectionListener.onItemDeselected();
            }
        }
        // The full refresh rebinds every visible row, so its check circle and total-time text
        // follow the map.
        getAdapter().notifyDataSetChanged();
    }
}
