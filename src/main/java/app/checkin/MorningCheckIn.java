/*
 * Morning check-ins reach insertActionRecord in two ways: checkMorningRecord runs on app open at
 * most once per new day, and showMorningCheckDialog runs on demand. insertActionRecord computes
 * the streak bonus for type 1 and a flat reward for other types, then stores the record, shows a
 * summary toast and posts RecordChangeEvent. After 10:00 the manual path offers a nut-paid make-up
 * that hands over to another screen, and updateActionRecord writes a make-up or edits an existing
 * day's time. Entry points check login, while insertActionRecord and updateActionRecord take the
 * user from the caller.
 */
package app.checkin;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.db.table.ActionRecord;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.morning.ChangeMorningActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.share.MorningShareActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;
import event.RecordChangeEvent;
import session.UserSession;

/**
 * Static helpers that write action records, award growth and nut values for them, and post
 * RecordChangeEvent. Type 1 is the morning check-in; status 1 marks a make-up check-in paid with
 * nuts.
 */
public abstract class MorningCheckIn {

    public static int baseGrowth = 5;   // 默认成长值
    public static int baseNut = 20;    // 默认坚果
    /**
     * Caps the streak bonus at 6 extra days: growth tops out at 5+18=23 and nuts at 20+30=50.
     */
    public static int maxStreakDays = 7;   // 连续天数基数上限
    public static int makeUpNutCost = 200;    // 补打卡消耗坚果数量
    /**
     * Minutes after midnight; both bounds are checked inclusively, so 10:00 still counts but 10:01
     * does not.
     */
    public static int morningStartMinute = 4 * 60;              // 04:00
    public static int morningEndMinute   = 10 * 60;             // 10:00
    /**
     * Display text only, not derived from the minute bounds, so it must be changed along with
     * them.
     */
    public static String morningWindow   = "04:00~10:00";   // 用于提示文案

    public static void checkMorningRecord(final Context context){
        // 记录用户存在的时候才计算，
        UserInfo userInfo = UserSession.getUserInfo();
        // Unlike the manual path, a logged-out user is ignored silently here.
        if (!userInfo.isUserLogin()) return;
        // 规则1：凌晨 04:00 ~ 10:00 打开 APP 可以打卡
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        int curMin = hour * 60 + minute;
        if (curMin < morningStartMinute || curMin > morningEndMinute) {
            // 不在凌晨 04:00 ~ 10:00 打开APP打卡时间，就不处理
            return;
        }

        PreferenceManager preferenceManager = new PreferenceManager(context);
        String todayStartDate = preferenceManager.getTodayStartDate();
        // The very first run only stores today's date and returns, so no check-in happens on that
        // open.
        if (TextUtils.isEmpty(todayStartDate)){
            // 当前打开APP的日期记录
            preferenceManager.setTodayStartDate(TimeFormatter.formatDate(new Date()));
            return;
        }
        // 如果跨天了，重新计算当天
        try {
            Date lastDate = TimeFormatter.parseDate(todayStartDate);
            long distance = DateTextUtils.millisFromNow(lastDate);
            // The absolute value means a stored date later than now also counts as a new day.
            int diffDays = Math.abs(DateTextUtils.millisToDays(distance));
            // The stored date changes only after at least a day, so further opens that day skip
            // the database.
            if (diffDays >= 1) {
                preferenceManager.setTodayStartDate(TimeFormatter.formatDate(new Date()));

                // 规则2：同一天多次打开 APP 只需要打卡1次
                List<ActionRecord> actionRecords = ActionRecordDbManager.getInstance().getAllActionRecords(1, DateTextUtils.formatDate(new Date()));
                // Today's type 1 records are checked first so a check-in already made manually
                // today is not doubled.
                if (actionRecords == null || actionRecords.size() <= 0){
                    insertActionRecord(context, 1,0, userInfo, DateTextUtils.formatDate(new Date()),
                            DateUtils.formatTime(hour, minute));
                }
            }
        } catch (Exception e) {
            // Any parse or database failure aborts quietly; the stored date may already be
            // updated, so that day is not retried.
            return;
        }

    }

