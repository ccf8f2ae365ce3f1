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

public class FocusRecordDetailAdapter extends BaseItemProvider {
    private FocusRecordDetailClickListener listener;
    /**
     * Fixed at construction. It chooses white or black for the type label.
     */
    private final boolean whiteText;

    public FocusRecordDetailAdapter(int layoutId, boolean whiteText) {
        super(layoutId);
        this.whiteText = whiteText;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        FocusRecord item1 = (FocusRecord) item;
        bindRecord(holder,item1);
    }

    public void bindRecord(RecyclerViewHolder holder, FocusRecord item) {
        holder.setText(R.id.tv_start, item.getStartTime() + "~" + item.getEndTime());
        TextView tv_tag = holder.findView(R.id.tag);
        TextView tv_record_type = holder.findView(R.id.tv_record_type);
        TextView tv_todo_name = holder.findView(R.id.tv_todo_name);
        View view = holder.findView(R.id.view_type_color);
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTypeId());
        RealTodo realTodo = RealTodoDbManager.getInstance().findRealTodoById(item.getTodoId());
        if(realTodo!=null){
            tv_todo_name.setText(realTodo.getName());
        }else{
            tv_todo_name.setText("该待办已被删除");
        }
        if (recordType != null) {
            RecordSubType recordSubType = null;
            if (item.getSubTypeId() != 0) {
                // Id 0 skips the lookup. An unknown id returns null, and only the type name is
                // shown.
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(item.getSubTypeId());
            }
            if (recordSubType != null) {
                // Type "Study" with sub-type "Math" gives "Study•Math".
                tv_record_type.setText(recordType.getTypeName()+"•"+recordSubType.getTitle());
            }else {
                tv_record_type.setText(recordType.getTypeName());
            }

            if (whiteText) {
                tv_record_type.setTextColor(Color.WHITE);
            } else {
                tv_record_type.setTextColor(Color.BLACK);
            }
            if(!TextUtils.isEmpty(item.getFeeling())){
                holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_comment, item.getFeeling());
            }else{
                holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            }

            // Made visible in both branches, so the label never stays hidden from an earlier bind.
            tv_record_type.setVisibility(View.VISIBLE);
            view.setBackgroundColor(recordType.getTypeColor());
        } else {
            //类型已经被删除
            tv_record_type.setVisibility(View.VISIBLE);
            tv_record_type.setText("该时间类型已被删除");
            tv_record_type.setTextColor(ThemeColors.DEFAULT_TYPE_COLOR);
            view.setBackgroundColor(ThemeColors.DEFAULT_TYPE_COLOR);


            // A deleted type hides the comment even when the record has a feeling.
            holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
        }

        if(realTodo!=null&&realTodo.targetAmountType == 3){
            //计次模式
            holder.setText(R.id.tv_interval, TimeFormatter.formatMinutesChinese(item.getIntervalMinites())+"("+item.getAmount()+realTodo.getTargetAmountText()+")");
        }else{
            holder.setText(R.id.tv_interval, "" + TimeFormatter.formatMinutesChinese(item.getIntervalMinites()));
        }



        holder.itemView.setTag(item);
        // The lambda reads the record from the tag at click time and does nothing while no
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecordClick((FocusRecord) v.getTag());
            }
        });
    }

    public void setListener(FocusRecordDetailClickListener listener) {
        this.listener = listener;
    }

    public interface FocusRecordDetailClickListener {
        void onRecordClick(FocusRecord record);
    }
}
