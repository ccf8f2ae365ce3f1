/*
 * Binds a RecordSubType into an editable list row with a title, a color dot and four actions. The
 * actions are a row tap, edit, complete and delete, and each forwards the adapter position and the
 * tagged record to an OnItemActionListener. Two one-time hints are reset on every bind and then
 * may be shown. A swipe-left hint appears at position 2 until touched. A drag-to-sort hint appears
 * at position 3, but only after the swipe hint's flag is set and while the sort flag is still
 * false. Each hint saves its flag on first touch and hides itself 500 ms later.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.MainThreadExecutor;

import drawable.ShapeDrawableBuilder;

public class RecordSubTypeEditProvider extends BaseItemProvider {

    /**
     * Overwritten on every bind and only used within that bind, so the last bound row's drawable
     * is the one left in the field.
     */
    private ShapeDrawableBuilder dotDrawable;
    private Context context;

    /**
     * One callback per action; each one is given the adapter position at tap time and the record
     * tagged on the tapped view.
     */
    public interface OnItemActionListener {

        void onItemClick(int position, RecordSubType recordSubType);
        void onEditClick(int position, RecordSubType recordSubType);

        void onCompleteClick(int position, RecordSubType recordSubType);
        void onDeleteClick(int position, RecordSubType recordSubType);
    }

    /**
     * Null until set; every handler checks it at tap time, so taps do nothing without a listener.
     */
    private OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the row layout to the base provider and keeps the context for PreferenceManager.
     */
    public RecordSubTypeEditProvider(Context context) {
        super(Layouts.item_recordtype_edit_provider);
        this.context = context;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object obj) {
        // The cast throws ClassCastException for any item that is not a RecordSubType.
        RecordSubType recordSubtype = (RecordSubType) obj;
        bindRecordSubType(holder, recordSubtype);
    }

    public void bindRecordSubType(final RecyclerViewHolder holder, RecordSubType recordSubType) {

        TextView tvTitle = holder.findView(ViewIds.title);
        tvTitle.setText(recordSubType.getTitle());
        tvTitle.setTag(recordSubType);

        // The record's color string is parsed with Color.parseColor, which throws
        // IllegalArgumentException on text it cannot read.
        dotDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(recordSubType.getColor()));
        ((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(dotDrawable);

        // Each action view carries its own copy of the tag, so its handler reports the record this
        // row was last bound to.
        holder.findView(ViewIds.btn_delete).setTag(recordSubType);
        holder.findView(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(holder.getAdapterPosition(),(RecordSubType)view.getTag());
                }
            }
        });

        holder.findView(ViewIds.btn_edit).setTag(recordSubType);
        holder.findView(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditClick(holder.getAdapterPosition(),(RecordSubType)view.getTag());
                }
            }
        });
        holder.findView(ViewIds.ll_main_container).setTag(recordSubType);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(),(RecordSubType)view.getTag());
                }
            }
        });

        // Status 1 labels the complete button "激活"; any other status gets the layout's "归档" back.
        if(recordSubType.getStatus()==1){
            ((Button)holder.findView(ViewIds.btn_complite)).setText("激活");
        } else {
            ((Button)holder.findView(ViewIds.btn_complite)).setText("归档");
        }
        // The handler is the same for both labels; the listener decides what to do from the
        // record's status.
        holder.findView(ViewIds.btn_complite).setTag(recordSubType);
        holder.findView(ViewIds.btn_complite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCompleteClick(holder.getAdapterPosition(),(RecordSubType)view.getTag());
                }
            }
        });

        //左滑呼出菜单提示
        PreferenceManager manager = new PreferenceManager(context);
        // The guide is hidden and its animation cleared first, because a recycled holder may still
        // show a hint from another position.
        holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
        holder.findView(ViewIds.tv_guide).clearAnimation();
        // The swipe hint belongs only to adapter position 2, and only while its flag is false.
        if(!manager.getSlideMenuGuideRecordSubtype()&&holder.getAdapterPosition()==2){
            holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_guide, "<<< 向左滑动呼出菜单");

            // The flag is saved on the first touch, and the hint turns INVISIBLE 500 ms later.
            // Returning false lets the row still handle the touch.
            holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    manager.setSlideMenuGuideRecordSubtype(true);
                    MainThreadExecutor.postDelayed(new Runnable() {
                        public void run() {
                            holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);

                    return false;
                }
            });

            // Slides the hint 20 px to the left and back, 800 ms each way, repeating 1000 times.
            TranslateAnimation animation = new TranslateAnimation(0,-20,0,0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);//动画的反复次数
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(ViewIds.tv_guide).startAnimation(animation);

        }
        //列表拖动排序
        if(manager.getSlideMenuGuideRecordSubtype()&&holder.getAdapterPosition()==3){
            // The sort hint is chained after the swipe hint. It needs the swipe flag to be set and
            // its own flag to be unset, so the two hints never show at once.
            if(!manager.getPressSortGuideRecordSubtype()){
                holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_guide, "长按↕上下拖动调整顺序");

                holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        manager.setPressSortGuideRecordSubtype(true);
                        MainThreadExecutor.postDelayed(new Runnable() {
                            public void run() {
                                holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                        return false;
                    }
                });

                // Moves the hint from 10 px below to 10 px above its place and back, like the
                // swipe hint's timing.
                TranslateAnimation animation = new TranslateAnimation(0,0,10,-10);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(800);
                animation.setRepeatCount(1000);//动画的反复次数
                animation.setRepeatMode(Animation.REVERSE);
                holder.findView(ViewIds.tv_guide).startAnimation(animation);
            }
        }



    }
}
