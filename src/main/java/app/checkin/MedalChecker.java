/*
 * Awards nut medals by appending entries to each medal's JSON condition list and marking it earned
 * (status 1, get time today) once its required times are reached. updateDailyMedals adds at most
 * one date per medal per day. updateTickMedals uses the day count directly up to 21 and per-tick
 * ids from 21 on. Only the first medal earned in a call opens a celebration screen.
 */
package app.checkin;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.db.manager.NutMedalDbManager;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.domain.ConditionJson;
import com.mibenia.itime.fragment.dialog.NutMetalGetDialogFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.medal.NutMetalGetActivity;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class MedalChecker {

    public static void updateDailyMedals(AppCompatActivity act) {
        Date todayDate = new Date();
        final String today = TimeFormatter.formatDate(todayDate);
        PreferenceManager preferenceManager = new PreferenceManager(act);
        // With no stored add-time date nothing is recorded and the date is not initialised, so
        // this method does nothing until that preference holds a value.
        if (preferenceManager.getAddTimeDate() == null) {
            return;
        }
        // The stored date is a once-per-day gate; it is overwritten before the loop, so a later
        // call on the same day skips everything.
        if (!preferenceManager.getAddTimeDate().equals(today)) {
            preferenceManager.setAddTimeDate(today);

            List<NutMedal> addTimeDaysMedals = NutMedalDbManager.getInstance().getNutMedalsAddTimeDays();
            if (addTimeDaysMedals != null) {
                boolean hasUpdated = false;
                for (NutMedal medal : addTimeDaysMedals) {
                    if (medal.getConditionJson() == null){
                        continue;
                    }
                    // This is a substring test on the raw JSON: if today's date already appears,
                    // the medal was credited today and is left untouched.
                    if (medal.getConditionJson().contains(today)) {
                        continue;
                    }
                    List<String> conditions = new ArrayList<>();
                    // Unparseable JSON is swallowed, so the list restarts with only today and
                    // earlier progress is overwritten on save.
                    try {
                        if (!TextUtils.isEmpty(medal.getConditionJson())) {
                            ConditionJson conditionJson = JSON.parseObject(medal.getConditionJson(), ConditionJson.class);
                            conditions.addAll(conditionJson.conditions);
                        }
                    } catch (Exception ignored) {
                    }
                    conditions.add(today);

                    // save
                    ConditionJson cj= new ConditionJson();
                    cj.conditions=conditions;

                    medal.setConditionJson(JSON.toJSONString(cj));

                    // Example: a medal needing 3 with stored [d1, d2] becomes [d1, d2, today],
                    // size 3, so it is earned now.
                    if (medal.getConditionTimes() <= conditions.size()) {
                        medal.setStatus(1);
                        // mark getDate
                        medal.setGetTime(today);
                        NutMedalDbManager.getInstance().update(medal);
                        if (!hasUpdated) {
                            NutMetalGetActivity.start(act, medal);
                            hasUpdated = true;
                        }
                    } else {
                        // update
                        NutMedalDbManager.getInstance().update(medal);
                    }
                }
            }
        }
    }

    public static void updateTickMedals(AppCompatActivity act, long tickId, int addTimeDays) {
        final String today = TimeFormatter.formatDate(new Date());

        // Both branches share this flag, and both run when addTimeDays is exactly 21, so at most
        // one celebration is shown per call.
        boolean hasUpdated = false;
        /**
         * 如果打卡天数不大于21天，则按本次天数计算
         */
        if (addTimeDays <= 21) {
            // Medals earn when their required times is at most the day count, e.g. 7 days earns
            // one needing 7 but not one needing 14; unearned ones are not written.
            List<NutMedal> singleTickHabitMedals = NutMedalDbManager.getInstance().getNutMedalsSingleTickHabit(addTimeDays);
            for (NutMedal medal : singleTickHabitMedals) {
                if (medal.getConditionTimes() <= addTimeDays) {
                    medal.setStatus(1);
                    // mark getDate
                    medal.setGetTime(today);
                    NutMedalDbManager.getInstance().update(medal);
                    if (!hasUpdated) {
                        NutMetalGetActivity.start(act, medal);
                        hasUpdated = true;
                    }
                }
            }
        }
        /**
         * 如果打卡天数不小于21天，则累加计算次数
         */
        if (addTimeDays >= 21) {
            List<NutMedal> multiTickHabitMedals = NutMedalDbManager.getInstance().getNutMedalsMultiTickHabit();
            for (NutMedal medal : multiTickHabitMedals) {
                if (medal.getConditionJson() == null){
                    continue;
                }
                // The id is matched with its quotes, so id 12 does not match 123; a tick already
                // recorded is skipped.
                if (medal.getConditionJson().contains("\"" + tickId + "\"")) {
                    continue;
                }
                List<String> conditions = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(medal.getConditionJson())) {
                        ConditionJson conditionJson = JSON.parseObject(medal.getConditionJson(), ConditionJson.class);
                        conditions.addAll(conditionJson.conditions);
                    }
                } catch (Exception ignored) {
                }
                conditions.add(String.valueOf(tickId));

                // save
                ConditionJson cj= new ConditionJson();
                cj.conditions=conditions;
                medal.setConditionJson(JSON.toJSONString(cj));

                if (conditions.size() >= medal.getConditionTimes()) {
                    medal.setStatus(1);
                    // mark getDate
                    medal.setGetTime(today);
                    NutMedalDbManager.getInstance().update(medal);
                    if (!hasUpdated) {
                        // This path shows a dialog fragment with showNow rather than starting an
                        // activity.
                        NutMetalGetDialogFragment.newInstance(medal).showNow(act.getSupportFragmentManager(), "NutMetalGetDialogFragment");
                        hasUpdated = true;
                    }
                } else {
                    // update
                    NutMedalDbManager.getInstance().update(medal);
                }
            }
        }
    }
}
