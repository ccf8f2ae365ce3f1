/*
 * Binds record-type tags whose checked state is fixed at construction: a row is checked only when
 * its adapter position equals the position given to the constructor, and no click handling is
 * attached here.
 */
package app.provider;

import android.content.Context;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TagView;

public class RecordTypeProvider2 extends BaseItemProvider {

    private int selectedPosition;

    public RecordTypeProvider2(Context context, int selectedPosition) {
        super(Layouts.item_record_type);
        this.selectedPosition = selectedPosition;

    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindRecordType(holder, (RecordType) data);
    }


    public void bindRecordType(RecyclerViewHolder holder, RecordType recordType) {

        final TagView tv_name = holder.findView(ViewIds.tv_name);
        tv_name.setTag(recordType);
        tv_name.setText(recordType.getTypeName());
        // The same tempTypeColor serves as both the main color and the unchecked background, so
        // checked and unchecked tags share one hue.
        tv_name.setMainColor(recordType.tempTypeColor);
        tv_name.setUnCheckBgColor(recordType.tempTypeColor);



        if(holder.getAdapterPosition()==selectedPosition){
            tv_name.setChecked(true);
        }else{
            tv_name.setChecked(false);
        }
    }


}
