/*
 * Compares a candidate Record with the other records stored for its day, handles their overlaps,
 * and turns a running span into saved records. getCoveringRecords labels overlapping records
 * through coverType without writing, hasTimeConflict only reports whether any overlap exists, and
 * resolveOverlaps trims, splits or deletes the stored records the candidate covers. saveTimeSpan
 * records the span from a given start to the current clock time, splitting it at midnight into two
 * records, through createRecord and saveRecord.
 */
package com.mibenia.itime.utils;

import android.text.TextUtils;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间记录冲突处理工具（解决时间记录是否重叠以及重叠策略）
 */

public abstract class RecordOverlapUtils {
    /**
     * 获取精力记录被覆盖的精力记录，同时设置了他们的覆盖类型
     * @param record
     * @param recordId 需要排除的记录id
     * @return
     */
    public static List getCoveringRecords(Record record,long recordId){
        //找到本天内的所有精力记录
        List<Record> recordList = RecordDbManager.getInstance().getTimeLineRecord(record.getYear(),record.getMonth(),record.getDay());
        // Times are HH:mm strings, so every comparison below is String.compareTo and depends on
        // equal width and zero padding, e.g. "09:30" < "10:00" but "9:30" > "10:00".
        String startTime = record.getStartTime();
        String endTime = record.getEndTime();
        List newRecordList = new ArrayList<Record>();
        //时间记录段正常才需要进行冲突检查
        if (!startTime.equals(endTime)){
            // Only overlapping records are added; non-overlapping ones still get coverType -1 set
            // on the loaded object.
            for (int i = 0; i < recordList.size(); i++) {
                Record record2 = recordList.get(i);
                // Excludes the record being edited so it never counts as covering itself.
                if (recordId!=record2.getRecordId()) {
                    String startTime2 = record2.getStartTime();
                    String endTime2 = record2.getEndTime();
                    if (!startTime2.equals(endTime2)) {//时间段正常才检查
                        //判断时间冲突
                        if (startTime2.compareTo(startTime) < 0) {
                            // Starts earlier and ends inside the new span, e.g. 08:30–09:30
                            // against 09:00–10:00, giving coverType 0.
                            if (endTime2.compareTo(startTime) > 0 && endTime2.compareTo(endTime) <= 0) {//被修改的记录被自动修改了
                                record2.coverType = 0;
                                newRecordList.add(record2);
                            } else if (endTime2.compareTo(endTime) >= 0) {
                                // Starts earlier and ends at or after the new end, enclosing it,
                                // e.g. 08:00–11:00, giving coverType 2.
                                record2.coverType = 2;
                                newRecordList.add(record2);
                            } else {
                                //不冲突
                                record2.coverType = -1;
                            }
                        } else if (startTime2.compareTo(endTime) < 0) {
                            //冲突
                            if (endTime2.compareTo(endTime) > 0) {
                                // Starts inside and ends after the new end, e.g. 09:30–10:30, also
                                // giving coverType 0.
                                record2.coverType = 0;
                                newRecordList.add(record2);
                            } else {
                                // Lies wholly within the new span, e.g. 09:15–09:45, giving
                                // coverType 1.
                                record2.coverType = 1;
                                newRecordList.add(record2);
                            }
                        } else {
                            //不冲突
                            record2.coverType = -1;
                        }
                    }
                }

            }
        }
        return newRecordList;
    }
    /**
     * 计算精力记录的时长（分钟）
     * @param record
     * @return
     */
    public static int getDurationMinutes(Record record) {
        int startTimeMinites = TimeFormatter.parseMinutes(record.getStartTime());
        int endTimeMinites = TimeFormatter.parseMinutes(record.getEndTime());
        // Difference of the minute counts from TimeFormatter.parseMinutes; it is negative when the
        // end sorts before the start, as nothing here wraps past midnight.
        return endTimeMinites-startTimeMinites;
    }
    /**
     * 创建新的Record对象
     * @param year
     * @param month
     * @param day
     * @param startTime
     * @param endTime
     * @param intervalMinutes
     * @param typeId
     * @return
     */
    public static Record createRecord(int year,int month,int day,String startTime,String endTime,int intervalMinutes,long typeId){
        // Only fills the fields; nothing is written to the database until saveRecord.
        Record record = new Record();
        record.setYear(year);
        record.setMonth(month);
        record.setDay(day);
        record.setStartTime(startTime);
        record.setEndTime(endTime);
        record.setIntervalMinites(intervalMinutes);
        record.setTypeId(typeId);

        return record;
    }
    /**
     * 提交新的Record对象
     * @param record
     */
    private static void saveRecord(Record record) {
        RecordDbManager.getInstance().insertRecord(record);
    }
    /**
     * 判断与已存精力记录是否有时间冲突
     * @param record
     * @param isPlan
     * @param recordId
     * @return
     */
    public static boolean hasTimeConflict(Record record,boolean isPlan, long recordId) {
        //找到本天内的所有精力记录
        List<Record> recordList = RecordDbManager.getInstance().getDayRecord(record.getYear(),record.getMonth(),record.getDay());
        String startTime = record.getStartTime();
        String endTime = record.getEndTime();
        //时间记录段不正常，就不需要检查时间冲突
        if (startTime.equals(endTime)){
            // A zero-length candidate is never reported as conflicting.
            return false;
        }
        for (int i = 0; i < recordList.size(); i++) {
            Record record2 = recordList.get(i);
            // With isPlan true nothing is excluded, so a record with the same id still counts.
            if (isPlan|| recordId != record2.getRecordId()){
                String startTime2 = record2.getStartTime();
                String endTime2 = record2.getEndTime();
                if (!startTime2.equals(endTime2)) {
                    if (!TextUtils.isEmpty(record2.getTodoId())&&startTime2.equals(endTime2)){//待办的起止时间一样，被嵌套的情况
                        if (startTime.compareTo(startTime2) < 0 && endTime.compareTo(endTime2) > 0) {
                            return true;
                        }else{
                            continue;
                        }
                    }else if (startTime.equals(endTime)){//精力点
                        if (startTime.compareTo(startTime2) > 0 && endTime.compareTo(endTime2) < 0) {
                            return true;
                        }else{
                            continue;
                        }
                    }
                    //其他类型的精力记录
                    if (startTime.compareTo(startTime2) >= 0 && startTime.compareTo(endTime2) < 0) {
                        return true;
                    }
                    // Candidate ends within (start2, end2], e.g. 08:30–09:30 against 09:00–10:00.
                    if (endTime.compareTo(startTime2) > 0 && endTime.compareTo(endTime2) <= 0) {
                        return true;
                    }
                    // Candidate encloses the existing record, e.g. 08:00–11:00 over 09:00–10:00.
                    if (startTime.compareTo(startTime2) <= 0 && endTime.compareTo(endTime2) >= 0) {
                        return true;
                    }
                }
            }

        }
        return false;
    }


