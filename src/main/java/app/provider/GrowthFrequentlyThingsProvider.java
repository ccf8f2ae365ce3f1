/*
 * Binds a FrequentlyThings shortcut into a growth list row. The row shows an optional comment and
 * the type name, with the active sub-type title appended when there is one. The type color goes on
 * the stripe and the timer icon. For growth items it also shows the multiplier and an estimate
 * derived from elapsedTime and the stored growth base. Taps on the whole row and on the
 * timer-start area go to the two FrequentlyThingsClickListener callbacks, with the holder's
 * current adapter position. The caller must set elapsedTime before binding, because each bind
 * reads it.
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
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Locale;

import com.mibenia.itime.utils.AppContext;
import app.res.Layouts;
import app.res.ViewIds;

public class GrowthFrequentlyThingsProvider extends BaseItemProvider {

    private FrequentlyThingsClickListener listener;
    /**
     * Caller-set input for the duration estimate; a value of zero or below hides the estimate.
     */
    public long elapsedTime;

    public GrowthFrequentlyThingsProvider() {
        super(Layouts.item_growth_frequently_things_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (FrequentlyThings) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final FrequentlyThings frequentlyThings) {
        TextView tvComment = holder.findView(ViewIds.tv_comment);
        TextView tvTypeName = holder.findView(ViewIds.tv_type_name);
        if (!TextUtils.isEmpty(frequentlyThings.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(frequentlyThings.comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }

        View colorView = holder.findView(ViewIds.view_type_color);
        TextView growthMultipleView = holder.findView(ViewIds.tv_growth_multiple);
        ImageView ivTimerStart = (ImageView) holder.itemView.findViewById(ViewIds.iv_timer_start);
        //时间类型
        RecordType recordType = frequentlyThings.getRecordType();
        if (recordType != null) {
            // The sub-type is resolved through RecordSubTypeDisplayUtil.activeForDisplay, and when
            // that returns null only the type name is shown.
            RecordSubType sub = RecordSubTypeDisplayUtil.activeForDisplay(frequentlyThings.getSubTimeId());
            if (sub == null) {
                tvTypeName.setText(recordType.getTypeName());
            } else {
                tvTypeName.setText(recordType.getTypeName() + "•" + sub.getTitle());
            }
            colorView.setBackgroundColor(recordType.getTypeColor());
            ivTimerStart.setColorFilter(recordType.getTypeColor());

        } else {
            // When the type is gone, the item is also marked with status -1 on the model object
            // itself, so binding changes the shared data and not just the view.
            tvTypeName.setText("时间类型被删除");
            frequentlyThings.setStatus(-1);
            colorView.setBackgroundColor(ThemeColors.EMPTY_TYPE_COLOR);
            ivTimerStart.clearColorFilter();
        }

        PreferenceManager manager = new PreferenceManager(AppContext.getContext());
        TextView intervalMinutes = holder.findView(ViewIds.tv_interval);
        // An isGrowth of 0 hides both the multiplier and the estimate; any other value shows the
        // multiplier.
        if (frequentlyThings.isGrowth == 0) {
            growthMultipleView.setVisibility(View.GONE);
            intervalMinutes.setVisibility(View.GONE);
        } else {
            growthMultipleView.setVisibility(View.VISIBLE);
            // growthMultiple is stored in tenths, so 15 displays as "1.5x".
            growthMultipleView.setText(String.format(Locale.getDefault(), "%.1fx", frequentlyThings.growthMultiple / 10f));
            if (elapsedTime > 0) {
                // Example: a growth base of 5 and growthMultiple 15 give 75, so elapsedTime 600
                // yields 600 * 1000 / 75 = 8000, which is handed to the Chinese minute formatter.
                // A product of zero hides the text instead of dividing by zero.
                int growthReference = manager.getGrowthBase() * frequentlyThings.growthMultiple;
                if (growthReference != 0) {
                    int totalSecond = (int) (elapsedTime * 1000 / growthReference);
                    intervalMinutes.setText("需" + TimeFormatter.formatMinutesChinese(totalSecond));
                    intervalMinutes.setVisibility(View.VISIBLE);
                } else {
                    intervalMinutes.setVisibility(View.GONE);
                }
            } else {
                intervalMinutes.setVisibility(View.GONE);
            }
        }


        // Both click targets carry the item in their tags and read it back when tapped.
        holder.itemView.setTag(frequentlyThings);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), (FrequentlyThings) view.getTag());
                }
            }
        });

        holder.findView(ViewIds.cl_timer_start).setTag(frequentlyThings);
        holder.findView(ViewIds.cl_timer_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTimerStartClick(holder.getAdapterPosition(), (FrequentlyThings) view.getTag());
                }
            }
        });

    }

    public void setListener(FrequentlyThingsClickListener listener) {
        this.listener = listener;
    }

    public interface FrequentlyThingsClickListener {
        void onTimerStartClick(int position, FrequentlyThings frequentlyThings);

        void onItemClick(int position, FrequentlyThings frequentlyThings);
    }
}
