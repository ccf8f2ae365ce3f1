/*
 * Shows each RecordSubType as a coloured TagView and reports taps to an OnSubTypeClickListener by
 * adapter position. A tap also stores that position in checkedPosition, unless the sub-type's type
 * id is −1. The constructor sets the starting checkedPosition from its argument.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 二级标签
 */
public class RecordSubTypeAdapter extends BaseItemProvider {

    /**
     * Position of the most recently selected tag. It starts at the constructor argument and
     * changes on taps.
     */
    private int checkedPosition;//选中的标签位置
    private OnSubTypeClickListener listener;

    public RecordSubTypeAdapter(Context context, int checkedTypePosition) {
        super(Layouts.item_record_subtype);
        this.checkedPosition = checkedTypePosition;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        RecordSubType subType = (RecordSubType) data;
        bindSubType(holder, subType);
    }

    public void bindSubType(RecyclerViewHolder holder, RecordSubType subType) {
        TagView tagView=holder.findView(ViewIds.tv_name);
        // The sub-type is stored as the view's tag so the click handler reads the item bound at
        // click time, not one captured earlier.
        tagView.setTag(subType);
        tagView.setText(subType.getTitle());
        // Both colours come from the same string, and parseColor throws if that string is
        // malformed.
        tagView.setMainColor(Color.parseColor(subType.getColor()));
        tagView.setUnCheckBgColor(Color.parseColor(subType.getColor()));
        holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A sub-type with type id −1 is still reported to the listener but never becomes
               // the stored selection.
               RecordSubType clickSubType=(RecordSubType)v.getTag();
                //除开"其他类型"不保存至选中位置
               if(clickSubType.getTypeId()!=-1) {
                    //设置为当前选中的标签
                    checkedPosition = holder.getAdapterPosition();
               }
                if (listener!=null)
                    listener.onSubTypeClick(holder.getAdapterPosition());
            }
        });

        // Every bind resets the tag to unchecked, so a recycled TagView never keeps a previous
        // row's checked state.
        tagView.setChecked(false);

    }

    public void setOnSubTypeClickListener(OnSubTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubTypeClickListener {
        void onSubTypeClick(int position);
    }
}