    /**
     * 保存时间段精力记录
     * @param startTime
     * @param typeId
     */
    public static boolean saveTimeSpan(String startTime, long typeId) {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 年
        int month = ca.get(Calendar.MONTH);// 月
        int day = ca.get(Calendar.DAY_OF_MONTH);// 日
        int hour = ca.get(Calendar.HOUR_OF_DAY);// 时
        int minute = ca.get(Calendar.MINUTE);// 分
        // The end is the current clock time, built from label arrays indexed by hour 0–23 and
        // minute 0–59.
        String endTime = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute];
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        String[] startTimeStrs = startTime.split(":");
        // The start must be two numeric fields split by a colon, otherwise parseInt or the array
        // index throws.
        int startHourOfDay = Integer.parseInt(startTimeStrs[0]);
        int startMinute = Integer.parseInt(startTimeStrs[1]);
        Calendar startCa = Calendar.getInstance();
        Calendar endCa = Calendar.getInstance();
        startCa.set(Calendar.YEAR, year);
        startCa.set(Calendar.MONTH, month);
        startCa.set(Calendar.DAY_OF_MONTH, day);
        // The end keeps today's date; only startCa can move back a day below.
        endCa.setTime(startCa.getTime());
        int endMinSum = (hour * 60 + minute);
        int startMinSum = (startHourOfDay * 60 + startMinute);
        // E.g. a start of 23:30 at 01:15 gives 1410 > 75, so the span began yesterday.
        if (startMinSum > endMinSum){//如果开始的时间大于截止的时间分，则起始时间为前一天
            startCa.add(Calendar.DATE, -1);
        }


        // 时间开始
        DateFormat dateFormat = DateUtils.dateFormat;
        String endDate = dateFormat.format(endCa.getTime());
        String startDate = dateFormat.format(startCa.getTime());
        // 时间区间是否在一天内
        // 同一天的拆分成一天处理
        int intervalDays = DateUtils.daysBetween(endDate, startDate);// 时间间隔天数
        // Month1 and Month2 add 1 because Calendar.MONTH counts from 0; the earlier month local
        // stays zero-based since it only feeds Calendar.set.
        int Year1 = startCa.get(Calendar.YEAR);// 年
        int Month1 = startCa.get(Calendar.MONTH) + 1;// 月
        int Day1 = startCa.get(Calendar.DAY_OF_MONTH);// 日
        int Year2 = endCa.get(Calendar.YEAR);// 年
        int Month2 = endCa.get(Calendar.MONTH) + 1;// 月
        int Day2 = endCa.get(Calendar.DAY_OF_MONTH);// 日

