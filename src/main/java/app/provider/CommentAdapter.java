/*
 * Shows each comment string in a row and passes that string to the current listener when the row
 * is tapped.
 */
package app.provider;

import android.view.View;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;

/**
 * 记录备注Adapter
 */
public class CommentAdapter extends BaseItemProvider {


    private CommentClickListener listener;

    public CommentAdapter() {
        super(Layouts.list_item_comment);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindComment(viewHolder, (String) o);
    }

    public void bindComment(RecyclerViewHolder viewHolder, String item) {

        viewHolder.setText(ViewIds.tv_comment, item);

        // The string is kept as the view's tag, so the click handler reads it back from the
        // clicked view.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so one set later through setListener still
                // gets taps. With none set, taps do nothing.
                if (listener != null) {
                    listener.onCommentClick((String) v.getTag());
                }
            }
        });
    }

    public interface CommentClickListener {

        void onCommentClick(String comment);
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }
}
