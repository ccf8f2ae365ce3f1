/*
 * Binds one shared row layout to two kinds of items: an IndexedLabel row shows only its label, and
 * a RewardRule row shows the reward name, its two rule texts and a status text. bindItem picks the
 * path by the item's runtime type, and each path sets its own click handling on the row's root
 * view. A tap is forwarded, with the row's position, to the listener set through the matching
 * setter. Listeners are read when the tap happens, so one set after rows are bound still takes
 * effect, and a null listener makes the tap do nothing.
 */
package binder;

import android.view.View;

import com.mibenia.itime.R;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.provider.RecyclerViewHolder;

import app.growth.model.IndexedLabel;
import app.provider.BaseItemProvider;

/**
 * A reward row: the reward rules of the reward tab (name, rule, progress and state), and the rule
 * kinds that the rule picker offers (IndexedLabel, the kind number and its wording).
 */
public class RewardRuleBinder extends BaseItemProvider {

    /**
     * Receives taps and long presses on reward rows; it may stay null.
     */
    private OnRewardClickListener onRewardClickListener;
    /**
     * Receives taps on label rows; it may stay null.
     */
    private OnItemClickListener onItemClickListener;

    public RewardRuleBinder() {
        // Both row kinds share this layout, so each bind path has to set all four text views
        // itself.
        super(R.layout.item_reward_rule);
    }

    public void setOnRewardClickListener(OnRewardClickListener listener) {
        this.onRewardClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // Any item that is not an IndexedLabel is cast to RewardRule, so the list must hold only
        // these two types or the cast throws ClassCastException.
        if (item instanceof IndexedLabel) {
            bindLabel(holder, (IndexedLabel) item);
        } else {
            bindReward(holder, (RewardRule) item);
        }
    }

    private void bindLabel(final RecyclerViewHolder holder, final IndexedLabel label) {
        holder.setText(R.id.tv_title, label.label);
        // Row views are recycled, so the texts a reward row left behind are cleared here.
        holder.setText(R.id.tv_content, "");
        holder.setText(R.id.tv_desc, "");
        holder.setText(R.id.tv_status, "");
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, not bind time, so it follows moves made
                    // since the row was bound.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), label);
                }
            }
        });
    }

    private void bindReward(final RecyclerViewHolder holder, final RewardRule reward) {
        holder.setText(R.id.tv_title, reward.rewardName);
        // Null rule texts are replaced by empty strings before they reach the view.
        holder.setText(R.id.tv_content, reward.ruleMsg == null ? "" : reward.ruleMsg);
        holder.setText(R.id.tv_desc, reward.secRuleMsg == null ? "" : reward.secRuleMsg);
        // 0 in progress, 1 earned and waiting to be enjoyed, 2 enjoyed
        holder.setText(R.id.tv_status, reward.status == 0 ? "进行中" : reward.status == 1 ? "已获得，长按享用" : "已享用");
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRewardClickListener != null) {
                    onRewardClickListener.onItemClick(holder.getAdapterPosition(), reward);
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only an earned reward can be enjoyed.
                if (onRewardClickListener == null || reward.status != 1) {
                    // Returning false leaves the long press unhandled, so when the finger lifts,
                    // the row's click listener still runs and onItemClick gets the reward.
                    return false;
                }
                onRewardClickListener.onLongClick(holder.getAdapterPosition(), reward);
                // Returning true marks the long press handled, which stops the click listener from
                // also firing when the finger lifts.
                return true;
            }
        });
    }

    /**
     * onItemClick gets every tap on a reward row, while onLongClick gets only long presses on
     * rewards whose status is 1.
     */
    public interface OnRewardClickListener {
        void onItemClick(int position, RewardRule reward);

        void onLongClick(int position, RewardRule reward);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, IndexedLabel indexedLabel);
    }
}
