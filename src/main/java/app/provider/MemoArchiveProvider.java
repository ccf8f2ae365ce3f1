/*
 * Binds an action row for a MemoTodo with archive, delete and edit buttons. Each button forwards
 * to the MemoActionListener given at construction. The archive button's label and background
 * depend on whether the memo is active.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;
import app.res.DrawableIds;
import app.res.StringIds;

import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class MemoArchiveProvider extends BaseItemProvider {
    public static String FROM_ALL_TAG = "FROM_ALL";
    private final MemoActionListener listener;
    private final String source;
    /**
     * The listener is final and is called without a null check for archive and delete taps, so it
     * must be non-null.
     */
    public MemoArchiveProvider(MemoActionListener listener,String source) {
        super(Layouts.provider_delete_archive);
        this.listener = listener;
        this.source = source;

    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindMemoTodo(holder, (MemoTodo) item);
    }

    public void bindMemoTodo(final RecyclerViewHolder holder, MemoTodo bean) {
        Context context = holder.getRootView().getContext();
        TextView archiveBtn = holder.findView(ViewIds.archiveBtn);
        // A null memo, or any active value other than 1, shows the end label on the stick
        // background. Only active == 1 shows the activate string and background.
        if(bean == null || bean.getActive() !=1 ){
            archiveBtn.setText("结束");
            archiveBtn.setBackgroundResource(DrawableIds.btn_stick);
        }else{
            archiveBtn.setText(context.getString(StringIds.habit_active));
            archiveBtn.setBackgroundResource(DrawableIds.btn_activate);
        }

        // None of the handlers pass the memo or a position, so the listener must already know
        // which memo this row belongs to.
        archiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArchiveClick();
            }
        });
        holder.findView(ViewIds.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick();
            }
        });
        holder.findView(ViewIds.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onEditClick();
                }
            }
        });
    }

    public interface MemoActionListener {
        void onArchiveClick();

        void onDeleteClick();
        void onEditClick();
    }


}
