/*
 * Binds an EventListHolder row to a DoorTimeLine pie view. The holder's segment list goes to the
 * view, and the view's slice-selection callback maps the chosen index back into that same list.
 * The selected TimeSegment is then passed on to the TimelineListener set on the provider.
 */
package app.provider;

import app.growth.model.EventListHolder;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.TimeSegment;
import com.mibenia.itime.view.timeline.DoorTimeLine;

import java.util.List;

public class DoorTimelineProvider extends BaseItemProvider {

    /**
     * Public, and also settable through setListener. It is read when a slice is selected, not at
     * bind time, so a listener set later still gets selections from rows already bound.
     */
    public TimelineListener listener;

    public DoorTimelineProvider() {
        super(Layouts.item_door_timeline_provider);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTimeline(holder, (EventListHolder) item);
    }

    public void bindTimeline(final RecyclerViewHolder holder, final EventListHolder bean) {
        DoorTimeLine mTimeLinePieView = holder.findView(ViewIds.circularTimeView);
        List<TimeSegment> timeSegments = bean.items;
        // A null list leaves the view as it was, including any segments and selection callback
        // from an earlier bind of this recycled holder.
        if (timeSegments != null) {
            mTimeLinePieView.setTimeSegments(timeSegments);
            mTimeLinePieView.setOnPiceSelectedListener(new DoorTimeLine.OnPiceSelectedListener() {

                @Override
                public void onSelected(int selectedIndex) {
                    if (listener != null) {
                        // Checked against bean.items, the same list handed to the view, so an
                        // index of -1 or one past the end is dropped silently.
                        if (selectedIndex >= 0 && bean.items.size() > selectedIndex) {
                            listener.onSegmentSelected((TimeSegment) bean.items.get(selectedIndex));
                        }


                    }
                }

            });
            mTimeLinePieView.invalidate();
        }

    }

    public interface TimelineListener {
        void onSegmentSelected(TimeSegment segment);
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }


}
