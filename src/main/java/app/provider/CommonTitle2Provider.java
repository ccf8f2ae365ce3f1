/*
 * Binds a String item into the title view of its own title layout, the same work as the other
 * common title provider but with a different layout.
 */
package app.provider;

import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.resources2.IdRes;

public class CommonTitle2Provider extends BaseItemProvider {

    public CommonTitle2Provider() {
        super(Layouts.provider_common_title2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTitle(holder, (String) item);
    }

    public void bindTitle(RecyclerViewHolder holder, String title) {
        holder.setText(IdRes.title, title);
    }
}
