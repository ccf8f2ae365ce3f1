/*
 * Binds a PlanTemplate into a swipeable plan row: a title, a color dot built from the template's
 * color string, and five click targets (row, delete, edit, import, more) forwarded to the optional
 * PlanTemplateClickListener. It also shows one-time guide hints. A swipe hint sits on the first
 * row until the slide guide is seen, then a drag-to-sort hint sits on the second row until that
 * guide is seen too. Both flags live in PreferenceManager and are set when the user touches the
 * hint.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.MainThreadExecutor;

import drawable.ShapeDrawableBuilder;
import app.res.Layouts;
import app.res.ViewIds;

public class PlanTemplateProvider2 extends BaseItemProvider {

    /**
     * Replaced on every bind, so it only ever holds the drawable of the most recently bound row.
     */
    private ShapeDrawableBuilder previewDrawable;
    private PlanTemplateProvider2.PlanTemplateClickListener listener;

    public PlanTemplateProvider2() {
        super(Layouts.item_all_plan_template);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (PlanTemplate) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final PlanTemplate planTemplate) {
        Context context = holder.getRootView().getContext();
        holder.setText(ViewIds.tv_title, planTemplate.getTitle());
        ImageView importView = (ImageView) holder.itemView.findViewById(ViewIds.iv_import);
        ImageView moreView = (ImageView) holder.itemView.findViewById(ViewIds.iv_more);
        // An unparsable color string falls back to black through parseColorSafe.
        previewDrawable = ShapeDrawableBuilder.builder().build("", parseColorSafe(planTemplate.getColor()));
        ((ImageView) holder.findView(ViewIds.iv_dot)).setImageDrawable(previewDrawable);

        // Each target stores the template in its tag, so its handler reads the currently bound
        // item.
        holder.findView(ViewIds.btn_delete).setTag(planTemplate);
        holder.findView(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(holder.getAdapterPosition(), (PlanTemplate) view.getTag());
                }
            }
        });
        holder.findView(ViewIds.btn_edit).setTag(planTemplate);
        holder.findView(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditClick(holder.getAdapterPosition(), (PlanTemplate) view.getTag());
                }
            }
        });

        holder.findView(ViewIds.ll_main_container).setTag(planTemplate);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), (PlanTemplate) view.getTag());
                }
            }
        });

        importView.setTag(planTemplate);
        importView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImportClick(holder.getAdapterPosition(), (PlanTemplate) view.getTag());
                }
            }
        });
        moreView.setTag(planTemplate);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This callback alone gets the tapped view as an anchor and the absolute
                    // adapter position; the others use getAdapterPosition.
                    listener.onMoreClick(view, holder.getAbsoluteAdapterPosition(), (PlanTemplate) view.getTag());
                }
            }
        });

        final PreferenceManager manager = new PreferenceManager(context);
        // The guide view, its touch listener and the hint animation are reset first, because a
        // recycled holder may still show a hint from another position.
        holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
        holder.findView(ViewIds.ll_guide).setOnTouchListener(null);
        holder.findView(ViewIds.tv_guide).clearAnimation();
        // Shown only while the slide guide flag is false, and only on the row bound at adapter
        // position 0.
        if (!manager.getPlanSlideMenuGuide() && holder.getAdapterPosition() == 0) {//滑动菜单指引
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_guide, "<<< 向左滑动呼出菜单");
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch marks the guide as seen, and the hint is hidden 500 ms later as
                    // INVISIBLE, so it keeps its space. Returning false lets the touch continue to
                    // other handlers.
                    manager.setPlanSlideMenuGuide(true);
                    // The delayed hide is posted through MainThreadExecutor and looks the guide
                    // view up again from the holder.
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });
            // The hint slides 20 px left and back, 800 ms each way, repeating 1000 times in
            // reverse mode.
            Animation animation = new TranslateAnimation(0f, -20f, 0f, 0f);
            animation.setInterpolator(new LinearInterpolator());//不停顿
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(ViewIds.tv_guide).startAnimation(animation);
        }
        // The sort hint requires the slide guide to be seen already, so the two hints are never
        // shown together; it sits on position 1.
        if (manager.getPlanSlideMenuGuide() && holder.getAdapterPosition() == 1 && !manager.getPlanPressSortGuide()) {//长按拖动排序指引
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_guide, "长按↕上下拖动调整顺序");
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager.setPlanPressSortGuide(true);
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });
            // Here the hint moves vertically, between 10 px down and 10 px up.
            Animation animation = new TranslateAnimation(0f, 0f, 10f, -10f);
            animation.setInterpolator(new LinearInterpolator());//不停顿
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(ViewIds.tv_guide).startAnimation(animation);

        }
    }

    /**
     * Returns the parsed color, or black when Color.parseColor rejects the string with
     * IllegalArgumentException.
     */
    public int parseColorSafe(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }

    }

    public void setListener(PlanTemplateProvider2.PlanTemplateClickListener listener) {
        this.listener = listener;
    }


    /**
     * Each callback receives the adapter position read at tap time and the template from the
     * tapped view's tag.
     */
    public interface PlanTemplateClickListener {
        void onItemClick(int position, PlanTemplate planTemplate);

        void onDeleteClick(int position, PlanTemplate planTemplate);

        void onImportClick(int position, PlanTemplate planTemplate);

        void onEditClick(int position, PlanTemplate planTemplate);

        void onMoreClick(View anchorView, int position, PlanTemplate tpl);
    }
}
