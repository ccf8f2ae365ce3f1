package app.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ViewIds;
import app.res.Layouts;
import settings.AppSettings;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class RealTodoNormalProvider extends BaseItemProvider {
    private TodoClickListener listener;

    public RealTodoNormalProvider() {
        super(Layouts.item_real_todo_normal_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        RealTodo realTodo = (RealTodo) item;
        bindTodo(holder, realTodo);

    }

    public void bindTodo(RecyclerViewHolder holder, RealTodo todo) {
        TextView tv_todo_name = holder.findView(ViewIds.tv_todo_name);
        TextView tv_title = holder.findView(ViewIds.tv_title);
        tv_todo_name.setText(todo.getName());
        RecordType recordType = todo.getRecordType();

        if (recordType != null) {
            // A null subtype leaves the title as the type name alone; otherwise the two are joined
            // with a bullet.
            RecordSubType subType = RecordSubTypeDisplayUtil.activeForDisplay(todo.getSubTimeId());
            if (subType==null) {
                tv_title.setText(recordType.getTypeName());
            }else{
                tv_title.setText(recordType.getTypeName()+"•"+subType.getTitle());
            }
            ImageView bg_iv = holder.findView(ViewIds.bg_iv);
            ConstraintLayout root_layout = holder.findView(ViewIds.root_layout);
            // Each branch sets the background, the shadows and the image visibility explicitly,
            // because a recycled holder may still carry the other mode's styling.
            if (AppSettings.getInstance().isSolidColorMode()) {
                root_layout.setBackgroundColor(recordType.getTypeColor());
                // A shadow radius of 0 removes the shadow layer, undoing the shadow the image
                // branch sets.
                tv_todo_name.setShadowLayer(0, 0, 0, 0xffffff);
                tv_title.setShadowLayer(0, 0, 0, 0xffffff);
                bg_iv.setVisibility(View.GONE);
            } else {
                // An alpha of 0 makes the root transparent so the background image view shows
                // through behind the text.
                root_layout.setBackgroundColor(0x00ffffff);
                bg_iv.setVisibility(View.VISIBLE);
                String backImgUrl = todo.getBgImgUrl();
                Glide.with(holder.getRootView().getContext())
                        .load(backImgUrl)
                        .centerCrop()
                        .placeholder(bg_iv.getDrawable())
                        .dontAnimate()
                        .into(bg_iv);
                tv_todo_name.setShadowLayer(1, 1, 1, 0x99000000);
                tv_title.setShadowLayer(1, 1, 1, 0x99000000);
            }
        } else {
            // The title view and every view below are also reset in the other branch, so this
            // branch must undo any styling a recycled holder carries.
            holder.setText(ViewIds.tv_title,"时间类型被删除");
            holder.findView(ViewIds.root_layout).setBackgroundColor(0x00ffffff);
            holder.findView(ViewIds.bg_iv).setVisibility(View.GONE);
            tv_todo_name.setShadowLayer(0, 0, 0, 0xffffff);
            tv_title.setShadowLayer(0, 0, 0, 0xffffff);
            holder.findView(ViewIds.tv_accumulate).setVisibility(View.GONE);
            todo.setStatus(-1);
        }

        holder.itemView.setTag(todo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // getAdapterPosition is read at tap time, so it reflects moves since binding,
                    // and it is RecyclerView.NO_POSITION if the item has left the adapter.
                    listener.onItemClick(holder.getAdapterPosition(),(RealTodo) v.getTag());
                }
            }
        });
    }


    public void setListener(TodoClickListener listener) {
        this.listener = listener;
    }

    public interface TodoClickListener {
        void onItemClick(int position, RealTodo todo);
    }
}
