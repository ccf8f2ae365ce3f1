/*
 * Binds a MemoListHolder row to a CircularTimeView and turns slice selections into TimeSegment
 * objects for the listener. bindItem casts the row and delegates to bindCircular. The segments and
 * the selection callback are installed only when the holder's item list is non-null, and the view
 * is redrawn in either case.
 */
package app.provider;

import app.growth.model.MemoListHolder;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.CircularTimeView;
import com.mibenia.itime.view.TimeSegment;

public class CircularTimeProvider extends BaseItemProvider {
    public interface CircularSegmentListener {
        void onSegmentClick(TimeSegment segment);
    }

    public CircularSegmentListener listener;

    public CircularTimeProvider() {
        super(R.layout.item_circular_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindCircular(helper, (MemoListHolder) item);
    }

    public void bindCircular(RecyclerViewHolder helper, final MemoListHolder listHolder) {
        // 圆形的时间表
        CircularTimeView circularTimeView = helper.findView(R.id.circularTimeView);
        if (listHolder.items != null) {
            circularTimeView.setTimeSegments(listHolder.items);
            circularTimeView.setOnPieceSelectedListener(new CircularTimeView.OnPieceSelectedListener() {
                @Override
                public void onPieceSelected(int position) {
                    // The bounds check drops positions outside the list, such as -1 or a position
                    // equal to the list size. The selected item is cast to TimeSegment, so the
                    // list must hold only TimeSegment objects.
                    if (listener != null && position >= 0 && listHolder.items.size() > position) {
                        listener.onSegmentClick((TimeSegment) listHolder.items.get(position));
                    }
                }
            });
        }
        circularTimeView.invalidate();
    }


    public void setListener(CircularSegmentListener listener) {
        this.listener = listener;
    }
}
