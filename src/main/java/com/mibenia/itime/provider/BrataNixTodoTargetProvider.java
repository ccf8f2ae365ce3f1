/*
 * Binds a BrataNix record into a card that uses either an image or a solid color as background,
 * with the title and a day count. When bgType is 1, bgContent is loaded with Glide and grey
 * shadows are added to the three texts; otherwise the image is hidden, bgColor is applied if
 * present, and the shadows are cleared. The day count comes from DateTextUtils in the same way as
 * the list row, but is written as text with a "+" suffix or "今". Taps on the card container go to
 * an optional OnItemClickListener with the tapped record.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.utils.DateTextUtils;

import com.mibenia.itime.utils.DateUtils;

public class BrataNixTodoTargetProvider extends BaseItemProvider {
    private Context context;
    public BrataNixTodoTargetProvider(Context context) {
        super(Layouts.item_bratanix_todo_target_provider);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object obj) {
        // The cast throws ClassCastException for any item that is not a BrataNix.
        BrataNix bratanix = (BrataNix)obj;
        bindBrataNix(holder,bratanix);
    }

    public void bindBrataNix(RecyclerViewHolder holder, BrataNix bratanix) {
        TextView mTvDay = holder.findView(ViewIds.tv_day);
        TextView mTvDayTip = holder.findView(ViewIds.tv_day_tip);
        TextView mTvTitle = holder.findView(ViewIds.title);
        ImageView mIvBg = holder.findView(ViewIds.iv_bg);
        // Both branches set all three shadows, so a recycled card never keeps shadows from its
        // previous binding.
        if (bratanix.bgType ==1) {
            Glide.with(context).load(bratanix.bgContent).centerCrop().into(mIvBg);
            mIvBg.setVisibility(View.VISIBLE);
            // The shadow has a 3 px radius, is offset 1 px right and down, and is an opaque light
            // grey.
            mTvDay.setShadowLayer(3.F, 1.0F, 1.0F, 0xFFBEBEBE);
            mTvTitle.setShadowLayer(3.F, 1.0F, 1.0F, 0xFFBEBEBE);
            mTvDayTip.setShadowLayer(3.F, 1.0F, 1.0F, 0xFFBEBEBE);
        }else{
            mIvBg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bratanix.bgColor)) {
                holder.findView(ViewIds.ll_main_container).setBackgroundColor(Color.parseColor(bratanix.bgColor));
            }
            // A zero radius with a fully transparent color removes the shadow set by the image
            // branch.
            mTvDay.setShadowLayer(0.F, 0.0F, 0.0F, 0x00FFFFFF);
            mTvTitle.setShadowLayer(0.F, 0.0F, 0.0F, 0x00FFFFFF);
            mTvDayTip.setShadowLayer(0.F, 0.0F, 0.0F, 0x00FFFFFF);
        }
        mTvTitle.setText(bratanix.title);

        // The cardType being 0 becomes the first flag of computeNextRemindDate.
        boolean isOneTime = bratanix.cardType == 0;
        java.util.Date remind = DateTextUtils.computeNextRemindDate(isOneTime, DateUtils.convert(bratanix.targetDate), bratanix.repeatType);
        // For example, -5 shows "5+", 7 shows "7", and 0 shows "今".
        int days = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(remind));
        if (days < 0) {
            mTvDay.setText(-days + "+");
        } else if (days > 0) {
            mTvDay.setText(days+"");
        } else {
            mTvDay.setText("今");
        }

        // The handler reads the record from the tag, so it reports the record last bound to this
        // container.
        holder.findView(ViewIds.ll_main_container).setTag(bratanix);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), (BrataNix) view.getTag());
                }
            }
        });
    }

    /**
     * The field is read at tap time; the null check makes taps do nothing until a listener is set.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BrataNix bratanix);
    }
}