    /**
     * Returns without inserting, toast or event when the day already has a record of this type.
     */
    public static void insertActionRecord(Context context, int type, int status,  UserInfo userInfo,
                                    String actionDate, String actionTime){
        ActionRecord actionRecord = new ActionRecord();
        actionRecord.setUserId(userInfo.getUserId());
        actionRecord.setType(type);
        actionRecord.setActionDate(actionDate);
        actionRecord.setActionTime(actionTime);
        actionRecord.setStatus(status);
        int streakDay = 1;
        if (type == 1){
            List<ActionRecord> actionRecords = ActionRecordDbManager.getInstance().getAllActionRecords(type);
            if (actionRecords.size() > 0){
                // Index 0 is treated as the most recent check-in; if it is already on actionDate
                // the call stops here.
                if (actionDate.equals(actionRecords.get(0).getActionDate())){
                    ToastUtils.show(AppContext.get(),"今天已经打过卡了");
                    return;
                }
                streakDay = 1;    // 设置初值，表示当天的值
                String date = actionDate;
                // Walks earlier records in list order, counting each one that is one day apart
                // from the last matched date and stopping at the first gap; e.g. actionDate the
                // 10th with records for the 9th, 8th and 6th gives streak 3.
                for (int i = 0; i < actionRecords.size(); i++) {
                    ActionRecord record = actionRecords.get(i);
                    long betweenMillis = DateTextUtils.millisBetween(DateTextUtils.parseDate(date), DateTextUtils.parseDate(record.getActionDate()));
                    int betweenDays = DateTextUtils.millisToDays(betweenMillis);
                    if (betweenDays == 1) {
                        streakDay += 1;
                        date = record.getActionDate();
                    } else {
                        break;
                    }
                }
                // 每连续打卡1天，成长值+3分；每连续打卡1天，坚果+5个；
                int days = streakDay - 1;
                if (streakDay >= maxStreakDays) {
                    days = maxStreakDays - 1;
                }
                actionRecord.setGrowthValue(baseGrowth + days*3);
                // A make-up still earns streak growth, but its nut value is the negative cost
                // instead of a reward.
                if(status == 1) {
                    actionRecord.setNut(-makeUpNutCost);
                } else {
                    actionRecord.setNut(baseNut + days * 5);
                }
            } else {
                // 首次打卡
                actionRecord.setGrowthValue(baseGrowth);
                if(status == 1) {
                    actionRecord.setNut(-makeUpNutCost);
                } else {
                    actionRecord.setNut(baseNut);
                }
                streakDay = 1;
            }
            // 打卡跳转到分享页
            MorningShareActivity.launch(context, actionTime, streakDay);
        } else {
            List<ActionRecord> actionRecords = ActionRecordDbManager.getInstance().getAllActionRecords(type, actionDate);
            // A null list also returns without inserting, just like an existing record for that
            // day.
            if (actionRecords != null && actionRecords.size() < 1){
                actionRecord.setGrowthValue(baseGrowth);
                actionRecord.setNut(baseNut);
            } else {
                return;
            }
        }
        ActionRecordDbManager.getInstance().insert(actionRecord);
        StringBuilder builder = new StringBuilder();
        // Types outside 0 to 4 get no label, so the toast starts with the spaces.
        switch (type){
            case 1:
                if(status==1){
                    builder.append("早起补打卡");
                } else {
                    builder.append("早起打卡");
                }
                break;
            case 2:
                builder.append("坚持记录");
                break;
            case 3:
                builder.append("专注目标");
                break;
            case 4:
                builder.append("习惯打卡");
                break;
            case 0:
                builder.append("每日分享");
                break;
        }

        builder.append("  ");
        builder.append("成长值+" + actionRecord.getGrowthValue());
        builder.append("  ");
        builder.append("坚果");

        // Only positive values get a plus; negative values print their own minus and zero prints
        // bare.
        if(actionRecord.getNut()>0){
            builder.append("+");
        }

        builder.append(actionRecord.getNut());
        ToastUtils.show(AppContext.get(),builder.toString());

        // 通知UI更新
        EventBus.getDefault().post(new RecordChangeEvent());
    }

    // 根据类型打卡
    public static void checkInByType(int type){
        // 记录用户存在的时候才计算，
        UserInfo userInfo = UserSession.getUserInfo();
        if (!userInfo.isUserLogin()) return;

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");

        // Context is null here; inside insertActionRecord only the type 1 branch uses it.
        insertActionRecord(null,type, 0, userInfo, DateTextUtils.formatDate(new Date()), df.format(new Date()));
    }

