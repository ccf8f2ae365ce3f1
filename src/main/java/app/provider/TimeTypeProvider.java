/*
 * Binds a TimeType into a full row: its name, an optional bracketed duration, a round background
 * and a container background in the type's colour, and an icon loaded with Glide and looked up by
 * drawable name. A tap on the row passes the adapter position and the TimeType, read from the
 * row's tag, to an optional listener.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;
import drawable.ShapeDrawableBuilder;

public class TimeTypeProvider extends BaseItemProvider {
    private TimeTypeItemClickListener listener;
    /**
     * Rebuilt on every bind, so it holds only the drawable of the row bound last.
     */
    private ShapeDrawableBuilder background;

    public TimeTypeProvider() {
        super(R.layout.item_time_type);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object timeType) {
        bindTimeType(holder, (TimeType) timeType);
    }

    public void bindTimeType(RecyclerViewHolder holder, TimeType timeType) {
        Context context = holder.getRootView().getContext();
        holder.setText(R.id.title, timeType.getName());
        if (timeType.totalMinites != 0) {
            holder.setText(R.id.subTitle, "(" + TimeFormatter.formatMinutesChinese(timeType.totalMinites) + ")");
            holder.findView(R.id.subTitle).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.subTitle).setVisibility(View.GONE);
        }

        // The colour here is a string, so Color.parseColor converts it and throws
        // IllegalArgumentException on an invalid value.
        background = ShapeDrawableBuilder.builder().build("",Color.parseColor(timeType.getColor()));
        ImageView iv_bg = holder.findView(R.id.iv_bg);
        iv_bg.setBackground(background);

        holder.findView(R.id.ll_container).setBackgroundColor(Color.parseColor(timeType.getColor()));

        ImageView icon = holder.findView(R.id.icon);
        // The icon name must match a drawable resource in this package; otherwise getIdentifier
        // returns 0.
        int id = context.getResources().getIdentifier(timeType.getIcon(), "drawable",
                context.getPackageName());

        Glide
                .with(icon.getContext())
                .load(id)
                .into(icon);

        holder.getRootView().setTag(timeType);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the type from the tag so a recycled row reports its current item; the
                    // call is skipped while no listener is set.
                    listener.onItemClick(holder.getAdapterPosition(), (TimeType) v.getTag());
                }
            }
        });
    }

    public interface TimeTypeItemClickListener {
        void onItemClick(int position, TimeType timeType);
    }

    public void setClickListener(TimeTypeItemClickListener listener) {
        this.listener = listener;
    }
}
