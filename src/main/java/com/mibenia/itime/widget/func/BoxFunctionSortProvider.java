/*
 * Binds each BoxFunction in a RecyclerView list to a row showing its name and a dot in its color.
 * Row clicks go to the one registered listener. The clicked item is read back from the row
 * container's tag, which bindFunction sets on every bind, so a recycled holder reports the
 * function it currently shows.
 */
package com.mibenia.itime.widget.func;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;

import drawable.ShapeDrawableBuilder;

public class BoxFunctionSortProvider extends BaseItemProvider {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Overwritten on every bind, so it only ever refers to the drawable made for the latest row.
     */
    private ShapeDrawableBuilder dotDrawable;

    public BoxFunctionSortProvider(Context context) {
        super(Layouts.home_item_boxfunc_sort_provider);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object obj) {
        bindFunction(holder, (BoxFunction) obj);
    }

    public void bindFunction(RecyclerViewHolder holder, BoxFunction data) {
        holder.findView(ViewIds.ll_main_container).setTag(data);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is
                    // being removed, so the index is not always a valid list index.
                    listener.onItemClick(holder.getAdapterPosition(), (BoxFunction) view.getTag());
                }
            }
        });
        TextView title = holder.findView(ViewIds.title);
        title.setText(data.name);
        title.setTag(data);
        // 以功能颜色生成圆点
        dotDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(data.color));

        ((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(dotDrawable);
    }

    /**
     * The click handler reads this field at click time, so setting it after rows are bound still
     * takes effect; while it is null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int index, BoxFunction data);
    }
}
