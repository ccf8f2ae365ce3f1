/*
 * Binds a saved frequent-activity entry: its comment, a title built from its record type and an
 * optional active subtype, the type's color swatch, and a growth multiplier badge. Taps report the
 * current adapter position and the bound FrequentlyThings to an optional listener.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;

import java.util.Locale;

public class ChooseFrequentlyThingsProvider extends BaseItemProvider {
    private OnFrequentThingsClickListener listener;

    public ChooseFrequentlyThingsProvider() {
        super(R.layout.item_choose_frequently_things_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        bindFrequentThings(holder, (FrequentlyThings) model);
    }

    public void bindFrequentThings(RecyclerViewHolder holder, FrequentlyThings table) {
        TextView txtRemark = holder.findView(R.id.tv_comment);
        TextView txtTitle = holder.findView(R.id.tv_type_name);

        // An empty comment collapses the row with GONE, so it takes no space.
        if (!TextUtils.isEmpty(table.comment)) {
            txtRemark.setVisibility(View.VISIBLE);
            txtRemark.setText(table.comment);
        } else {
            txtRemark.setVisibility(View.GONE);
        }
        View colorView = holder.findView(R.id.view_type_color);
        TextView tvGrowthMultiple = holder.findView(R.id.tv_growth_multiple);

        RecordType recordType =  table.getRecordType();
        if (recordType != null) {
            // If no displayable subtype is found for the sub-type id, only the type name is shown;
            // otherwise the type and subtype are joined with a bullet.
            RecordSubType foundRecordSubType = RecordSubTypeDisplayUtil.activeForDisplay(table.getSubTimeId());
            if (foundRecordSubType == null) {
                txtTitle.setText(recordType.getTypeName());
            } else {
                txtTitle.setText(recordType.getTypeName() + "•" + foundRecordSubType.getTitle());
            }
            colorView.setBackgroundColor(recordType.getTypeColor());
        } else {
            txtTitle.setText("时间类型被删除");
            // A missing record type also sets status -1 on the bound entry, which changes the
            // model object itself and not just what is displayed.
            table.setStatus(-1);
            colorView.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
        }

        if (table.isGrowth == 0) {
            tvGrowthMultiple.setVisibility(View.GONE);
        } else {
            tvGrowthMultiple.setVisibility(View.VISIBLE);
            // growthMultiple is stored in tenths, so 15 shows as 1.5x. An isGrowth value of 0
            // hides the badge instead.
            tvGrowthMultiple.setText(String.format(Locale.getDefault(), "%.1fx", table.growthMultiple / 10.0f));
        }

        holder.itemView.setTag(table);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, so it reflects any moves made
                    // after binding.
                    listener.onItemClick(holder.getAdapterPosition(), (FrequentlyThings) v.getTag());
                }
            }
        });
    }

    public void setListener(OnFrequentThingsClickListener listener) {
        this.listener = listener;
    }

    public interface OnFrequentThingsClickListener {
        void onItemClick(int position, FrequentlyThings table);
    }

}
