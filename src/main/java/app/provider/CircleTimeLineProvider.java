package app.provider;

import app.growth.model.TodoListHolder;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.timeline.CircleTimeLine;

public class CircleTimeLineProvider extends BaseItemProvider {
    public interface TimeLineSegmentListener {
        void onSegmentSelected(int position);
    }

    public TimeLineSegmentListener listener;

    public CircleTimeLineProvider() {
        super(R.layout.item_circle_time_line_top);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindTimeLine(helper, (TodoListHolder) item);
    }

    public void bindTimeLine(RecyclerViewHolder helper, TodoListHolder listHolder) {
        //圆形时间线
        CircleTimeLine timeLine = helper.findView(R.id.timeline);
        timeLine.setOnPiceSelectedListener(new CircleTimeLine.OnPiceSelectedListener() {
            @Override
            public void onPiceSelected(int position) {
                // With no listener set, selections are dropped rather than failing.
                if (listener != null) {
                    listener.onSegmentSelected(position);
                }
            }
        });
        timeLine.setPices(listHolder.items);
        timeLine.invalidate();
    }

    public void setListener(TimeLineSegmentListener listener) {
        this.listener = listener;
    }
}
