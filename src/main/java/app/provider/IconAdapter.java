/*
 * Shows drawable icons named by Tag values, loaded through Glide. Taps send the row position and
 * the Tag to the listener given at construction.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.model.Tag;
import app.res.Layouts;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class IconAdapter extends BaseItemProvider {


    private IconSelectListener listener;
    private Context context;

    public IconAdapter(Context context, IconSelectListener listener) {
        super(Layouts.item_icon);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindIcon(viewHolder, (Tag) o);
    }

    public void bindIcon(final RecyclerViewHolder viewHolder, Tag tag) {
        final Tag finalTag = tag;
        // getIdentifier looks up a drawable with the Tag's value as its name in this app's
        // package. It returns 0 when no drawable has that name, and that 0 is then what Glide is
        // asked to load.
        int id = context.getResources().getIdentifier(finalTag.value, "drawable", context.getPackageName());
        Glide.with(context).load(id).into((ImageView) viewHolder.findView(ViewIds.iv_icon));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it reflects where the row is now.
                    listener.onIconSelected(viewHolder.getLayoutPosition(), finalTag);
                }
            }
        });
    }


    public interface IconSelectListener {

        void onIconSelected(int position, Tag tag);
    }
}
