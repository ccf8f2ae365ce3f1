/*
 * Puts a String item into the R.id.title view of whatever layout the constructor receives, so that
 * layout must contain a view with this id.
 */
package app.provider;

import com.mibenia.itime.provider.RecyclerViewHolder;

import com.mibenia.itime.R;

public class SimpleTitleProvider extends BaseItemProvider {

    public SimpleTitleProvider(int layout) {
        super(layout);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object text) {
        bindTitle(holder, (String) text);
    }

    public void bindTitle(RecyclerViewHolder holder, String title) {
        holder.setText(R.id.title, title);
    }
}
