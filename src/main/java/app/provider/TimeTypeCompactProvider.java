/*
 * Binds a TimeType into a compact row: its name, an optional bracketed duration, a
 * half-transparent background and a colour bar in the type's colour, and an icon loaded with Glide
 * from a drawable named by the type. Once setTotalMinutes has supplied a non-zero total, each bind
 * animates the colour bar to the type's share of the container width after a short delay. Row taps
 * go to an optional TimeTypeClickListener.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.ViewAnimUtils;

import com.mibenia.itime.R;

public class TimeTypeCompactProvider extends BaseItemProvider {
    private TimeTypeClickListener listener;

     /**
      * Sum used to size each colour bar; while it is 0, no width animation is started.
      */
     private long totalMinutes = 0;

    public TimeTypeCompactProvider() {
        super(R.layout.item_time_type2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object timeType) {
        bindTimeType(holder, (TimeType) timeType);
    }

    public void bindTimeType(final RecyclerViewHolder holder, final TimeType timeType) {
        final Context context = holder.getRootView().getContext();
        holder.setText(R.id.title, timeType.getName());
        if (timeType.totalMinites != 0) {
            holder.setText(R.id.subTitle, "(" + TimeFormatter.formatMinutesChinese(timeType.totalMinites) + ")");
            holder.findView(R.id.subTitle).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.subTitle).setVisibility(View.GONE);
        }
        // getColor must return a string that Color.parseColor accepts, or the call throws
        // IllegalArgumentException.
        holder.findView(R.id.view_color).setBackgroundColor(Color.parseColor(timeType.getColor()));


        holder.findView(R.id.bg_color).setBackgroundColor(Color.parseColor(timeType.getColor()));
        holder.findView(R.id.bg_color).setAlpha(0.5f);

        ImageView icon = holder.findView(R.id.icon);
        // getIdentifier returns 0 when no drawable with that name exists in the package.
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
                    listener.onItemClick(holder.getAdapterPosition(), (TimeType) v.getTag());
                }
            }
        });

        if (totalMinutes != 0) {
            // The 200 ms delay lets the row be laid out first; before layout, getWidth returns 0
            // and the bar would animate to zero width.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The target width is the container width times this type's share. For
                    // example, a 600 px container with 30 of 120 total minutes gives 600 * 30 /
                    // 120 = 150 px. The float cast keeps the fraction until the final truncation
                    // to int.
                    final int width = (int) ((float) holder.findView(R.id.ll_container).getWidth() * timeType.totalMinites / totalMinutes);
                    ViewAnimUtils.animateWidth(context, width, holder.findView(R.id.view_color));
                }
            }, 200);
        }
    }

    public interface TimeTypeClickListener {
        void onItemClick(int position, TimeType type);
    }

    public void setClickListener(TimeTypeClickListener listener) {
        this.listener = listener;
    }

    public void setTotalMinutes(long minutes) {
        this.totalMinutes = minutes;
    }
}
