/*
 * Records timing sessions as lists of start and end timestamps, each list stored as a JSON string
 * in preferences, and works out the length of the current timer from stored settings. Every
 * addTimingStartDate call appends a start. addTimingEndDate appends an end only when starts
 * outnumber ends, so the two lists pair up index by index. getTimingDuration builds a new
 * PreferenceManager on each call and reads the timing type and tomato settings from it.
 */
package app.time;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.bean.TimingEndDate;
import com.mibenia.itime.bean.TimingStartDate;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DebugLog;

import com.mibenia.itime.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class TimingDateUtils {
    /**
     * Does nothing when no start has ever been saved. The start count stays zero if the stored
     * JSON parses to null or has no list.
     */
    public static void addTimingEndDate(PreferenceManager preferenceManager) {
        String startDateJson= preferenceManager.getTimingStartDate();
        if (!TextUtils.isEmpty(startDateJson)) {
            TimingStartDate timingStartDate= JSON.parseObject(startDateJson, TimingStartDate.class);
            int startCount=0;
            if (timingStartDate!=null && timingStartDate.startDates!=null){
                startCount=timingStartDate.startDates.size();
            }
            // One formatted timestamp serves as both the latest end and the new list entry.
            String now= DateUtils.formatDate(new Date());
            String endDateJson= preferenceManager.getTimingEndDate();
            // The first end record is written without comparing it against the start count.
            if (TextUtils.isEmpty(endDateJson)) {
                TimingEndDate timingEndDate=new TimingEndDate();
                timingEndDate.endDate= now;
                timingEndDate.endDates=new ArrayList<>();
                timingEndDate.endDates.add(timingEndDate.endDate);
                preferenceManager.setTimingEndDate(JSON.toJSONString(timingEndDate));
                DebugLog.print("timing","addTimingEndDate:"+preferenceManager.getTimingEndDate());
            }else {
                TimingEndDate timingEndDate= JSON.parseObject(endDateJson, TimingEndDate.class);
                // only record an end date while there are more start dates than end dates
                if (timingEndDate!=null && timingEndDate.endDates!=null && startCount>timingEndDate.endDates.size()){
                    timingEndDate.endDate= now;
                    timingEndDate.endDates.add(timingEndDate.endDate);
                    preferenceManager.setTimingEndDate(JSON.toJSONString(timingEndDate));
                    DebugLog.print("timing","addTimingEndDate:"+preferenceManager.getTimingEndDate());
                }
            }
        }
    }
    /**
     * Formats the calendar's time with DateUtils and appends it to the start list; on first use it
     * creates the record with that date as startDate.
     */
    public static void addTimingStartDate(PreferenceManager preferenceManager, Calendar calendar) {
        String date= DateUtils.formatDate(calendar.getTime());
        String startDateJson= preferenceManager.getTimingStartDate();
        if (TextUtils.isEmpty(startDateJson)) {
            TimingStartDate timingStartDate=new TimingStartDate();
            timingStartDate.startDate= date;
            timingStartDate.startDates=new ArrayList<>();
            timingStartDate.startDates.add(timingStartDate.startDate);
            preferenceManager.setTimingStartDate(JSON.toJSONString(timingStartDate));
            DebugLog.print("timing","addTimingStartDate:"+preferenceManager.getTimingStartDate());
        } else {
            // Only the list grows here; startDate keeps the value written when the record was
            // created.
            TimingStartDate timingStartDate= JSON.parseObject(startDateJson, TimingStartDate.class);
            timingStartDate.startDates.add(date);
            preferenceManager.setTimingStartDate(JSON.toJSONString(timingStartDate));
            DebugLog.print("timing","addTimingStartDate:"+preferenceManager.getTimingStartDate());
        }
    }

    public static long getTimingDuration(Context context) {
        PreferenceManager preferenceManager=new PreferenceManager(context);
        int timingType=preferenceManager.getTimingType();
        // Type 2 is the tomato timer, and its stored durations are multiplied by 60, so a work
        // session of 25 gives 1500. States other than 0 and 1 give 0.
        if (timingType == 2) {

            int currentState = preferenceManager.getTomatoCurrentStatus();
            int currentSetting =preferenceManager.getTomatoCurrentSetting();
            int setUntilBigBreak =preferenceManager.getTomatoWorkSettionsUntilBigBreak();
            long duration = 0;

            if (currentState == 0) {
                duration = preferenceManager.getTomatoWorkSessionDuration() * 60;
            }

            if (currentState == 1) {
                // The big break is chosen only when the current setting equals the
                // sessions-until-big-break count, for example 4 and 4; otherwise the small break
                // is used.
                duration = (currentSetting == setUntilBigBreak) ? preferenceManager
                        .getTomatoBigBreakDuration() * 60 : preferenceManager
                        .getTomatoSmallBreakDuration() * 60;
            }

            return duration;
        }
        // Type 1 returns the stored countdown as is, without the factor of 60; any other type
        // gives 0.
        if (timingType == 1) {
            return preferenceManager.getTimngCountDown();
        }
        return 0;

    }
}
