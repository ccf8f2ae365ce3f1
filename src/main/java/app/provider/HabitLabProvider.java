/*
 * Binds a habit check-in tile: its content text, an icon drawn over a shape tinted with the
 * habit's color, and a container background that shows whether the habit is done. Tapping the row
 * flips the MemoTodoItem's done flag, reports the new state to an optional OnHabitCheckListener,
 * and recolors the container.
 */
package app.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import drawable.ShapeDrawableBuilder;
import app.growth.model.MemoTodoItem;
import com.mibenia.itime.R;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class HabitLabProvider extends BaseItemProvider {
    private OnHabitCheckListener listener;
    private final Activity activity;


    public HabitLabProvider(Activity activity) {
        super(R.layout.provider_habit_lab_item);
        this.activity = activity;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        MemoTodoItem item = (MemoTodoItem) model;
        bindHabitLab(holder, item);
    }

    public void bindHabitLab(RecyclerViewHolder holder, MemoTodoItem item
    ) {
        MemoTodo memoTodo = item.todo;
        final Context context = holder.getRootView().getContext();
        holder.setText(R.id.title, memoTodo.getContent());
        // Color.parseColor throws IllegalArgumentException if the stored color string is not a
        // valid color.
        ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder()
                .build("", Color.parseColor(memoTodo.getColor()));
        ImageView iconBg = holder.findView(R.id.iconBg);
        iconBg.setBackground(shapeDrawableBuilder);
        //用Glide加载Drawable资源
        int resId = context.getResources().getIdentifier(memoTodo.getIcon(), "drawable", context.getPackageName());
        ImageView iconImg = holder.findView(R.id.icon);
        Glide.with(iconImg.getContext())
                .load(resId)
                .into(iconImg);

        LinearLayout containerLl = holder.findView(R.id.containerLl);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is toggled on the shared item object, so later rebinds show the new
                // state.
                item.done = !item.done;
                if (listener != null) {
                    listener.onCheckChanged(memoTodo, item.done);
                }
                if(item.done){
                    containerLl.setBackgroundResource(R.color.habit_color_common);
                } else {
                    containerLl.setBackgroundResource(R.color.white);
                }
            }
        });
        // The background is also set from the current state at bind time, so a reused row does not
        // keep the previous item's background.
        if(item.done){
            containerLl.setBackgroundResource(R.color.habit_color_common);
        } else {
            containerLl.setBackgroundResource(R.color.white);
        }
    }


    public void setListener(OnHabitCheckListener listener) {
        this.listener = listener;
    }

    public interface OnHabitCheckListener {
        void onCheckChanged(MemoTodo memoTodo, boolean check);
    }
}
