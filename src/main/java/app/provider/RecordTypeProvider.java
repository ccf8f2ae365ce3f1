/*
 * Binds a record type as a coloured TagView and tracks which adapter position is checked. A click
 * stores the clicked position unless the type's id is -1, then reports that position to the
 * listener if one is set. The checked flag is applied only while binding, by comparing the
 * holder's position with the stored one. The click itself changes no chip, so a new selection
 * appears once rows are bound again.
 */
package app.provider;

import android.content.Context;
import android.view.View;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;
import app.res.Layouts;
import app.res.ViewIds;

public class RecordTypeProvider extends BaseItemProvider {
    /**
     * Adapter position of the selected type, seeded by the constructor.
     */
    private int checkedPosition;
    private RecordTypeClickListener clickListener;

    public RecordTypeProvider(Context context,int checkedPosition){
        super(Layouts.item_record_type);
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
        // The type colour serves as both the main colour and the unchecked background.
        tagView.setMainColor(recordType.getTypeColor());
        tagView.setUnCheckBgColor(recordType.getTypeColor());
        holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordType recordType = (RecordType)v.getTag();
                // A type with id -1 is never recorded as checked, but its click is still reported.
                if (recordType.getTypeId() != -1){
                    checkedPosition = holder.getAdapterPosition();
                }

                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        if (holder.getAdapterPosition() == checkedPosition) {
            tagView.setChecked(true);
        }else {
            tagView.setChecked(false);
        }
    }

    public void setClickListener(RecordTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RecordTypeClickListener{
        void onItemClick(int position);
    }
}
