/*
 * Binds a BrataNix card into the item_bratanix_provider_0_100 row, deriving the day count from the
 * next reminder date as BrataNixProvider does. A delayed runnable then reads the measured width of
 * ll_day to size the colour bar. The PressSortGuide preference is the shared state: each bind
 * reads it, and a touch on the hint at adapter position 1 writes it so later binds skip the hint.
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

import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ViewAnimUtils;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateUtils;

import java.util.Date;

/**
 * A BrataNix row whose colour bar grows to the width of the day box and whose title fades in. It
 * also shows a one-time hint about drag reordering.
 */
public class BrataNixProvider0t100 extends BaseItemProvider {

    private Context context;

    private BrataNix0t100Listener clickListener;

    public BrataNixProvider0t100(Context context){
        super(Layouts.item_bratanix_provider_0_100);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindItem(holder,(BrataNix)data);
    }

    public void bindItem(RecyclerViewHolder holder, BrataNix brataNix) {
        holder.findView(ViewIds.ll_main_container).setTag(brataNix);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(holder.getAdapterPosition(),(BrataNix) v.getTag());
                }
            }
        });
        holder.setText(ViewIds.title,brataNix.title);
        // Starts invisible so the delayed fadeIn below has something to reveal.
        holder.findView(ViewIds.title).setAlpha(0);
        Date nextDate = DateTextUtils.computeNextRemindDate(brataNix.cardType == 0, DateUtils.toDate(brataNix.targetDate), brataNix.repeatType);
        long millis = DateTextUtils.millisFromNow(nextDate);
        int days = DateTextUtils.millisToDays(millis);
        // Negative counts make tv_plus visible and show the absolute value, so days -4 shows 4
        // with the marker. Zero and positive counts hide it.
        if(days < 0){
            holder.findView(ViewIds.tv_plus).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_day,""+(-days));
        }else if(days > 0){
            holder.findView(ViewIds.tv_plus).setVisibility(View.GONE);
            holder.setText(ViewIds.tv_day,""+(days));
        }else{
            holder.setText(ViewIds.tv_day,"0");
            holder.findView(ViewIds.tv_plus).setVisibility(View.GONE);
        }
        // With an empty bgColor the colour view keeps whatever background it already has. A
        // non-empty value must parse with Color.parseColor.
        if(!TextUtils.isEmpty(brataNix.bgColor)) {
            holder.findView(ViewIds.view_color).setBackgroundColor(Color.parseColor(brataNix.bgColor));
        }
        // The 200 ms delay lets layout run first, since getWidth returns 0 on a view not yet laid
        // out.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtils.animateWidth(context,holder.findView(ViewIds.ll_day).getWidth(),holder.findView(ViewIds.view_color));
                ViewAnimUtils.fadeIn(context,holder.findView(ViewIds.title));
            }
        },200);

        // A new PreferenceManager is made per bind, and the flag it reads decides whether any
        // guide handling happens at all.
        PreferenceManager pm = new PreferenceManager(context);
        if(!pm.getPressSortGuide()){
            // Only the row at adapter position 1 carries the hint. While the flag is unset, other
            // rows hide it and stop its animation.
            if(holder.getAdapterPosition() == 1){
                holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_guide,"长按↕上下拖动可以调整顺序");
                holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch event, not just a tap, marks the guide as seen, and the hint
                        // hides 500 ms later.
                        pm.setPressSortGuide(true);
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                            }
                        },500);
                        // Returning false leaves the event unconsumed, so the touch goes on to the
                        // views' normal handling.
                        return false;
                    }
                });
                // Moves the text from 10 px below to 10 px above its place over 800 ms, reversing
                // each pass, for 1000 repeats.
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, 10f, -10f);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(800);
                anim.setRepeatCount(1000);
                anim.setRepeatMode(Animation.REVERSE);
                holder.findView(ViewIds.tv_guide).startAnimation(anim);
            }else{
                holder.findView(ViewIds.tv_guide).clearAnimation();
                holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
            }
        }
    }

    public void setClickListener(BrataNix0t100Listener clickListener) {
        this.clickListener = clickListener;
    }

    public interface BrataNix0t100Listener{
        void onItemClick(int position, BrataNix data);
    }
}
