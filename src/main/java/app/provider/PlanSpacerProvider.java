/*
 * Supplies the spacer row of the plan timeline: the layout alone provides the space, so binding
 * casts the item to PlanSpacerItem and sets nothing.
 */
package app.provider;

import app.growth.plan.PlanSpacerItem;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class PlanSpacerProvider extends BaseItemProvider {
    public PlanSpacerProvider() {
        super(R.layout.list_item_plan_timeline_spacer);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindSpacer(helper, (PlanSpacerItem) item);
    }

    public void bindSpacer(RecyclerViewHolder helper, PlanSpacerItem item) {
    }
}
