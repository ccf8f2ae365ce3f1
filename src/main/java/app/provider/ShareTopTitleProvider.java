/*
 * Binds a plain String model as the title text of the share header row, using the
 * provider_share_top_title layout.
 */
package app.provider;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

/**
 * <br/>描述：分享顶部标题
 */
public class ShareTopTitleProvider extends BaseItemProvider {

    public ShareTopTitleProvider() {
        super(R.layout.provider_share_top_title);

    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        String title = (String) model;

        bindTitle(holder, title);
    }

    public void bindTitle(RecyclerViewHolder holder, String title) {
        holder.setText(R.id.tv_title, title);
    }
}
