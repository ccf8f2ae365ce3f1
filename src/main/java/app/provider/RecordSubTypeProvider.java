/*
 * Binds selectable sub-type tags whose selection can be toggled off, and reports every tap to a
 * host listener. The provider keeps the selected adapter position itself: a tap updates it, and
 * each bind marks the tag checked only when its row position matches.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;

public class RecordSubTypeProvider extends BaseItemProvider {

    /**
     * Adapter position of the checked tag, or -1 when none is checked; it is shared by all rows
     * this provider binds.
     */
    private int selectedPosition;

    public RecordSubTypeProvider(Context context, int selectedPosition) {
        super(Layouts.item_record_subtype);

        this.selectedPosition = selectedPosition;

    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindRecordSubType(holder, (RecordSubType) data);
    }

    private RecordSubTypeListener listener;

    public void bindRecordSubType(RecyclerViewHolder holder, RecordSubType recordSubType) {

        final TagView tv_name = holder.findView(ViewIds.tv_name);
        tv_name.setTag(recordSubType);
        tv_name.setText(recordSubType.getTitle());

        tv_name.setMainColor(Color.parseColor(recordSubType.getColor()));
        tv_name.setUnCheckBgColor(Color.parseColor(recordSubType.getColor()));

        holder.findView(ViewIds.tv_name).setOnClickListener((v) -> {
            RecordSubType subType = (RecordSubType) v.getTag();
            // A sub-type with type id -1 never changes the selection, yet the listener below is
            // still called for it. Tapping the checked row clears the selection; tapping another
            // row moves it there.
            if(subType.getTypeId()!=-1){
            if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
                selectedPosition = -1;
            } else {
                selectedPosition = holder.getAbsoluteAdapterPosition();
            }
            }
            if (listener != null) {
                listener.onSubTypeSelected(holder.getAbsoluteAdapterPosition());
            }
        });

        // The checked state is applied only here, so a changed selection appears once the adapter
        // rebinds the affected rows.
        if(holder.getAbsoluteAdapterPosition()==selectedPosition){
            tv_name.setChecked(true);
        }else{
            tv_name.setChecked(false);
        }
    }

    public void setListener(RecordSubTypeListener listener) {
        this.listener = listener;
    }

    public interface RecordSubTypeListener {
        void onSubTypeSelected(int position);
    }


}
