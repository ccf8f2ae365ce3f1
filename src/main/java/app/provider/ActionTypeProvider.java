package app.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.IndexedText;
import com.mibenia.itime.provider.RecyclerViewHolder;

/**
 * Binds one reward action type row. The icon depends only on whether the item's index is 0.
 */
public class ActionTypeProvider extends BaseItemProvider {
    private ActionTypeClickListener listener;
    public ActionTypeProvider() {
        super(AppResources.LayoutRes.item_reward_action_type_provider);
    }
    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (IndexedText) item);
    }
    public void bindItem(final RecyclerViewHolder holder, final IndexedText indexedText) {
        TextView tv = (TextView) holder.findView(AppResources.IdRes.title);
        tv.setText(indexedText.text);
        tv.setTag(indexedText);
        ImageView ivDot = (ImageView) holder.findView(AppResources.IdRes.iv_dot);
        // Index 0 gets one icon; every other index shares the second icon.
        if (indexedText.index == 0) {
            ivDot.setImageResource(AppResources.DrawableRes.ic_24_hour_sel);
        } else {
            ivDot.setImageResource(AppResources.DrawableRes.ic_nav_growth_sel);
        }

        // The click reads the tag from the container, not from the title view, which carries the
        // same item.
        holder.findView(AppResources.IdRes.ll_main_container).setTag(indexedText);
        holder.findView(AppResources.IdRes.ll_main_container).setOnClickListener(new View.OnClickListener() {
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
