/*
 * Binds sub-type tags as a single-choice list drawn without a check circle. A tap always moves the
 * selection to the tapped row, and tapping it again does not clear it; the tap is also reported to
 * the host listener. setSelectedPosition lets the host change the selection directly.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;

public class RecordSubTypeSingleCheckProvider extends BaseItemProvider {

    private int selectedPosition;

    public RecordSubTypeSingleCheckProvider(Context context, int selectedPosition) {
        super(Layouts.item_record_type_single_check);
        this.selectedPosition = selectedPosition;

    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindSingleCheck(holder, (RecordSubType) data);
    }

    private SingleCheckListener listener;

    public void bindSingleCheck(RecyclerViewHolder holder, RecordSubType recordSubType) {

        final TagView tv_name = holder.findView(ViewIds.tv_name);
        tv_name.setTag(recordSubType);
        tv_name.setText(recordSubType.getTitle());

        tv_name.setMainColor(Color.parseColor(recordSubType.getColor()));
        tv_name.setNeedDrawCheckCircle(false);

        holder.findView(ViewIds.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, so it reflects moves since
                // binding; the checked look changes only when rows are rebound.
                selectedPosition = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onSubTypeSelected(holder.getAdapterPosition());
                }

            }
        });

        if(holder.getAdapterPosition()==selectedPosition){
            tv_name.setChecked(true);
        }else{
            tv_name.setChecked(false);
        }
    }

    /**
     * Does not redraw rows itself; the new position shows once the adapter rebinds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(SingleCheckListener listener) {
        this.listener = listener;
    }

    public interface SingleCheckListener {
        void onSubTypeSelected(int position);
    }


}
