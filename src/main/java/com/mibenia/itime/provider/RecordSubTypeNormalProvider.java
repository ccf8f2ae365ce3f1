/*
 * Binds a RecordSubType into a plain list row showing its title and a dot drawn in the record's
 * color. Taps on the row container go to an optional OnItemClickListener, with the position at tap
 * time and the record stored as the container's tag.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordSubType;

import drawable.ShapeDrawableBuilder;

public class RecordSubTypeNormalProvider extends BaseItemProvider {

    /**
     * Replaced on every bind and used only within that bind.
     */
    private ShapeDrawableBuilder dotDrawable;
    private Context context;

    /**
     * Single callback for row taps; the position it gets is read when the tap happens.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, RecordSubType recordSubType);
    }

    private RecordSubTypeNormalProvider.OnItemClickListener listener;

    public void setOnItemClickListener(RecordSubTypeNormalProvider.OnItemClickListener listener) {
        this.listener = listener;
    }

    public RecordSubTypeNormalProvider(Context context) {
        super(Layouts.item_recordtype_normal_provider);
        this.context = context;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object obj) {
        RecordSubType recordSubtype = (RecordSubType) obj;
        bindRecordSubType(holder, recordSubtype);
    }

    public void bindRecordSubType(final RecyclerViewHolder holder, RecordSubType recordSubType) {

        TextView tvTitle = holder.findView(ViewIds.title);
        tvTitle.setText(recordSubType.getTitle());
        tvTitle.setTag(recordSubType);

        // Color.parseColor throws IllegalArgumentException if the record's color string cannot be
        // parsed, which ends the bind there.
        dotDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(recordSubType.getColor()));
        ((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(dotDrawable);

        // The click handler reads the record back from the tag, so a recycled row reports the
        // record it was last bound to.
        holder.findView(ViewIds.ll_main_container).setTag(recordSubType);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(),(RecordSubType)view.getTag());
                }
            }
        });

    }
}
