/*
 * Supplies a static empty-state row that needs no data; bindItem still casts the row to
 * FooterItem, so other types throw ClassCastException, and bindEmpty sets nothing.
 */
package app.provider;

import app.growth.model.FooterItem;
import app.res.Layouts;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class EmptyProvider extends BaseItemProvider {
    public EmptyProvider() {
        super(Layouts.provider_empty);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        FooterItem footerItem = (FooterItem) data;
        bindEmpty(holder, footerItem);

    }

    public void bindEmpty(RecyclerViewHolder holder, FooterItem footerItem) {
    }


}
