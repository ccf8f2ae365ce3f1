/*
 * Binds a today's-habit card from a MemoTodo and lets a tap toggle it complete. Binding sets the
 * title, the completed-days text, a colored thumbnail, an icon looked up by drawable name, and the
 * completion cover and success frame for status 1. A tap flips the status on the tagged record and
 * updates those views at once. When marking complete with the habit-voice preference on, it plays
 * a sound. It then notifies HabitListener with the position and the record.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;
import app.res.StringIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SoundPlayer;
import drawable.ShapeDrawableBuilder;

public class TodayHabitProvider extends BaseItemProvider {
    private HabitListener listener;

    /**
     * Overwritten by every bind with that row's drawable, so it holds no per-row state.
     */
    private ShapeDrawableBuilder backgroundDrawable;

    public TodayHabitProvider() {
        super(Layouts.item_today_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindMemoTodo(holder, (MemoTodo) item);
    }

    public void bindMemoTodo(final RecyclerViewHolder holder, MemoTodo bean) {

        Context context = holder.getRootView().getContext();
        // Created per bind; the click handler reads the voice setting through it at tap time, not
        // at bind time.
        PreferenceManager preferenceManager = new PreferenceManager(context);
        holder.setText(ViewIds.title, bean.getContent());
        TextView subTitle = holder.findView(ViewIds.subTitle);
        subTitle.setText(String.format(subTitle.getContext().getResources().getString(StringIds.main_complete_day_string), bean.getCompleteDay()));
        // The record's color must be a string Color.parseColor accepts, or it throws.
        backgroundDrawable = ShapeDrawableBuilder.builder().build("", android.graphics.Color.parseColor(bean.getColor()));
        ImageView image = holder.findView(ViewIds.thumbnail_image);
        image.setBackground(backgroundDrawable);
        ImageView icon = holder.findView(ViewIds.icon);
        int imageRed = context.getResources().getIdentifier(bean.getIcon(), "drawable", context.getPackageName());
        Glide.with(icon.getContext()).load(imageRed).into(icon);
        // Status 1 means completed; any other value shows the pending look.
        if (bean.getStatus() == 1) {
            holder.findView(ViewIds.completeCover).setVisibility(View.VISIBLE);
            // A translucent white overlay is laid over the card to mark it done.
            ShapeDrawableBuilder backgroundDrawable = ShapeDrawableBuilder.builder().build("", 0xe0ffffff);
            ((ImageView) holder.findView(ViewIds.completeCover)).setBackground(backgroundDrawable);
            holder.findView(ViewIds.success_frame).setVisibility(View.VISIBLE);

        } else {
            holder.findView(ViewIds.completeCover).setVisibility(View.GONE);
            holder.findView(ViewIds.success_frame).setVisibility(View.GONE);
        }
        holder.getRootView().setTag(bean);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record comes from the tag, so the toggle edits the bound object in place,
                // and the listener receives that same object.
                MemoTodo bean = (MemoTodo) v.getTag();
                // Going back to incomplete plays no sound.
                if (bean.getStatus() == 1) {
                    bean.setStatus(0);
                    holder.findView(ViewIds.completeCover).setVisibility(View.GONE);
                    holder.findView(ViewIds.success_frame).setVisibility(View.GONE);
                } else {
                    bean.setStatus(1);
                    holder.findView(ViewIds.completeCover).setVisibility(View.VISIBLE);
                    ShapeDrawableBuilder backgroundDrawable = ShapeDrawableBuilder.builder().build("", 0xe0ffffff);
                    ((ImageView) holder.findView(ViewIds.completeCover)).setBackground(backgroundDrawable);
                    holder.findView(ViewIds.success_frame).setVisibility(View.VISIBLE);
                    if(preferenceManager.getHabitVoice()){
                        // Passing false posts the sound with no delay; true would wait 500 ms.
                        postDelayedSync(false);
                    }


                }

                if (listener != null) {
                    // The position is read at tap time and is NO_POSITION (-1) if the item is
                    // being removed.
                    listener.onCompleteToggle(holder.getAdapterPosition(), (MemoTodo) v.getTag());
                }
            }
        });
    }

    public void setListener(HabitListener listener) {
        this.listener = listener;
    }

    public interface HabitListener {
        void onCompleteToggle(int position, MemoTodo bean);
    }

    /**
     * Posts SoundPlayer.playSound(1) to the main thread, after 500 ms when sync is true and at
     * once otherwise.
     */
    private void postDelayedSync(boolean sync) {

        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(1);

            }
        }, sync ? 500 : 0);
    }

}
