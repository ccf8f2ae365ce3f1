/*
 * Binds a date-string header of the time line: DateUtils parses the string, the day of month and
 * weekday are shown, and the raw string itself fills the month-year view.
 */
package app.provider;

import app.res.ViewIds;
import app.res.Layouts;
import com.mibenia.itime.utils.DateUtils;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class TimeLineTitleProvider extends BaseItemProvider {
    public TimeLineTitleProvider() {
        super(Layouts.provider_time_line_title);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        String timeLineTitle= (String) item;
        bindTimeLineTitle(holder,timeLineTitle);
    }

    public void bindTimeLineTitle(RecyclerViewHolder holder, String timeLineTitle) {
        Date date = DateUtils.parseDate(timeLineTitle);
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale, so the day and weekday read
        // below follow the device settings.
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        holder.setText(ViewIds.tv_day,day+"");
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 passes a
        // 0 to 6 index to getChineseWeekday.
        holder.setText(ViewIds.tv_week_day, DateUtils.getChineseWeekday(weekday-1));
        holder.setText(ViewIds.tv_month_year,timeLineTitle);
    }
}
