/*
 * Fills a habit history row from an AccountInfo. Title, subtitle, author and url go, in that
 * order, to the check-in day, current streak, history streak and creation time text views. No
 * click handling is attached.
 */
package app.provider;

import app.model.AccountInfo;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;

/**
 * 习惯打卡历史条目 Provider
 */
public class HabitHistoryAdapter extends BaseItemProvider {

    public HabitHistoryAdapter() {
        super(Layouts.item_habit_history);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindHabit(viewHolder, (AccountInfo) o);
    }

    public void bindHabit(RecyclerViewHolder viewHolder, AccountInfo item) {
        viewHolder.setText(ViewIds.playCardDayText, item.getTitle());
        viewHolder.setText(ViewIds.currentContinueText, item.getSubtitle());
        viewHolder.setText(ViewIds.historyContinueText, item.getAuthor());
        viewHolder.setText(ViewIds.createTime, item.getUrl());
    }
}
