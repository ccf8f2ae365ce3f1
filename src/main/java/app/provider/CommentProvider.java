/*
 * Binds a plain String as a comment row: the text fills the comment view, and a tap on the whole
 * row passes the same string to the listener. Until setListener is called that listener is null,
 * and taps are ignored.
 */
package app.provider;

import android.view.View;

import app.res.ViewIds;
import app.res.Layouts;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class CommentProvider extends BaseItemProvider {
    private CommentClickListener listener;
    public CommentProvider(){
        super(Layouts.list_item_comment_think);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // Items routed here must be Strings, or this cast fails.
        String comment= (String) item;
        bindComment(holder,comment);
    }

    public void bindComment(RecyclerViewHolder holder, String comment) {
        holder.setText(ViewIds.tv_comment,comment);
        // Reading the tag inside onClick returns the string most recently bound to this reused
        // row.
        holder.itemView.setTag(comment);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onCommentClick((String) v.getTag());
                }
            }
        });
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public interface CommentClickListener{
        void onCommentClick(String comment);
    }
}
