/*
 * Fills a frequently-used-activity row from a FrequentlyThings record: type name and color,
 * optional comment, growth multiplier badge, timing mode and focus indicator. It also wires row
 * taps and start-button taps to a FrequentlyThingsListener. Each visibility is set in both
 * branches, so a recycled view keeps nothing from the record it showed before. Click handlers read
 * the record back from the view tag instead of from the bound parameter.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;
import app.res.DrawableIds;

import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Locale;

public class FrequentlyThingsProvider5 extends BaseItemProvider {
    /**
     * Optional; both click handlers check it for null at tap time.
     */
    private FrequentlyThingsListener listener;

    public FrequentlyThingsProvider5() {
        super(Layouts.item_frequently_things);
    }

    public void setListener(FrequentlyThingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindFrequentlyThings(holder, (FrequentlyThings) item);
    }

    public void bindFrequentlyThings(final RecyclerViewHolder holder, FrequentlyThings bean) {
        ImageView ivStart = holder.findView(ViewIds.iv_start);
        TextView tvTypeName = holder.findView(ViewIds.tv_type_name);
        TextView tvComment = holder.findView(ViewIds.tv_comment);
        ImageView ivTimingType = holder.findView(ViewIds.iv_timing_type);
        TextView tvTimingType = holder.findView(ViewIds.tv_timing_type);
        ImageView ivFocus = holder.findView(ViewIds.iv_focus);
        TextView tvFocus = holder.findView(ViewIds.tv_focus);
        ivStart.setImageResource(DrawableIds.icon_play);
        if(!TextUtils.isEmpty(bean.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(bean.comment);
        }else{
            tvComment.setVisibility(View.GONE);
        }
        final View viewColorType = holder.findView(ViewIds.view_type_color);
        final TextView tvGrowthMultiple = holder.findView(ViewIds.tv_growth_multiple);
        RecordType typeItem = bean.getRecordType();
        if (typeItem != null) {
            // The sub-type title is appended after a bullet only when activeForDisplay returns a
            // sub-type for this id; otherwise only the type name shows.
            RecordSubType subTimeItem = RecordSubTypeDisplayUtil.activeForDisplay(bean.getSubTimeId());
            if(subTimeItem == null) {
                tvTypeName.setText(typeItem.getTypeName());
            }else {
                tvTypeName.setText(typeItem.getTypeName() + "•" + subTimeItem.getTitle());
            }
            viewColorType.setBackgroundColor(typeItem.getTypeColor());
        } else {
            tvTypeName.setText("时间类型被删除");
            bean.setStatus(-1);
            viewColorType.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
        }
        //生长倍率
        if(bean.isGrowth == 0){
            tvGrowthMultiple.setVisibility(View.GONE);
        }else{
            tvGrowthMultiple.setVisibility(View.VISIBLE);
            // growthMultiple is stored in tenths: 15 shows "1.5x" and 10 shows "1.0x".
            // Locale.getDefault can turn the decimal point into a comma, e.g. "1,5x".
            tvGrowthMultiple.setText(String.format(Locale.getDefault(),"%.1fx",bean.growthMultiple / 10F));
        }
        //计时类型
        if(bean.timingType == 0){//正计时
            ivTimingType.setImageResource(DrawableIds.action_white_clock);
            tvTimingType.setText("正计时");
        }else if(bean.timingType == 1){//倒计时
            ivTimingType.setImageResource(DrawableIds.ic_timing_count_down);
            // countDownTime goes through formatMinutesChinese, so it is treated as a count of
            // minutes.
            tvTimingType.setText(String.format("倒计时 %s", TimeFormatter.formatMinutesChinese(bean.countDownTime)));
        }else {
            tvTimingType.setText(String.format("番茄钟 %s/%s/%s/%s",bean.tomatoSession,bean.tomatoSmallBreak,bean.tomatoWorkSession,bean.tomatoBigBreak));
            ivTimingType.setImageResource(DrawableIds.ic_timing_tomato);
        }
        //专注计时
        if(bean.focusType == 0){
            ivFocus.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
        }else{
            ivFocus.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
        }

        // The tag is reset on every bind so the handler reports the record this recycled view
        // shows now.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION (-1)
                    // while the item is being removed.
                    listener.onItemClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });
        // The start area has its own tag and handler, so a tap there goes to onStartClick rather
        // than to the row's onItemClick.
        holder.findView(ViewIds.cl_start).setTag(bean);
        holder.findView(ViewIds.cl_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });

    }
    public interface FrequentlyThingsListener {
        void onItemClick(int position, FrequentlyThings bean);
        void onStartClick(int position, FrequentlyThings bean);
    }
}
