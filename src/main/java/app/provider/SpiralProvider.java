/*
 * Registers the spiral item layout and holds an optional OnSpiralClickListener, an interface that
 * declares no callbacks.
 */
package app.provider;

import app.growth.model.SpiralItem;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.Real24TimeView;

public class SpiralProvider extends BaseItemProvider {


    public OnSpiralClickListener listener;

    public SpiralProvider() {
        super(R.layout.item_spiral_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        // Requires a non-null model; Glide's Preconditions.checkNotNull throws
        // NullPointerException otherwise.
        com.bumptech.glide.util.Preconditions.checkNotNull(model);
        bindSpiral(holder, null);
    }

    public void bindSpiral(RecyclerViewHolder holder,
                           SpiralItem model
    ) {
        Real24TimeView realTimeView = holder.findView(R.id.circularTimeView);
        throw null;
    }


    public void setListener(OnSpiralClickListener listener) {
        this.listener = listener;
    }

    //==============================================点击事件=====

    public interface OnSpiralClickListener {
    }
}
