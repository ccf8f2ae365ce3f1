/*
 * Binds an enjoyed RewardRule into the shared reward row layout: the name, both rule texts and, in
 * the status slot, the use date set inside a short fixed phrase. Taps and long presses on the row
 * are forwarded, with the row's position, to one Listener, which is read when the event happens.
 */
package binder;

import android.view.View;

import com.mibenia.itime.R;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.provider.RecyclerViewHolder;

import app.provider.BaseItemProvider;

/**
 * An enjoyed reward row: its name, the rule that earned it, and when it was earned and enjoyed.
 */
public class UsedRewardBinder extends BaseItemProvider {

    private Listener listener;

    public UsedRewardBinder() {
        super(R.layout.item_reward_rule);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object item) {
        // Every item must be a RewardRule, or this cast throws ClassCastException.
        final RewardRule reward = (RewardRule) item;
        holder.setText(R.id.tv_title, reward.rewardName);
        holder.setText(R.id.tv_content, reward.ruleMsg == null ? "" : reward.ruleMsg);
        holder.setText(R.id.tv_desc, reward.secRuleMsg == null ? "" : reward.secRuleMsg);
        // A null useDate leaves the status empty; otherwise the stored date string is placed
        // between the two fixed words as it is, with no formatting.
        holder.setText(R.id.tv_status, reward.useDate == null ? "" : "于" + reward.useDate + "享用");
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), reward);
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null) {
                    // With no listener the long press stays unhandled, so lifting the finger still
                    // runs the click handler, which also finds no listener and does nothing.
                    return false;
                }
                // Long presses are forwarded whatever the reward's status.
                listener.onItemLongClick(holder.getAdapterPosition(), reward);
                return true;
            }
        });
    }

    public interface Listener {
        void onItemClick(int position, RewardRule rewardRule);

        void onItemLongClick(int position, RewardRule rewardRule);
    }
}
