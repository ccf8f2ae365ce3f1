/*
 * Fills a share footer with today's date and weekday from the device clock; the ShareFooterItem
 * passed in is not read.
 */
package app.provider;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateUtils;

import java.util.Calendar;

import app.growth.model.ShareFooterItem;
import app.res.Layouts;
import app.res.ViewIds;

public class ShareBottomProvider extends BaseItemProvider {

    public ShareBottomProvider() {
        super(Layouts.item_share_bottom);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindDate(holder, (ShareFooterItem) item);
    }

    public void bindDate(RecyclerViewHolder holder, ShareFooterItem footerItem) {
        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for Saturday
        // before the weekday lookup.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        holder.setText(ViewIds.date, DateUtils.formatChineseDate(calendar.getTime()));
        holder.setText(ViewIds.week, DateUtils.getChineseWeekday(dayOfWeek));
    }
}
