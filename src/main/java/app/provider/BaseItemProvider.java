/*
 * Adapts the multitype ItemViewBinder to this app's RecyclerViewHolder. Each subclass passes a
 * layout resource to the constructor, and onCreateViewHolder inflates it into a new holder.
 * onBindViewHolder casts the holder and hands it, with the item, to dispatchBind and then to the
 * subclass's bindItem.
 */
package app.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.provider.RecyclerViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseItemProvider extends ItemViewBinder {
    private final int layoutId;


    public BaseItemProvider(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView attach the view itself while the
        // parent's layout params still apply.
        View view = inflater.inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast holds because onCreateViewHolder here returns a RecyclerViewHolder.
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        dispatchBind(recyclerViewHolder, item);
    }

    /**
     * Every bind goes through this hook, so a subclass can wrap or intercept binding without
     * touching onBindViewHolder().
     */
    protected void dispatchBind(RecyclerViewHolder holder, Object item) {
        bindItem(holder, item);
    }

    public abstract void bindItem(RecyclerViewHolder holder, Object item);
}
