/*
 * Single-choice variant of the record type chip. It binds the type name and colour to a TagView
 * with the check circle switched off, and marks the chip checked when the holder's adapter
 * position equals the stored checked position. A click updates that position unless the type id is
 * -1, then notifies the listener if one is set. setCheckedPosition lets the host change the
 * selection directly. Checked state is applied only during binding, so rows must be bound again to
 * show a change.
 */
package app.provider;

import android.content.Context;
import android.view.View;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;
import app.res.Layouts;
import app.res.ViewIds;

public class RecordTypeSingleCheckProvider extends BaseItemProvider {
    private int checkedPosition;
    private RecordTypeCheckListener clickListener;

    public RecordTypeSingleCheckProvider(Context context, int checkedPosition){
        super(Layouts.item_record_type_single_check);
        this.checkedPosition = checkedPosition;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        RecordType recordType = (RecordType)item;
        bindRecordType(holder,recordType);
    }

    public void bindRecordType(RecyclerViewHolder holder,RecordType recordType) {
        TagView tagView = holder.findView(ViewIds.tv_name);
        tagView.setTag(recordType);
        tagView.setText(recordType.getTypeName());
        tagView.setMainColor(recordType.getTypeColor());
        // No check circle is drawn, so selection shows only through the checked state.
        tagView.setNeedDrawCheckCircle(false);
        holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordType recordType = (RecordType)v.getTag();
                // Id -1 is kept out of the selection while its click still reaches the listener.
                if (recordType.getTypeId() != -1){
                    checkedPosition = holder.getAdapterPosition();
                }

                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // Both branches set the flag so a recycled chip never keeps an old checked state.
        if (holder.getAdapterPosition() == checkedPosition) {
            tagView.setChecked(true);
        }else {
            tagView.setChecked(false);
        }
    }

    /**
     * Only stores the value; rows change once they are bound again.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setClickListener(RecordTypeCheckListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RecordTypeCheckListener {
        void onItemClick(int position);
    }
}
