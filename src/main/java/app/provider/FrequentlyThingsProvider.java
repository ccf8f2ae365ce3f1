/*
 * Binds one frequently used timing preset to a list row. The row shows the type name joined with
 * an active sub-type title, the type colour strip, an optional growth multiplier, the timing mode
 * with its icon and parameters, and the focus marker. bindItem casts the adapter's item and passes
 * it to bindFrequentlyThings, which sets each view it shows in every branch so a recycled row does
 * not keep the previous item's state. Row and start-area taps go to the one listener set through
 * setActionListener. When the item's type no longer resolves, the row shows a deleted-type text
 * and the item's status becomes -1 in memory.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Locale;
import app.res.Layouts;
import app.res.ViewIds;
import app.res.DrawableIds;

public class FrequentlyThingsProvider extends BaseItemProvider {

    /**
     * Receives row and start-area taps; taps are ignored while it is null.
     */
    private FrequentlyThingsActionListener actionListener;

    public FrequentlyThingsProvider(){
        // The row layout id is handed to the base provider.
        super(Layouts.item_frequently_things);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        bindFrequentlyThings(holder,(FrequentlyThings)item);
    }

    public void bindFrequentlyThings(RecyclerViewHolder holder, FrequentlyThings frequentlyThings) {
        TextView tvTypeName = holder.findView(ViewIds.tv_type_name);
        TextView tvCommont = holder.findView(ViewIds.tv_comment);
        ImageView ivTimingType = holder.findView(ViewIds.iv_timing_type);
        TextView tvTimingType = holder.findView(ViewIds.tv_timing_type);
        ImageView ivFocus = holder.findView(ViewIds.iv_focus);
        TextView tvFocus = holder.findView(ViewIds.tv_focus);
        // An empty or null comment hides the comment line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(frequentlyThings.comment)){
            tvCommont.setVisibility(View.VISIBLE);
            tvCommont.setText(frequentlyThings.comment);
        }else {
            tvCommont.setVisibility(View.GONE);
        }
        View view = holder.findView(ViewIds.view_type_color);
        TextView tvGrowthMultiple = holder.findView(ViewIds.tv_growth_multiple);
        RecordType recordType = frequentlyThings.getRecordType();
        if (recordType != null) {
            // The sub-type is looked up by the item's sub id through the display helper. A null
            // result falls back to the bare type name; otherwise the name and sub-title are joined
            // with a middle dot.
            RecordSubType recordSubType = RecordSubTypeDisplayUtil.activeForDisplay(frequentlyThings.getSubTimeId());
            if(recordSubType == null) {
                tvTypeName.setText(recordType.getTypeName());
            } else {
                tvTypeName.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            }
            view.setBackgroundColor(recordType.getTypeColor());
        }else {
            tvTypeName.setText("时间类型被删除");
            // Only the in-memory item is marked with status -1 here; nothing in this method writes
            // it back.
            frequentlyThings.setStatus(-1);
            view.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
        }
        // Zero means no growth; any other value shows the multiplier.
        if(frequentlyThings.isGrowth == 0) {
            //是否要增长时间单位
            tvGrowthMultiple.setVisibility(View.GONE);
        } else {
            tvGrowthMultiple.setVisibility(View.VISIBLE);
            // growthMultiple is stored in tenths, so 15 renders as "1.5x" and 10 as "1.0x". The
            // default locale decides the decimal separator.
            tvGrowthMultiple.setText(String.format(Locale.getDefault(), "%.1fx", frequentlyThings.growthMultiple / 10f));
        }
        // Mode 0 is count-up and 1 is countdown, with its minutes formatted. Every other value
        // falls through to the tomato text, which shows its four raw numbers separated by slashes.
        if(frequentlyThings.timingType == 0) {
            ivTimingType.setImageResource(DrawableIds.action_white_clock);
            tvTimingType.setText("正计时");
        } else if (frequentlyThings.timingType == 1) {
            ivTimingType.setImageResource(DrawableIds.ic_timing_count_down);
            tvTimingType.setText(String.format("倒计时 %s", TimeFormatter.formatMinutesChinese(frequentlyThings.countDownTime)));
        } else {
            tvTimingType.setText(String.format("番茄钟 %s/%s/%s/%s",
                    frequentlyThings.tomatoSession, frequentlyThings.tomatoSmallBreak, frequentlyThings.tomatoWorkSession, frequentlyThings.tomatoBigBreak));
            ivTimingType.setImageResource(DrawableIds.ic_timing_tomato);
        }
        // focusType 0 shows both the focus icon and its label; any other value hides both.
        if (frequentlyThings.focusType == 0){
            ivFocus.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
        }else {
            ivFocus.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
        }
        // The item is stored as the view tag and read back in the click handlers, so a recycled
        // view reports the item it was most recently bound to.
        holder.itemView.setTag(frequentlyThings);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The position is read from the holder at click time, so it reflects where the
                    // row currently sits.
                    actionListener.onItemClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });
        // The start area carries its own tag and listener, separate from the whole-row click.
        holder.findView(ViewIds.cl_start).setTag(frequentlyThings);
        holder.findView(ViewIds.cl_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStartClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });
    }

    public void setActionListener(FrequentlyThingsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks a host implements to react to a tap on the row or on its start area.
     */
    public interface FrequentlyThingsActionListener {
        void onItemClick(int position,FrequentlyThings frequentlyThings);
        void onStartClick(int position,FrequentlyThings frequentlyThings);
    }
}
