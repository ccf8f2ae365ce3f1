/*
 * Binds a RecordType into a row with its name, an optional accumulated duration, a round coloured
 * background, and three tap targets: the row itself, an add button and a clock button. Each tap
 * sends the adapter position and the RecordType to a single SubTypeActionListener. The RecordType
 * is read back from the tapped view's tag, so a recycled row reports the type it currently shows.
 */
package app.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;
import drawable.ShapeDrawableBuilder;

public class TimeSubTypeProvider extends BaseItemProvider {
    private SubTypeActionListener listener;
    /**
     * Rebuilt on every bind, so it holds only the drawable made for the row bound last.
     */
    private ShapeDrawableBuilder background;

    public TimeSubTypeProvider(){
        super(R.layout.item_time_subtype);
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object subType) {
        bindRecordType(holder, (RecordType) subType);
    }

    public void bindRecordType(final RecyclerViewHolder holder, RecordType recordType) {
        // The duration is appended in brackets only when it is non-zero; a zero total shows the
        // bare name.
        if(recordType.totalMinites!=0) {
            holder.setText(R.id.tv_name, recordType.getTypeName() + "(" + TimeFormatter.formatMinutesChinese(recordType.totalMinites) + ")");
        }else{
            holder.setText(R.id.tv_name, recordType.getTypeName());
        }
        // A new drawable is built on every bind from the type's integer colour.
        background = ShapeDrawableBuilder.builder().build("",recordType.getTypeColor());
        ImageView iv_bg = holder.findView(R.id.iv_bg);
        iv_bg.setBackground(background);
        final ImageView actionAdd = holder.findView(R.id.action_add);
        // Both action icons get the same fixed grey tint whatever the type's colour.
        actionAdd.setColorFilter(Color.parseColor("#9E9E9E"));
        actionAdd.setTag(recordType);
        actionAdd.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAddClick(holder.getAdapterPosition(),(RecordType) v.getTag());
                }
            }
        });
        final ImageView actionClock = holder.findView(R.id.action_clock);
        actionClock.setColorFilter(Color.parseColor("#9E9E9E"));
        actionClock.setTag(recordType);
        actionClock.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClockClick(holder.getAdapterPosition(),(RecordType) v.getTag());
                }
            }
        });
        holder.getRootView().setTag(recordType);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // All three handlers skip the call while no listener is set, and
                    // getAdapterPosition may return -1 if the row has been removed.
                    listener.onRowClick(holder.getAdapterPosition(),(RecordType) v.getTag());
                }
            }
        });
    }

    public interface SubTypeActionListener {
        void onRowClick(int position, RecordType type);

        void onClockClick(int position, RecordType type);

        void onAddClick(int position, RecordType type);
    }

    public void setActionListener(SubTypeActionListener listener) {
        this.listener = listener;
    }
}
