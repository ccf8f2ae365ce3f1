/*
 * Binds a completed-habit row from a MemoTodo: its content as the title, an icon drawable found by
 * name, the memo's color as the background and its completed-day count with a day suffix. Two
 * click targets share one optional listener. The archive button reports onHabitArchive and the
 * whole row reports onHabitClick, each with the adapter position read at click time and the memo
 * stored in that view's tag.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;
import app.res.StringIds;

public class CompletedHabitProvider extends BaseItemProvider {

    private OnHabitActionListener listener;

    public CompletedHabitProvider() {
        super(Layouts.item_complite_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindHabit(holder, (MemoTodo) item);
    }

    public void bindHabit(final RecyclerViewHolder holder, MemoTodo memo) {
        Context context = holder.getRootView().getContext();
        holder.setText(ViewIds.tv_title, memo.getContent());
        holder.findView(ViewIds.tv_one_word).setVisibility(View.GONE);
        // getIdentifier looks the icon name up among drawables at run time and returns 0 when
        // nothing matches, and the image loader then receives that 0.
        int res = context.getResources().getIdentifier(memo.getIcon(), "drawable", context.getPackageName());
        ImageView thumbnail_image = holder.findView(ViewIds.thumbnail_image);
        Glide.with(thumbnail_image.getContext())
                .load(res)
                .into(thumbnail_image);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any other string.
        holder.findView(ViewIds.root).setBackgroundColor(Color.parseColor(memo.getColor()));
        ((TextView) holder.findView(ViewIds.recycle_repeat_info)).setText(memo.getCompleteDay() + "天");
        View btn_archiving = holder.findView(ViewIds.btn_archiving);
        // The layout may hold some other View type here; the label is replaced only when the view
        // is a TextView.
        if (btn_archiving instanceof TextView) {
            ((TextView) btn_archiving).setText(StringIds.habit_active);
        }
        btn_archiving.setTag(memo);
        btn_archiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHabitArchive(holder.getAdapterPosition(), (MemoTodo) v.getTag());
                }
            }
        });
        holder.findView(ViewIds.root).setTag(memo);
        holder.findView(ViewIds.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHabitClick(holder.getAdapterPosition(), (MemoTodo) v.getTag());
                }
            }
        });
    }

    public void setOnHabitActionListener(OnHabitActionListener listener) {
        this.listener = listener;
    }

    public interface OnHabitActionListener {
        void onHabitClick(int position, MemoTodo memo);

        void onHabitArchive(int position, MemoTodo memo);
    }
}
