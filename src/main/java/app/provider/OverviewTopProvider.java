/*
 * Fills the header row of a day overview: a title with the whole day's minutes, and a line with
 * the recorded minutes and their share of the day.
 */
package app.provider;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.domain.OverviewTopData;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class OverviewTopProvider extends BaseItemProvider {

    public OverviewTopProvider() {
        super(Layouts.item_overview_top);
    }




    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        OverviewTopData overviewTopData= (OverviewTopData) data;
        bindOverview(holder,overviewTopData);
    }

    /**
     * Both lines are formatted with TimeFormatter; for the share, formatPercent gets the day's
     * minutes first and the recorded minutes second.
     */
    public void bindOverview(RecyclerViewHolder holder,OverviewTopData overviewTopData){
        holder.setText(ViewIds.tv_title,"全天"+ TimeFormatter.formatMinutesChinese(overviewTopData.getDayAllMinutes()));
        holder.setText(ViewIds.tv_percent,"已记录："+TimeFormatter.formatMinutesChinese(overviewTopData.getTotalMinutes())+"，占比："+TimeFormatter.formatPercent(overviewTopData.getDayAllMinutes(),overviewTopData.getTotalMinutes()));
    }



}
