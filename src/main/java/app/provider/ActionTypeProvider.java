/*
 * Binds an IndexedText into a reward action type row. Its text goes into the title, and its index
 * picks the dot icon. A tap on the main container is forwarded to the optional
 * ActionTypeClickListener, together with the holder's current adapter position.
 */
package app.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.IndexedText;
import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;
import app.res.DrawableIds;

public class ActionTypeProvider extends BaseItemProvider {
    private ActionTypeClickListener listener;
    public ActionTypeProvider() {
        super(Layouts.item_reward_action_type_provider);
    }
    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (IndexedText) item);
    }
    public void bindItem(final RecyclerViewHolder holder, final IndexedText indexedText) {
        TextView tv = holder.findView(ViewIds.title);
        tv.setText(indexedText.text);
        tv.setTag(indexedText);
        ImageView ivDot = holder.findView(ViewIds.iv_dot);
        // Index 0 gets its own icon, and every other index, negative ones included, shares the
        // second icon.
        if (indexedText.index == 0) {
            ivDot.setImageResource(DrawableIds.ic_24_hour_sel);
        } else {
            ivDot.setImageResource(DrawableIds.ic_nav_growth_sel);
        }

        holder.findView(ViewIds.ll_main_container).setTag(indexedText);
        // The click handler reads the item back from the container's tag when tapped, so a rebound
        // holder reports the item it shows now rather than one captured earlier.
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionTypeClick(holder.getAdapterPosition(), (IndexedText) view.getTag());
                }
            }
        });
    }

    public void setListener(ActionTypeProvider.ActionTypeClickListener listener) {
        this.listener = listener;
    }

    public interface ActionTypeClickListener {

        void onActionTypeClick(int position, IndexedText indexedText);

    }
}
