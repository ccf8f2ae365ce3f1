/*
 * Shows the empty state of the plan timeline and forwards taps on its add-plan text to the
 * listener. No field of the EmptyTimelineItem is read; binding only installs the click handler.
 * That handler reads the listener field at tap time, so a listener set after binding still
 * receives the tap.
 */
package app.provider;

import android.widget.TextView;

import app.growth.plan.EmptyTimelineItem;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class PlanEmptyProvider extends BaseItemProvider{

    public interface PlanEmptyClickListener {
        void onAddPlanClick();
    }
    private PlanEmptyClickListener listener;

    public PlanEmptyProvider() {
        super(R.layout.list_item_plan_timeline_empty);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindPlan(helper, (EmptyTimelineItem) item);
    }

    public void bindPlan(RecyclerViewHolder helper, EmptyTimelineItem item) {
        TextView tvAddPlan = helper.itemView.findViewById(R.id.tv_add_plan);
        tvAddPlan.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddPlanClick();
            }
        });
    }

    public void setListener(PlanEmptyClickListener listener) {
        this.listener = listener;
    }
}
