/*
 * Binds a fixed row holding an add button and an edit button, and forwards their taps to an
 * OnOperationClickListener. The bound item is cast but none of its data is read.
 */
package app.provider;

import android.view.View;

import com.mibenia.itime.R;
import app.growth.model.AddFrequentlyThingsItem;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class FrequentOperationAdapter extends BaseItemProvider {
    private OnOperationClickListener listener;

    public FrequentOperationAdapter() {
        super(R.layout.provider_frequently_things_opera);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // The cast fails with ClassCastException for any item that is not an
        // AddFrequentlyThingsItem.
        AddFrequentlyThingsItem item1 = (AddFrequentlyThingsItem) item;
        bindOperations(holder,item1);
    }

    public void bindOperations(final RecyclerViewHolder holder, AddFrequentlyThingsItem item) {
        // Handlers are attached again on every bind. They read the listener field when tapped, so
        // setListener can be called before or after binding.
        holder.findView(R.id.cl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAdd();
                }
            }
        });

        holder.findView(R.id.cl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onEdit();
                }
            }
        });

    }

    public void setListener(OnOperationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Neither callback receives the item or its position.
     */
    public interface OnOperationClickListener{
        public void onAdd();
        public void onEdit();
    }
}
