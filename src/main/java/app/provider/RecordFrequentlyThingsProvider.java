/*
 * Binds a frequently-used activity row: an optional comment, the type name with an active subtype
 * title after a dot, the type's color and, for growth items, a growth value and a multiplier. When
 * the item's record type is absent, the row shows a fixed label in the default color, and binding
 * sets the item's status to -1, which changes the model object itself. The growth value combines
 * the item's multiplier, the growth base from stored preferences and the growthBase field set by
 * the caller. Row clicks report the adapter position at click time and the tagged item.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.GrowthCalculator;
import com.mibenia.itime.utils.ThemeColors;

import java.util.Locale;
import app.res.Layouts;
import app.res.ViewIds;

public class RecordFrequentlyThingsProvider extends BaseItemProvider {

    private OnFrequentlyThingsClickListener listener;
    /**
     * Passed as the third argument to GrowthCalculator.calculateGrowth; stays 0 until
     * setGrowthBase is called.
     */
    private int growthBase;

    public RecordFrequentlyThingsProvider() {
        super(Layouts.item_record_frequently_things_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindFrequentlyThings(holder, (FrequentlyThings) item);
    }

    public void bindFrequentlyThings(final RecyclerViewHolder holder, FrequentlyThings frequentlyThings) {
        TextView tv_comment = holder.findView(ViewIds.tv_comment);
        TextView tv_type_name = holder.findView(ViewIds.tv_type_name);
        // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the
        // comment view.
        if (!TextUtils.isEmpty(frequentlyThings.comment)) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(frequentlyThings.comment);
        } else {
            tv_comment.setVisibility(View.GONE);
        }
        View view_type_color = holder.findView(ViewIds.view_type_color);
        TextView tv_growth_value = holder.findView(ViewIds.tv_growth_value);
        TextView tv_growth_multiple = holder.findView(ViewIds.tv_growth_multiple);
        View wv_growth = holder.findView(ViewIds.ll_growth);

        RecordType recordType = frequentlyThings.getRecordType();
        if (recordType != null) {
            // A subtype is shown only when the display utility returns one for the item's sub id;
            // null keeps the bare type name.
            RecordSubType recordSubType = RecordSubTypeDisplayUtil.activeForDisplay(frequentlyThings.getSubTimeId());
            if (recordSubType == null) {
                tv_type_name.setText(recordType.getTypeName());
            } else {
                tv_type_name.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());

            }
            view_type_color.setBackgroundColor(recordType.getTypeColor());

        } else {
            tv_type_name.setText("时间类型被删除");
            // Binding writes -1 into the model's status, so code that reads the list after display
            // sees the deleted-type mark.
            frequentlyThings.setStatus(-1);
            view_type_color.setBackgroundColor(ThemeColors.defaultColor);
        }
        if (frequentlyThings.isGrowth == 0) {
            // The growth block is hidden whenever isGrowth is 0; any other value shows it.
            wv_growth.setVisibility(View.GONE);
        } else {
            wv_growth.setVisibility(View.VISIBLE);
            // A PreferenceManager is created from the row's context on each bind to read the
            // stored growth base.
            tv_growth_value.setText(String.format(Locale.getDefault(), "%s", GrowthCalculator.calculateGrowth(frequentlyThings.growthMultiple, new PreferenceManager(holder.getRootView().getContext()).getGrowthBase(), growthBase)));
            // growthMultiple is kept in tenths, so 15 shows as 1.5x; the decimal separator follows
            // the default locale.
            tv_growth_multiple.setText(String.format(Locale.getDefault(), "%.1fx", (float) frequentlyThings.growthMultiple / 10));
        }

        holder.itemView.setTag(frequentlyThings);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrequentlyThingsClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });
    }

    public void setGrowthBase(int growthBase) {
        this.growthBase = growthBase;
    }

    public void setOnItemClickListener(OnFrequentlyThingsClickListener listener) {
        this.listener = listener;
    }

    public interface OnFrequentlyThingsClickListener {
        void onFrequentlyThingsClick(int position, FrequentlyThings record);
    }
}
