/*
 * Shows each RecordType as a fixed-size tile with its name, total time and a progress view in the
 * type's color. Taps send the adapter position and the type to the listener. A null type gets only
 * a deleted-type title.
 */
package app.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

public class QuickTimerAdapter extends BaseItemProvider {

    private TimerClickListener listener;

    public QuickTimerAdapter() {
        super(Layouts.item_quick_timer_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindTimer(viewHolder, (RecordType) o);
    }

    public void bindTimer(RecyclerViewHolder viewHolder, RecordType recordType) {
        if (recordType != null) {
            viewHolder.setText(ViewIds.tv_title, recordType.getTypeName());
            String total = TimeFormatter.formatMinutesChinese(recordType.totalMinites);
            // TextUtils.isEmpty covers both null and empty text, so the tile shows a zero-minute
            // label instead of blank text.
            if (TextUtils.isEmpty(total)) total = "0分钟";
            viewHolder.setText(ViewIds.tv_value, "" + total);

            final View view_progress = viewHolder.findView(ViewIds.view_progress);
            final ConstraintLayout rootLayout = viewHolder.findView(ViewIds.root_layout);
            final View viewProgressBg = viewHolder.findView(ViewIds.view_progress_bg);
            Context context = viewHolder.getRootView().getContext();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Three tiles fit across the screen, less 18dp each. For example, a 1080px screen at
            // density 3 gives 360 − 54 = 306px.
            int itemWidth = screenWidth / 3 - DensityUtils.dpToPx(context, 18);
            int itemWidth2 = DensityUtils.dpToPx(context, 160);
            int itemHeight = DensityUtils.dpToPx(context, 70);

            // New params are set on the root on every bind, fixing each tile at that width and
            // 70dp high.
            rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth, itemHeight));
            viewProgressBg.setBackgroundColor(recordType.getTypeColor());
            view_progress.setBackgroundColor(recordType.getTypeColor());
            // The progress view gets the full tile size, so it covers the whole tile in the type
            // color.
            view_progress.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth, itemHeight));
            view_progress.setVisibility(View.VISIBLE);
            // Newly created ConstraintLayout params carry no constraints. The set is cloned from
            // the root, the progress view's bottom is attached to the parent's bottom, and the
            // result is applied back.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.connect(view_progress.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.applyTo(rootLayout);

            // The type is kept as the tag so the handler reads it back from the clicked view.
            viewHolder.itemView.setTag(recordType);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time. RecyclerView returns NO_POSITION
                        // for it while an update is still pending.
                        listener.onTimerClick(viewHolder.getAdapterPosition(), (RecordType) v.getTag());
                    }
                }
            });
        } else {
            // Only the title is set for a missing type.
            viewHolder.setText(ViewIds.tv_title, "该类型已被删除");
        }
    }

    public interface TimerClickListener {

        void onTimerClick(int position, RecordType recordType);
    }

    public void setListener(TimerClickListener listener) {
        this.listener = listener;
    }
}
