/*
 * Binds each CourseBean to an item_course_provider row showing its title, and reports taps on the
 * whole row to an optional listener.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.bean.CourseBean;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

/**
 * A row of the tutorial list: the tutorial's title; a tap hands the tutorial to the listener.
 */
public class CourseProvider extends BaseItemProvider {

    private final Context context;
    private OnItemClickListener listener;

    public CourseProvider(Context context) {
        super(Layouts.item_course_provider);
        this.context = context;
    }

    /**
     * The item must be a CourseBean. Listener and position are read when the tap happens, not when
     * the row is bound, so a listener set later still hears taps and the position follows moves in
     * the list.
     */
    @Override
    public void bindItem(final RecyclerViewHolder holder, Object item) {
        final CourseBean course = (CourseBean) item;
        ((TextView) holder.findView(ViewIds.tv_title)).setText(course.courseTitle);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), course);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CourseBean bean);
    }
}
