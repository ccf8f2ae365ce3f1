/*
 * Computes progress and completion of reward rules from recorded daily totals. refreshRule picks
 * one of seven rule kinds by type and sets the target and a rule description. While the rule is
 * still open (status 0), it runs the matching update method, which queries per-day totals from the
 * rule's start date through today and stores progress in recordAmount and secRuleMsg.
 * completeRewardIfReached then marks the rule won, stamps the date, saves it and shows a toast;
 * describeCompletion replaces the progress text for any rule no longer open. createNextRule saves
 * a fresh copy of a rule's settings that starts the next day.
 */
package app.reward;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDisplayUtil;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holder of static methods only; being abstract it cannot be instantiated directly, and every
 * method works on the RewardRule passed in.
 */
public abstract class RewardRuleHelper {

    /**
     * 根据记录数据，更新奖励
     */
    public static void refreshRule(RewardRule rewardRule) {
        // Each kind sets targetAmount before its update step, because completeRewardIfReached
        // compares recordAmount against it. Day-based kinds target amountOne, while total kinds 3
        // and 5 target amountTwo. The ifs are separate, but type is not changed inside them, so at
        // most one branch runs; any other type leaves the rule untouched.
        if(rewardRule.type == 1) {
            rewardRule.targetAmount = rewardRule.amountOne;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，连续%d天", describeActionType(rewardRule), rewardRule.amountOne);

            // Progress is recomputed only for an open rule; a won rule keeps the recordAmount and
            // getDate it had when it completed.
            if (rewardRule.status == 0) {
                updateContinuousDays(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            // Runs after the completion check, so a rule won just now gets the completion text in
            // place of the progress text written by the update step.
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 2) {
            rewardRule.targetAmount = rewardRule.amountOne;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，连续%d天，每天%d分钟", describeActionType(rewardRule), rewardRule.amountOne, rewardRule.amountTwo);

            if(rewardRule.status == 0) {
                updateContinuousDuration(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 3) {
            // Kind 3 sums minutes, so its target is the minute total in amountTwo rather than a
            // day count.
            rewardRule.targetAmount = rewardRule.amountTwo;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，累计%d分钟", describeActionType(rewardRule), rewardRule.amountTwo);

            if(rewardRule.status == 0) {
                updateTotalDuration(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 4) {
            rewardRule.targetAmount = rewardRule.amountOne;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，累计%d天，每天%d分钟", describeActionType(rewardRule), rewardRule.amountOne, rewardRule.amountTwo);

            if(rewardRule.status == 0) {
                updateDailyDurationCount(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 5) {
            // Kind 5 likewise targets the summed value held in amountTwo.
            rewardRule.targetAmount = rewardRule.amountTwo;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，累计价值%d元", describeActionType(rewardRule), rewardRule.amountTwo);

            if(rewardRule.status == 0){
                updateTotalGrowth(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 6) {
            rewardRule.targetAmount = rewardRule.amountOne;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，连续%d天，每天价值%d元", describeActionType(rewardRule), rewardRule.amountOne, rewardRule.amountTwo);

            if(rewardRule.status == 0){
                updateContinuousGrowth(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
        if(rewardRule.type == 7){
            rewardRule.targetAmount = rewardRule.amountOne;
            rewardRule.ruleMsg = String.format(Locale.getDefault(),
                    "%s，累计%d天，每天价值%d元", describeActionType(rewardRule), rewardRule.amountOne, rewardRule.amountTwo);

            if(rewardRule.status == 0){
                updateDailyGrowthCount(rewardRule);
                completeRewardIfReached(rewardRule);
            }
            describeCompletion(rewardRule);
        }
    }

    private static String describeActionType(RewardRule rewardRule){
        // actionType 0 and 1 give fixed labels and 2 names a record type. Every other value, and a
        // type 2 rule whose record type is null, falls through to the unknown label.
        if(rewardRule.actionType == 0){
            return "记录时间";
        }
        if(rewardRule.actionType == 1){
            return "成长";
        }
        if(rewardRule.actionType == 2){
            RecordType recordType = rewardRule.getRecordType();
            if(recordType != null){

                // The sub type title is appended after a dot separator only when activeForDisplay
                // returns one; otherwise the record type's name stands alone.
                RecordSubType recordSubType = RecordSubTypeDisplayUtil.activeForDisplay(rewardRule.getSubTypeId());
                if(recordSubType == null){
                    return recordType.getTypeName();
                }

                return recordType.getTypeName() + "•" +recordSubType.getTitle();
            }
        }
        return "未知";
    }

    private static void describeCompletion(RewardRule rewardRule){
        // Uses the rule's own startDate and getDate and overwrites whatever progress text
        // secRuleMsg held.
        if(rewardRule.status != 0){
            rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，于%s获得",
                    rewardRule.startDate , rewardRule.getDate);
        }
    }

    private static void completeRewardIfReached(final RewardRule rewardRule){
        // Uses >=, so a target of zero or less completes on the first refresh even with no
        // records.
        if(rewardRule.recordAmount >= rewardRule.targetAmount){
            // Status and date are set before the update call so the stored row records the win;
            // later refreshes then skip the progress step.
            rewardRule.status = 1;

            rewardRule.getDate = DateTextUtils.formatDate(new Date());
            RewardRuleDbManager.getInstance().update(rewardRule);

            // The toast is posted through MainThreadExecutor rather than shown directly;
            // rewardRule is final so the Runnable can read rewardName.
            MainThreadExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(AppContext.getContext(),  "获得" + rewardRule.rewardName);
                }
            });
        }
    }

    // Day difference between two "yyyyMMdd" dates
    private static int daysBetween(String smdate , String bdate) {
        // Both inputs must be "yyyyMMdd" strings. Callers pass the later date first and treat a
        // result of 1 as two adjacent days.
        Date smdateDate = DateTextUtils.parseDateWithPattern(smdate, "yyyyMMdd");
        Date bdateDate = DateTextUtils.parseDateWithPattern(bdate, "yyyyMMdd");
        long betweenMillis = DateTextUtils.millisBetween(smdateDate, bdateDate);
        return DateTextUtils.millisToDays(betweenMillis);
    }

    // Daily accumulations from the rule's start date up to today
    private static ArrayList queryAccumulations(RewardRule rewardRule){
        // Calendar.MONTH is zero-based, hence the +1 for both today and the start date before the
        // range query.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar startCalendar = Calendar.getInstance();
        // startDate must be in the form DateTextUtils.parseDate reads; createNextRule writes it
        // with DateTextUtils.formatDate.
        startCalendar.setTime(DateTextUtils.parseDate(rewardRule.startDate));
        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        // Time records use -1 for both type ids, and type 2 filters by the rule's mainTypeId and
        // subTypeId. Every other action type, including 1, reads growth totals instead.
        if(rewardRule.actionType == 0){
            return RecordDbManager.getInstance().getSearchRecordDayAccumulation(startYear,startMonth, startDay, year,
                    month, day, "%%",-1L, -1L);
        }
        if(rewardRule.actionType == 2){
            return RecordDbManager.getInstance().getSearchRecordDayAccumulation(startYear,startMonth, startDay, year,
                    month, day, "%%", rewardRule.mainTypeId, rewardRule.subTypeId);
        }
        return RecordDbManager.getInstance().getGrowthRecordDayAccumulation(startYear,startMonth, startDay, year,
                month, day, "%%", -1L, -1L);
    }

    private static void updateContinuousDays(RewardRule rewardRule){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The raw list from queryAccumulations is assigned unchecked to a typed list.
        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);

        int conDays = 0;
        // last starts at today in the same day format as each entry's date, so the newest entry
        // can be matched with equals.
        String last = DateUtils.formatDay(year, month, day);
        // The walk expects the list newest first, and the streak may begin today or yesterday, so
        // having no record yet today does not reset it. Example: entries for today, yesterday and
        // three days ago give 2; a list whose newest entry is two days ago gives 0; an empty list
        // gives 0.
        if(accumulations.size() > 0){
            String current = accumulations.get(0).getDate();
            boolean veryClose = false;
            // In the today branch last stays at today, which equals the entry's date, so the
            // loop's next check is against yesterday.
            if(last.equals(current)){
                conDays++;
                veryClose = true;
            }else if(daysBetween(last, current) == 1){
                conDays++;
                veryClose = true;
                last = current;
            }

            if(veryClose){
                for(int i = 1 ; i < accumulations.size(); i++){
                    RecordAccumulate ra = accumulations.get(i);
                    current = ra.getDate();
                    // Any gap, or a second entry for the same day, ends the streak.
                    if(daysBetween(last, current) != 1){
                        break;
                    }
                    conDays++;
                    last = current;
                }
            }
        }
        // For this kind recordAmount counts consecutive days and is compared with amountOne.
        rewardRule.recordAmount = conDays;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d)",
                rewardRule.startDate , rewardRule.recordAmount, rewardRule.amountOne);
    }

    private static void updateContinuousDuration(RewardRule rewardRule){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);
        int conDays = 0;
        // Filled only when the newest entry is today, and shown as today's minutes against the
        // daily threshold.
        int todayTotalMinites = 0;

        String last = DateUtils.formatDay(year, month, day);
        if(accumulations.size() > 0){
            String current = accumulations.get(0).getDate();
            boolean veryClose = false;
            if(last.equals(current)){
                todayTotalMinites = accumulations.get(0).getTotalMinites();
                // Today counts only if it meets amountTwo, yet the walk below runs either way, so
                // a short day today does not break a streak that ends yesterday. Example with
                // amountTwo 30: today 10, yesterday 40, two days ago 35, four days ago 50 gives
                // conDays 2.
                if(accumulations.get(0).getTotalMinites() >= rewardRule.amountTwo){
                    conDays++;
                }
                for(int i = 1; i < accumulations.size(); i++){
                    RecordAccumulate ra = accumulations.get(i);
                    current = ra.getDate();
                    if(daysBetween(last, current) != 1){
                        break;
                    }
                    // A day below the threshold ends the streak just as a missing day does, and
                    // last only advances on a counted day.
                    if(accumulations.get(i).getTotalMinites() >= rewardRule.amountTwo){
                        conDays++;
                        last = current;
                    }else{
                        break;
                    }
                }
            }else if(daysBetween(last, current) == 1){
                // Starting from yesterday, older days are checked only if yesterday itself met the
                // threshold; otherwise conDays stays 0.
                if(accumulations.get(0).getTotalMinites() >= rewardRule.amountTwo){
                    conDays++;
                    veryClose = true;
                    last = current;
                }

                if(veryClose){
                    for(int i = 1; i < accumulations.size(); i++){
                        RecordAccumulate ra = accumulations.get(i);
                        current = ra.getDate();
                        if(daysBetween(last, current) != 1){
                            break;
                        }
                        if(accumulations.get(i).getTotalMinites() >= rewardRule.amountTwo){
                            conDays++;
                            last = current;
                        }else{
                            break;
                        }
                    }
                }
            }
        }
        rewardRule.recordAmount = conDays;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d  %d/%d)",
                rewardRule.startDate,
                rewardRule.recordAmount, rewardRule.amountOne,
                todayTotalMinites, rewardRule.amountTwo);
    }

    private static void updateTotalDuration(RewardRule rewardRule){
        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);
        int totalDuration = 0;
        // Sums minutes over every returned day with no per-day threshold; an empty list gives 0.
        for(RecordAccumulate ra : accumulations){
            totalDuration += ra.getTotalMinites();
        }
        rewardRule.recordAmount = totalDuration;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d)",
                rewardRule.startDate , rewardRule.recordAmount, rewardRule.amountTwo);
    }

