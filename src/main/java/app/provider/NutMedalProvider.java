/*
 * Binds a medal row: the title, the content text, and an icon whose drawable is looked up by the
 * name in the record's image string and loaded through Glide. Medals with status 0 get a gray
 * color filter. Any other status clears the filter, so recycled views do not keep it. Row taps
 * return the adapter position and the medal through NutMedalListener.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;
import app.res.ColorRes;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class NutMedalProvider extends BaseItemProvider {

    private NutMedalListener listener;

    public NutMedalProvider() {
        super(Layouts.item_nut_medal);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindNutMedal(holder, (NutMedal) item);
    }

    public void bindNutMedal(final RecyclerViewHolder holder, NutMedal bean) {
        Context context = holder.getRootView().getContext();
        holder.setText(ViewIds.title, bean.getTitle());
        TextView subTitle = holder.findView(ViewIds.subTitle);
        subTitle.setText(bean.getContent());
        int position = holder.getAdapterPosition();
        ImageView icon = holder.findView(ViewIds.image);
        // getIdentifier returns 0 when no drawable with that name exists in this package, so the
        // image name must match a drawable resource.
        int imageRed = context.getResources().getIdentifier(bean.getImage(), "drawable", context.getPackageName());
        Glide.with(icon.getContext()).load(imageRed).into(icon);
        if (bean.getStatus() == 0) {
            icon.setColorFilter(context.getResources().getColor(ColorRes.gray));

        } else {
            icon.clearColorFilter();
        }
        // The medal is stored as the tag so the tap handler returns the record currently bound to
        // this view.
        holder.getRootView().setTag(bean);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), (NutMedal) v.getTag());
                }
            }
        });

    }

    public interface NutMedalListener {
        void onItemClick(int position, NutMedal bean);
    }

    public void setListener(NutMedalListener listener) {
        this.listener = listener;
    }
}
