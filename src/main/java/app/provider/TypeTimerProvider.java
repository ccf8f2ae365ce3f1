/*
 * Binds a per-type timer setting to a row. The row shows a description of the timing mode, a title
 * built from the type and possibly its sub-type, and a dot in the type colour. Taps on the main
 * container pass the timer, read back from its tag, to the click listener if one is set.
 */
package app.provider;

import drawable.ShapeDrawableBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.Layouts;
import app.res.ViewIds;

public class TypeTimerProvider extends BaseItemProvider {

    /**
     * Receives container taps; taps are ignored while it is null.
     */
    private TypeTimerClickListener clickListener;
    private ShapeDrawableBuilder drawable;

    public TypeTimerProvider(){
        super(Layouts.item_type_timer_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        TypeTimer planTemplate = (TypeTimer)item;
        bindTypeTimer(holder,planTemplate);
    }

    public void bindTypeTimer(RecyclerViewHolder holder,TypeTimer typeTimer) {
        TextView title = holder.findView(ViewIds.title);
        TextView tvTimer = holder.findView(ViewIds.tv_timer);
        // Mode 1 shows the countdown length, 2 the tomato settings, and any other value count-up.
        // focusType 0 then appends a focus-mode suffix to whichever text was built.
        StringBuilder descp = new StringBuilder();
        switch (typeTimer.timingType){
            case 1:
                descp.append("倒计时：").append(TimeFormatter.formatMinutesChinese(typeTimer.countDownTime));
                break;
            case 2:
                // Session, short break and long break are formatted as minutes, while the
                // work-session value is appended as a raw number between them.
                descp.append("番茄钟：").append(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSession)).append("、")
                        .append(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSmallBreak)).append("、").append(typeTimer.tomatoWorkSession).append("、")
                        .append(TimeFormatter.formatMinutesChinese(typeTimer.tomatoBigBreak));
                break;
            default:
                descp.append("正计时");
                break;
        }
        if (typeTimer.focusType == 0){
            descp.append("(专注模式)");
        }
        tvTimer.setText(descp.toString());

        RecordType recordType = typeTimer.getRecordType();
        if (recordType != null) {
            RecordSubType recordSubType = RecordSubTypeDisplayUtil.activeForDisplay(typeTimer.getSubTimeId());
            // Only type 1 shows a sub-type: the active sub-type's title, or a deleted-sub-type
            // text when the lookup returns null. Other types show just the type name.
            if(typeTimer.type == 1) {
                if(recordSubType == null) {
                    title.setText(recordType.getTypeName() + "•子类型已被删除");
                } else {
                    title.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
                }
            } else {
                title.setText(recordType.getTypeName());
           }

            // A fresh dot drawable is built on each bind in the type colour; the field keeps only
            // the latest one.
            drawable = ShapeDrawableBuilder.builder().build("",recordType.getTypeColor());
            ((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(drawable);
        } else {
            // With no type, only the title text is set.
            title.setText("类型已被删除");
        }

        holder.findView(ViewIds.ll_main_container).setTag(typeTimer);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position comes from the holder at click time and the timer from the
                    // container's tag, so both match the current binding.
                    clickListener.onItemClick(holder.getAdapterPosition(), (TypeTimer)view.getTag());
                }
            }
        });
    }

    public void setClickListener(TypeTimerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TypeTimerClickListener{
        void onItemClick(int position, TypeTimer typeTimer);
    }
}
