/*
 * Binds one day's time segments into a double-circle timeline and forwards piece selections to a
 * host listener. bindItem casts the row data to DayListHolder, and bindTimeSegments gives the view
 * the segment list, installs a selection callback and redraws.
 */
package app.provider;

import app.growth.model.DayListHolder;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.DoubleCircleTimeLine;
import com.mibenia.itime.view.TimeSegment;

import java.util.List;

public class DoubleCircleTimeProvider extends BaseItemProvider {




    /**
     * Read only when a piece is tapped, so it may be set after binding; null means taps are
     * ignored.
     */
    public TimeSegmentListener listener;

    public DoubleCircleTimeProvider() {
        super(Layouts.item_double_circular_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        DayListHolder dayList = (DayListHolder) data;
        bindTimeSegments(holder,dayList);

    }


    public void bindTimeSegments(RecyclerViewHolder holder, DayListHolder dayList) {


        DoubleCircleTimeLine circleTimeView = holder.findView(ViewIds.circularTimeView);
        List timeSegments = dayList.items;
        // With null items nothing is set on the view; it is only invalidated.
        if (timeSegments != null) {
            circleTimeView.setTimeSegments(timeSegments);
            circleTimeView.setOnPiceSelectedListener(new DoubleCircleTimeLine.PieceSelectedListener() {
                @Override
                public void onPieceSelected(int i) {
                     if(listener!=null){
                         // Skips indexes outside the list as it stands at tap time, such as -1, or
                         // i = 3 when there are 3 items.
                         if(i>=0&&dayList.items.size()>i){
                             listener.onSegmentSelected((TimeSegment) dayList.items.get(i));
                         }
                    }
                }
            });
        }
        circleTimeView.invalidate();
    }

    public interface TimeSegmentListener{
         void onSegmentSelected(TimeSegment timeSegment);
    }
    public void setListener(TimeSegmentListener listener){
         this.listener=listener;
    }
}
