/*
 * Binds one BrataNix record into a list row. The row shows the title, a day count worked out from
 * the record's target date and repeat type, and a color bar. Two hundred milliseconds after
 * binding, the bar's width is animated and the title fades in. Taps on the row container go to an
 * optional OnItemClickListener with the holder's current adapter position and the record kept as
 * the view's tag. The row at adapter position 1 also shows a bouncing drag-to-reorder hint until
 * it is touched, which sets a PreferenceManager flag so later binds skip it.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ViewAnimUtils;

import com.mibenia.itime.utils.DateUtils;

//倒数日 和纪念日
public class BrataNixProvider300t1000 extends BaseItemProvider {


    /**
     * Callback for row taps; the position it receives is read when the tap happens, so it follows
     * moves made after binding.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,BrataNix bratanix);
    }

    /**
     * The field is read when the tap happens rather than at bind time, so rows bound before a
     * listener is set still report taps once one is set.
     */
    private BrataNixProvider300t1000.OnItemClickListener listener;

    public void setOnItemClickListener(BrataNixProvider300t1000.OnItemClickListener listener) {
        this.listener = listener;
    }

    private Context context;

    /**
     * Passes the row layout to the base provider and keeps the context for the preference store
     * and the view animations.
     */
    public BrataNixProvider300t1000(Context context) {
        super(Layouts.item_bratanix_provider_300_1000);
        this.context = context;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object obj) {        
        // The cast throws ClassCastException if a non-BrataNix item is routed to this provider.
        BrataNix bratanix = (BrataNix) obj;
        bindBrataNix(holder, bratanix);
    }

    public void bindBrataNix(final RecyclerViewHolder holder, BrataNix bratanix) {
        // The click handler reads the record back from the tag, so a recycled row reports
        // whichever record it was last bound to.
        holder.findView(ViewIds.ll_main_container).setTag(bratanix);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(),(BrataNix)view.getTag());
                }
            }
        });

        // The title starts fully transparent and only becomes visible through the delayed fade-in
        // below.
        holder.findView(ViewIds.title).setAlpha(0f);
        holder.setText(ViewIds.title, bratanix.title);
        // The record's cardType being 0 is passed as the first flag, alongside the converted
        // target date and the repeat type.
        java.util.Date remind = DateTextUtils.computeNextRemindDate(bratanix.cardType == 0, DateUtils.convert(bratanix.targetDate), bratanix.repeatType);
        // The sign of the day count picks the display. For example, -3 shows the plus marker with
        // "3", 4 shows "4" without it, and 0 shows "0".
        int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(remind));
        if (days < 0) {
            holder.findView(ViewIds.tv_plus).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_day, "" + (-days));
        } else if (days > 0) {
            holder.findView(ViewIds.tv_plus).setVisibility(View.GONE);
            holder.setText(ViewIds.tv_day, "" + days);
        } else {
            holder.setText(ViewIds.tv_day, "0");
            holder.findView(ViewIds.tv_plus).setVisibility(View.GONE);
        }
        // The bar is recolored only for a non-empty bgColor; Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        if (!TextUtils.isEmpty(bratanix.bgColor)) {
            holder.findView(ViewIds.view_color ).setBackgroundColor(Color.parseColor(bratanix.bgColor));
        }
        // The day box's width is read inside the delayed task rather than during binding, because
        // a view that has not been laid out yet reports width 0.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtils.animateWidth(context,holder.findView(ViewIds.ll_day).getWidth(),holder.findView(ViewIds.view_color ));
                ViewAnimUtils.fadeIn(context,holder.findView(ViewIds.title));
            }
        },200);

        //长按拖动提示
        PreferenceManager manager = new PreferenceManager(context);
        // The hint appears only in the row at adapter position 1, and only while the guide flag is
        // still false.
        if (!manager.getPressSortGuide() && holder.getAdapterPosition() == 1) {
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_guide, "长按↕上下拖动可以调整顺序");

            // The flag is saved on the first touch, and the hint is hidden 500 ms later as
            // INVISIBLE, so it keeps its space. Returning false leaves the touch unconsumed, so
            // the row still receives it.
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager.setPressSortGuide(true);
                    MainThreadExecutor.postDelayed(new Runnable() {
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });

            // Moves the hint from 10 px below to 10 px above its place over 800 ms, then back,
            // repeating 1000 times.
            TranslateAnimation animation = new TranslateAnimation(0,0,10,-10);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);//动画的反复次数
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(ViewIds.tv_guide).startAnimation(animation);

        } else {
            // A recycled holder may have shown the hint for another position, so both its
            // animation and its visibility are reset here.
            holder.findView(ViewIds.tv_guide).clearAnimation();
            holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
        }
    }
}