        Record record1 = null,record2 = null;
        if (intervalDays == 1) {//跨天
            // 拆分二天
            //前一天的时间记录提交
            int minute1 = 60 - startMinute;
            int hour1 = 23 - startHourOfDay;// 23点到00点
            // Minutes from the start to midnight, e.g. 23:30 gives 30 + 0·60 = 30.
            int intervals1 = minute1 + hour1 * 60;
            if (intervals1 > 0) {
                String endTime1 = "24:00";
                record1 = createRecord(Year1,Month1,Day1,startTime,endTime1,intervals1,typeId);
            }
            //后一天的时间记录提交
            int minute2 = minute;
            int hour2 = hour;// 00点到当前小时
            // Minutes since midnight, e.g. 01:15 gives 75; at exactly 00:00 it is 0 and no
            // second-day part is built.
            int intervals2 = minute2 + hour2 * 60;
            if (intervals2 > 0) {
                String startTime2 = "00:00";
                record2 = createRecord(Year2,Month2,Day2,startTime2,endTime,intervals2,typeId);
            }
        } else if (intervalDays == 0) {//同天
            // 分钟差
            int minute1 = minute - startMinute;
            // 小时差
            int hour1 = hour - startHourOfDay;
            // 整合为分钟间隔
            int minuteSpace = minute1 + hour1 * 60;
            // E.g. 09:00 to 10:30 gives 30 + 1·60 = 90; equal times give 0 and still create a
            // record.
            if (minuteSpace >= 0) {//要剔除负数的情况
                record1 = createRecord(Year1,Month1,Day1,startTime,endTime,minuteSpace,typeId);
            }

        }
        // Nothing is saved when no part was built, e.g. when intervalDays is neither 0 nor 1.
        if (record1 ==null && record2 == null){
            return false;
        }
        if (record1!=null) {
            saveRecord(record1);
        }
        if (record2!=null) {
            saveRecord(record2);
        }
        return true;
    }
    /**
     * 按照冲突解决策略，调整精力记录
     * @param record
     * @param isPlan
     * @param recordId
     */
    public static void resolveOverlaps(Record record,boolean isPlan, long recordId) {
        //找到本天内的所有精力记录
        List<Record> recordList = RecordDbManager.getInstance().getDayRecord(record.getYear(),record.getMonth(),record.getDay());
        // Stored records are changed in the database directly; the candidate itself is neither
        // saved nor changed here.
        String startTime = record.getStartTime();
        String endTime = record.getEndTime();

        for (int i = 0; i < recordList.size(); i++) {
            Record record2 = recordList.get(i);
            // Same exclusion rule as hasTimeConflict: with isPlan true every record is processed.
            if (isPlan|| recordId != record2.getRecordId()){
                String startTime2 = record2.getStartTime();
                String endTime2 = record2.getEndTime();
                if (!startTime2.equals(endTime2)) {//时间段正常才检查
                    //判断时间冲突
                    if (startTime2.compareTo(startTime) < 0) {
                        if (endTime2.compareTo(startTime) > 0 && endTime2.compareTo(endTime) <= 0) {//被修改的记录被自动修改了
                            // Trims a record that overlaps the candidate's start, e.g. 08:30–09:30
                            // becomes 08:30–09:00 against 09:00–10:00.
                            record2.setEndTime(startTime);
                            RecordDbManager.getInstance().updateRecord(record2);
                        } else if (endTime2.compareTo(endTime) > 0) {
                            //修改掉
                            RecordDbManager.getInstance().delete(record2);
                            // An enclosing record is split: after the delete, the same object is
                            // inserted first as start2 to start, e.g. 08:00–09:00 from
                            // 08:00–11:00.
                            record2.setEndTime(startTime);
                            RecordDbManager.getInstance().insertRecord(record2);
                            record2.setStartTime(endTime);
                            // endTime2 was read before the end was overwritten, so the second
                            // piece becomes end to end2, e.g. 10:00–11:00.
                            record2.setEndTime(endTime2);
                            RecordDbManager.getInstance().insertRecord(record2);
                        } else {
                            //不冲突
                            record2.coverType = -1;
                        }
                    } else if (startTime2.compareTo(endTime) < 0) {
                        //冲突
                        if (endTime2.compareTo(endTime) > 0) {
                            // Moves the start of a record that runs past the candidate's end, e.g.
                            // 09:30–10:30 becomes 10:00–10:30.
                            record2.setStartTime(endTime);
                            RecordDbManager.getInstance().updateRecord(record2);
                        } else {//脱离了开始时间
                            // A record lying within the candidate is removed entirely.
                            RecordDbManager.getInstance().delete(record2);
                        }
                    }
                }
            }

        }

    }

}
