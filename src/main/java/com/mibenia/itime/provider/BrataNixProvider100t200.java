/*
 * Binds a BrataNix card into the item_bratanix_provider_100_200 row, which has two title views.
 * Title length picks one of them at bind time and again inside the 200 ms delayed runnable, so the
 * view made visible is the same one that fades in. The day count, colour bar and sort hint take
 * the same path as in the other BrataNix providers, driven by the next reminder date and the
 * PressSortGuide preference.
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

public class BrataNixProvider100t200 extends BaseItemProvider {

    private Context context;

    private BrataNix100t200Listener clickListener;

    public BrataNixProvider100t200(Context context){
        super(Layouts.item_bratanix_provider_100_200);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindItem(holder,(BrataNix)data);
    }

    /**
     * Same layout logic as BrataNixProvider0t100, but with two title views chosen by title length.
     */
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
        // Both titles start at alpha 0, and only the chosen one is faded in later.
        holder.findView(ViewIds.title).setAlpha(0);
        holder.findView(ViewIds.title2).setAlpha(0);
        // Titles under 7 characters go to title2 and longer ones to title: a 4-character title
        // uses title2, a 7-character one uses title. title must not be null.
        if(brataNix.title.length() < 7) {
            holder.setText(ViewIds.title2, brataNix.title);
            holder.findView(ViewIds.title2).setVisibility(View.VISIBLE);
            holder.findView(ViewIds.title).setVisibility(View.INVISIBLE);
        }else{
            holder.setText(ViewIds.title, brataNix.title);
            holder.findView(ViewIds.title2).setVisibility(View.INVISIBLE);
            holder.findView(ViewIds.title).setVisibility(View.VISIBLE);
        }
        Date nextDate = DateTextUtils.computeNextRemindDate(brataNix.cardType == 0, DateUtils.toDate(brataNix.targetDate), brataNix.repeatType);
        long millis = DateTextUtils.millisFromNow(nextDate);
        int days = DateTextUtils.millisToDays(millis);
        // Negative counts show tv_plus with the absolute value, so days -12 displays 12 with the
        // marker. Zero and positive counts hide it.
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
        // An empty bgColor leaves the colour view's background as it was.
        if(!TextUtils.isEmpty(brataNix.bgColor)) {
            holder.findView(ViewIds.view_color).setBackgroundColor(Color.parseColor(brataNix.bgColor));
        }
        // Waits 200 ms so ll_day has been laid out and reports a non-zero width for the bar
        // animation.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtils.animateWidth(context,holder.findView(ViewIds.ll_day).getWidth(),holder.findView(ViewIds.view_color));
                // Must repeat the length test used above so the fade reaches the view that was
                // made visible.
                if(brataNix.title.length() < 7) {
                    ViewAnimUtils.fadeIn(context, holder.findView(ViewIds.title2));
                }else{
                    ViewAnimUtils.fadeIn(context, holder.findView(ViewIds.title));
                }
            }
        },200);

        PreferenceManager pm = new PreferenceManager(context);
        // Once the preference is set, none of the guide views are touched here.
        if(!pm.getPressSortGuide()){
            if(holder.getAdapterPosition() == 1){
                holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_guide,"长按↕上下拖动可以调整顺序");
                // Any touch marks the guide as seen and hides it 500 ms later. Returning false
                // lets the touch pass on to normal handling.
                holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pm.setPressSortGuide(true);
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                            }
                        },500);
                        return false;
                    }
                });
                // Bounces the hint from 10 px down to 10 px up, 800 ms per pass, reversing, for
                // 1000 repeats.
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, 10f, -10f);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(800);
                anim.setRepeatCount(1000);
                anim.setRepeatMode(Animation.REVERSE);
                holder.findView(ViewIds.tv_guide).startAnimation(anim);
            }else{
                // While the preference is unset, rows other than position 1 hide the guide.
                holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
            }
        }
    }

    public void setClickListener(BrataNix100t200Listener clickListener) {
        this.clickListener = clickListener;
    }

    public interface BrataNix100t200Listener{
        void onItemClick(int position, BrataNix data);
    }
}
