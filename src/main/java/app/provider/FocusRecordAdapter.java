package app.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

public class FocusRecordAdapter extends BaseItemProvider {
    private FocusRecordClickListener listener;
    /**
     * Set only by the constructor. It picks white or black for the type name when the type exists.
     */
    private boolean whiteText = false;

    public FocusRecordAdapter(int layoutId, boolean whiteText) {
        super(layoutId);
        this.whiteText = whiteText;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // Throws ClassCastException if the provider is given anything other than a FocusRecord.
        FocusRecord item1 = (FocusRecord) item;
        bindRecord(holder,item1);
    }

    public void bindRecord(RecyclerViewHolder holder, FocusRecord item) {
        long typeId = item.getTypeId();
        long todoId = item.getTodoId();
        long subTypeId = item.getSubTypeId();
        // Start and end are shown exactly as stored, joined by "~".
        holder.setText(R.id.tv_start, item.getStartTime() + "~" + item.getEndTime());
        TextView tv_tag = holder.findView(R.id.tag);
        TextView record_name = holder.findView(R.id.tv_type_name);
        View view = holder.findView(R.id.view_type_color);

        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
        String todoName = "";
        if(todoId!=0){
            RealTodo realTodo = RealTodoDbManager.getInstance().findRealTodoById(todoId);
            if(realTodo!=null)todoName = realTodo.getName();
        }
        if (recordType != null) {
            RecordSubType recordSubType = null;
            // A sub-type id of 0 means none, and the tag is hidden further down.
            if (subTypeId != 0) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(subTypeId);
            }

            record_name.setText(recordType.getTypeName());

            if (whiteText) {
                record_name.setTextColor(Color.WHITE);
            } else {
                record_name.setTextColor(Color.BLACK);
            }
            StringBuilder builder = new StringBuilder();
            if(!TextUtils.isEmpty(todoName)){
                builder.append(todoName);
            }
            if(!TextUtils.isEmpty(item.getFeeling())){
                if(!TextUtils.isEmpty(builder.toString()))builder.append("，");
                builder.append(item.getFeeling());
            }
            // The comment view is hidden rather than left alone when both parts are empty, so a
            // reused row never keeps text from an earlier record.
            if(!TextUtils.isEmpty(builder.toString())){
                holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_comment, builder.toString());
            }else{
                holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            }
            if (recordSubType != null) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText("•" + recordSubType.getTitle());
            } else {
                tv_tag.setVisibility(View.GONE);
            }
            view.setBackgroundColor(recordType.getTypeColor());
        } else {
            //类型已经被删除
            record_name.setText("该专注类型被删除");
            record_name.setTextColor(ThemeColors.DEFAULT_TYPE_COLOR);
            view.setBackgroundColor(ThemeColors.DEFAULT_TYPE_COLOR);


            // The comment and the tag are hidden explicitly because this holder may last have
            // shown a record that had them.
            holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_interval, "" + TimeFormatter.formatMinutesChinese(item.getIntervalMinites()));


        // The tag is replaced on every bind, so a click always reports the record bound most
        // recently.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener has supplied a listener.
                if (listener != null) {
                    listener.onRecordClick((FocusRecord) v.getTag());
                }
            }
        });
    }

    public void setListener(FocusRecordClickListener listener) {
        this.listener = listener;
    }

    public interface FocusRecordClickListener {
        void onRecordClick(FocusRecord record);
    }
}
