package app.provider;

import com.mibenia.itime.provider.RecyclerViewHolder;

/**
 * Shows a String item in the title view. Any other item type fails the cast in bindItem.
 */
public class CommonTitle2Provider extends BaseItemProvider {

    public CommonTitle2Provider() {
        super(AppResources.LayoutRes.provider_common_title2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTitle(holder, (String) item);
    }

    public void bindTitle(RecyclerViewHolder holder, String title) {
        holder.setText2(AppResources.IdRes.title, title);
    }
}
