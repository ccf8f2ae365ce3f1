/*
 * Binds one MemoTodo row into a RecyclerViewHolder: title, an optional detail line, a drawable
 * looked up by name and loaded with Glide, a background colour parsed from a string, and a
 * completed-day count followed by 天. The delete, edit, archive and row-click handlers each read
 * the bound MemoTodo back from their view's tag and pass it, with the holder's current adapter
 * position, to the one MemoTodoActionListener set through setListener. Two one-time guide banners
 * depend on flags in PreferenceManager. The swipe-menu hint shows on position 0 first, and the
 * drag-to-sort hint shows on position 1 only after the swipe hint has been dismissed.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.MainThreadExecutor;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 习惯列表（从备忘录待办来）
 */
public class MemoTodoAdapter extends BaseItemProvider {
    /**
     * Optional receiver for row actions. Every click handler checks it for null, so clicks made
     * before setListener is called do nothing.
     */
    private MemoTodoActionListener listener;

    public MemoTodoAdapter() {
        super(Layouts.item_all_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        // The cast is unconditional, so any item that is not a MemoTodo throws ClassCastException.
        MemoTodo memoTodo = (MemoTodo) data;
        bindMemoTodo(holder, memoTodo);
    }

    public void bindMemoTodo(RecyclerViewHolder holder, MemoTodo memoTodo) {
        Context context = holder.getRootView().getContext();
        holder.setText(ViewIds.tv_title, memoTodo.getContent());
        // When the detail is null or empty, its view is set to GONE so the row collapses instead
        // of leaving a blank line.
        if (TextUtils.isEmpty(memoTodo.getDetail())) {
            holder.findView(ViewIds.tv_one_word).setVisibility(View.GONE);
        } else {
            holder.findView(ViewIds.tv_one_word).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_one_word, memoTodo.getDetail());
        }
        // getIdentifier returns 0 when the icon name matches no drawable in this package, and that
        // 0 is passed straight to Glide.
        int imgId = context.getResources().getIdentifier(memoTodo.getIcon(), "drawable", context.getPackageName());
        ImageView thumbnail_view = holder.findView(ViewIds.thumbnail_image);
        Glide.with(thumbnail_view.getContext()).load(imgId).into(thumbnail_view);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so getColor must
        // return a value such as "#RRGGBB".
        holder.findView(ViewIds.root).setBackgroundColor(Color.parseColor(memoTodo.getColor()));
        TextView textView = holder.findView(ViewIds.recycle_repeat_info);
        textView.setText(memoTodo.getCompleteDay() + "天");
        //删除按钮
        holder.findView(ViewIds.btn_delete).setTag(memoTodo);
        // Each button stores the MemoTodo as its tag and reads it back in onClick. The position is
        // read from the holder at click time rather than captured here, so a recycled or moved row
        // reports its current index.
        holder.findView(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(holder.getAdapterPosition(), (MemoTodo) v.getTag());
            }
        });
        //编辑按钮
        holder.findView(ViewIds.btn_edit).setTag(memoTodo);
        holder.findView(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onEdit(holder.getAdapterPosition(), (MemoTodo) v.getTag());
            }
        });
        //归档按钮
        holder.findView(ViewIds.btn_archiving).setTag(memoTodo);
        holder.findView(ViewIds.btn_archiving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onArchive(holder.getAdapterPosition(), (MemoTodo) v.getTag());
            }
        });
        //itemview
        holder.findView(ViewIds.root).setTag(memoTodo);
        holder.findView(ViewIds.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition(), (MemoTodo) v.getTag());
            }
        });

        // The guide state is reset on every bind because holders are recycled. Without clearing
        // visibility, the touch listener and the animation, a banner from position 0 or 1 would
        // reappear on whatever row reuses that holder.
        final PreferenceManager shared = new PreferenceManager(context);
        holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
        holder.findView(ViewIds.ll_guide).setOnTouchListener(null);
        holder.findView(ViewIds.tv_guide).clearAnimation();
        // The swipe hint appears only while the swipe-guide flag is false and this holder sits at
        // position 0.
        if (!shared.getSlideMenuGuide() && holder.getAdapterPosition() == 0) {
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            String text = "<<< 向左滑动呼出菜单";
            holder.setText(ViewIds.tv_guide, text);
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch sets the flag so later binds skip the banner, then hides it 500 ms
                    // later. Returning false lets the touch still reach the row underneath, for
                    // example to start the swipe.
                    shared.setSlideMenuGuide(true);
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });
            // Slides the hint 20 px left and back. REVERSE mode with 800 ms per pass and 1000
            // repeats keeps it moving for about 800 ms × 1001 ≈ 13 minutes.
            Animation myAnim = new TranslateAnimation(0, -20f, 0, 0);
            myAnim.setInterpolator(new LinearInterpolator());
            //设置动画执行的时间
            myAnim.setDuration(800);
            //设置重复次数
            myAnim.setRepeatCount(1000);
            //RESTART、REVERSE
            myAnim.setRepeatMode(Animation.REVERSE);

            holder.findView(ViewIds.tv_guide).startAnimation(myAnim);
        }
        // The sort hint requires the swipe-guide flag to be true while the swipe hint requires it
        // to be false, so the two banners never show in the same pass.
        if (shared.getSlideMenuGuide() && holder.getAdapterPosition() == 1 && !shared.getTodoPressSortGuide()) {
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            String text = "长按↕上下拖动调整顺序";
            holder.setText(ViewIds.tv_guide, text);
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    shared.setTodoPressSortGuide(true);
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });
            // Moves the text up and down between +10 and −10 px, with the same timing as the swipe
            // hint.
            Animation myAnim = new TranslateAnimation(0, 0, 10f, -10f);
            myAnim.setInterpolator(new LinearInterpolator());
            //设置动画执行的时间
            myAnim.setDuration(800);
            //设置重复次数
            myAnim.setRepeatCount(1000);
            //RESTART、REVERSE
            myAnim.setRepeatMode(Animation.REVERSE);

            holder.findView(ViewIds.tv_guide).startAnimation(myAnim);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off all four actions.
     */
    public void setListener(MemoTodoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the holder's adapter position at the moment of the click, together
     * with the MemoTodo taken from the clicked view's tag.
     */
    public interface MemoTodoActionListener {
        void onDelete(int position, MemoTodo memoTodo);

        void onArchive(int position, MemoTodo memoTodo);

        void onEdit(int position, MemoTodo memoTodo);

        void onItemClick(int position, MemoTodo memoTodo);
    }
}