    /**
     * 手动点击，签到
     */
    public static void showMorningCheckDialog(final Context context){
        UserInfo userInfo = UserSession.getUserInfo();
        if (!userInfo.isUserLogin()) {
            ToastUtils.show(context,"请先登录");
            LoginActivity.launch(context);
            return;
        }
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int curMin = hour * 60 + minute;

        // 规则1：凌晨 04:00 ~ 10:00 可以直接打卡
        if (curMin >= morningStartMinute && curMin <= morningEndMinute){
            // Inside the window this is the same check-in as on app open; insertActionRecord
            // rejects a second one for today.
            insertActionRecord(context,1,0, userInfo, DateTextUtils.formatDate(new Date()),
                    DateUtils.formatTime(hour, minute));
        } else if (curMin > morningEndMinute){
            // 已经过了打卡时间，可以补打卡
            List<ActionRecord> actionRecords = ActionRecordDbManager.getInstance().getAllActionRecords(1, DateTextUtils.formatDate(new Date()));
            // Past the window, an existing check-in today leads to the analysis screen instead of
            // a make-up offer.
            if (actionRecords != null && actionRecords.size() > 0){
                ToastUtils.show(AppContext.get(),"今天已经打过卡了");
                MorningAnalysisActivity.start(context);
                return;
            } else {
                // 规则4:可以通过坚果补打卡
                new MaterialDialog.Builder(context)
                        .title("早起打卡")
                        .content("你已经错过了今天的早起打卡时间了（" + morningWindow + "），" +
                                "补打卡需要消耗" + makeUpNutCost + "坚果，" +
                                "是否进行补打卡？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The balance is read only after confirmation; below makeUpNutCost
                                // the flow stops, otherwise ChangeMorningActivity opens and
                                // nothing is written here.
                                dialog.dismiss();
                                // 进入补打卡流程
                                int cunNut = ActionRecordDbManager.getInstance().getActionRecordNut();
                                // 坚果不够
                                if(cunNut < makeUpNutCost){
                                    ToastUtils.show(context,"你的坚果不够哦~");
                                    return;
                                }
                                // 可以手动补打卡
                                ChangeMorningActivity.start(context);
                            }
                        })
                        .show();

            }
        } else {
            // 未到早起打卡时间
            new MaterialDialog.Builder(context)
                    .title("早起打卡")
                    .content("还没到早起打卡时间哦（" + morningWindow + "）")
                    .positiveText("关闭")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    // 手动补打卡
    public static void updateActionRecord(int type, UserInfo userInfo, String actionDate, String actionTime){
        ActionRecord actionRecord = new ActionRecord();
        // All records of the type are scanned for actionDate; a match is reused as is, so its
        // growth and nut values stay unchanged.
        List<ActionRecord> actionRecords = ActionRecordDbManager.getInstance().getAllActionRecords(type);
        boolean isHave = false;
        if (actionRecords.size() > 0){
            for (ActionRecord record : actionRecords){
                if (actionDate.equals(record.getActionDate())){
                    actionRecord = record;
                    isHave = true;
                    break;
                }
            }
        }
        if (isHave){
            // 有记录 直接修改
            actionRecord.setStatus(0);
            actionRecord.setActionDate(actionDate);
            actionRecord.setActionTime(actionTime);
        } else {
            // 没记录 补打卡
            actionRecord.setUserId(userInfo.getUserId());
            actionRecord.setType(type);
            actionRecord.setActionDate(actionDate);
            actionRecord.setActionTime(actionTime);
            actionRecord.setStatus(1);    // 补打卡标志,消耗坚果
            // A make-up gets only base growth, with no streak bonus, plus the negative nut cost.
            actionRecord.setGrowthValue(baseGrowth);
            actionRecord.setNut(-makeUpNutCost);
        }
        // The toast comes before the insert, so it appears whatever the write does.
        ToastUtils.show(AppContext.get(),isHave ? "修改成功":"补打卡成功，消耗" + makeUpNutCost + "坚果");
        ActionRecordDbManager.getInstance().insert(actionRecord);
        // 通知UI更新
        EventBus.getDefault().post(new RecordChangeEvent());
    }
}
