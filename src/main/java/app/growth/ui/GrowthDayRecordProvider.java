/*
 * Binds one day's growth record into a list row. The record's name is read as a date string and
 * drives two things: the weekday label and the verbatim date label. Its count is shown as
 * formatted minutes and its time as the growth value.
 */
package app.growth.ui;

import android.widget.TextView;

import com.mibenia.itime.utils.DateParser;
import app.growth.model.NamedTimestamp;
import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Calendar;
import java.util.Date;

public class GrowthDayRecordProvider extends BaseItemProvider {

    public GrowthDayRecordProvider() {
        super(Layouts.provider_growth_day_record_title);
    }

    @Override
    public void bindItem(RecyclerViewHolder vh, Object mData) {
        // The row's data must be a NamedTimestamp; any other type fails this cast.
        bindDayRecord(vh, (NamedTimestamp) mData);
    }

    public void bindDayRecord(RecyclerViewHolder vh, NamedTimestamp namedTimestamp) {
        Date date = DateParser.parseDate(namedTimestamp.name);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a 0–6
        // index. For example, Monday is 2 and becomes index 1.
        vh.setText(ViewIds.tv_week_day, com.mibenia.itime.utils.DateUtils.getChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK)-1));
        vh.setText(ViewIds.tv_month_year, namedTimestamp.name);
        TextView tvInterval = vh.findView(ViewIds.tv_interval);
        TextView tvValue = vh.findView(ViewIds.tv_growth_value);
        // count is treated as minutes here; the empty-string prefix only turns the result into
        // text.
        tvInterval.setText(""+ TimeFormatter.formatMinutesChinese(namedTimestamp.count));
        tvValue.setText(""+namedTimestamp.time);
    }
}