    private static void updateDailyDurationCount(RewardRule rewardRule){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);
        int count = 0;
        int todayTotalMinites = 0;
        if(accumulations.size() > 0){
            String current = accumulations.get(0).getDate();
            // Today's minutes are read only for the progress text and only if the newest entry is
            // today.
            if(DateUtils.formatDay(year, month, day).equals(current)){
                todayTotalMinites = accumulations.get(0).getTotalMinites();
            }
        }
        // Counts days meeting the threshold whether or not they are consecutive. Example with
        // amountOne 5 and amountTwo 30: days of 40, 10, 30 and 60 minutes give 3 of 5.
        for(RecordAccumulate ra : accumulations){
            if(ra.getTotalMinites() >= rewardRule.amountTwo){
                count++;
            }
        }
        rewardRule.recordAmount = count;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d  %d/%d)",
                rewardRule.startDate
                , rewardRule.recordAmount, rewardRule.amountOne,
                todayTotalMinites, rewardRule.amountTwo);
    }

    private static void updateTotalGrowth(RewardRule rewardRule) {
        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);
        int totalGrowth = 0;
        // Same as the minute total but summing each day's growth value, which is compared with
        // amountTwo.
        for(RecordAccumulate ra : accumulations){
            totalGrowth += ra.getTotalGrowth();
        }

        rewardRule.recordAmount = totalGrowth;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d)",
                rewardRule.startDate , rewardRule.recordAmount, rewardRule.amountTwo);
    }

    private static void updateContinuousGrowth(RewardRule rewardRule){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        long todayTotalGrowth = 0;
        int conDays = 0;
        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);

        String last = DateUtils.formatDay(year, month, day);
        if(accumulations.size() > 0){
            String current = accumulations.get(0).getDate();
            boolean veryClose = false;
            // Mirrors updateContinuousDuration with daily growth in place of minutes: today's
            // value is kept for display, and a low value today does not stop the walk from
            // yesterday.
            if(last.equals(current)){
                todayTotalGrowth = accumulations.get(0).getTotalGrowth();
                if(accumulations.get(0).getTotalGrowth() >= rewardRule.amountTwo){
                    conDays++;
                }
                for(int i = 1; i < accumulations.size(); i++){
                    RecordAccumulate ra = accumulations.get(i);
                    current = ra.getDate();
                    if(daysBetween(last, current) != 1){
                        break;
                    }
                    if(accumulations.get(i).getTotalGrowth() >= rewardRule.amountTwo){
                        conDays++;
                        last = current;
                    }else{
                        break;
                    }
                }
            }else if(daysBetween(last, current) == 1){
                // From yesterday, the streak needs yesterday's growth to meet amountTwo before
                // older days are checked.
                if(accumulations.get(0).getTotalGrowth() >= rewardRule.amountTwo){
                    conDays++;
                    veryClose = true;
                    last = current;
                }

                if(veryClose){
                    for(int i = 1; i < accumulations.size(); i++){
                        RecordAccumulate ra = accumulations.get(i);
                        current = ra.getDate();
                        if(daysBetween(last, current) != 1){
                            break;
                        }
                        if(accumulations.get(i).getTotalGrowth() >= rewardRule.amountTwo){
                            conDays++;
                            last = current;
                        }else{
                            break;
                        }
                    }
                }
            }
        }
        rewardRule.recordAmount = conDays;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d  %d/%d)",
                rewardRule.startDate,
                rewardRule.recordAmount, rewardRule.amountOne,
                todayTotalGrowth, rewardRule.amountTwo);
    }

    private static void updateDailyGrowthCount(RewardRule rewardRule){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        ArrayList<RecordAccumulate> accumulations = queryAccumulations(rewardRule);
        int count = 0;
        long todayTotalGrowth = 0;
        if(accumulations.size() > 0){
            String current = accumulations.get(0).getDate();
            if(DateUtils.formatDay(year, month, day).equals(current)){
                todayTotalGrowth = accumulations.get(0).getTotalGrowth();
            }
        }
        // Counts days whose growth meets amountTwo, consecutive or not; todayTotalGrowth only
        // feeds the progress text.
        for(RecordAccumulate ra : accumulations){
            if(ra.getTotalGrowth() >= rewardRule.amountTwo){
                count++;
            }
        }
        rewardRule.recordAmount = count;
        rewardRule.secRuleMsg = String.format(Locale.getDefault(), "从%s开始，(%d/%d  %d/%d)",
                rewardRule.startDate,
                rewardRule.recordAmount, rewardRule.amountOne,
                todayTotalGrowth, rewardRule.amountTwo);
    }

    /**
     * 生成下一轮奖励
     */
    public static RewardRule createNextRule(RewardRule rewardRule){
        // The new round starts tomorrow, so records dated today fall outside its query range and
        // cannot count toward it.
        RewardRule newRule = new RewardRule();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        newRule.startDate = DateTextUtils.formatDate(calendar.getTime());
        // Only the rule settings are copied; progress, target, messages and getDate keep whatever
        // a new RewardRule holds until refreshRule fills the target and messages.
        newRule.status = 0;
        newRule.needCycle = rewardRule.needCycle;
        newRule.type = rewardRule.type;
        newRule.amountOne = rewardRule.amountOne;
        newRule.amountTwo = rewardRule.amountTwo;
        newRule.rewardName = rewardRule.rewardName;
        newRule.mainTypeId = rewardRule.mainTypeId;
        newRule.subTypeId = rewardRule.subTypeId;
        newRule.actionType = rewardRule.actionType;

        // The id returned by insert is set on the object so later updates reach the same row; the
        // source rule is not modified.
        Long id = RewardRuleDbManager.getInstance().insert(newRule);
        newRule.setId(id);
        return newRule;
    }
}
