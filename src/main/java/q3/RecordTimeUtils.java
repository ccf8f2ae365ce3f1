/*
 * Suggests record types and start times for a new time entry from stored records.
 * getDominantTypeId and the else branch of autoFillSmartChange scan records from one month ago
 * through today. Each match is counted per type id in a TimeSpan list, and the highest count wins.
 * getPreDayEndTime and the midnight branch of autoFillSmartChange instead derive a start time from
 * earlier records. Times are "HH:mm" strings turned into minutes of the day by toMinutes, and
 * autoFillSmartChange fills the SmartChangeBean it is given in place.
 */
package q3;

import android.text.TextUtils;

import com.mibenia.itime.bean.SmartChangeBean;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DebugLog;

import com.mibenia.itime.utils.AppContext;

import com.mibenia.itime.utils.Logger;

import app.growth.model.TimeSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RecordTimeUtils {
	/**
	 * Returns the type id most often seen among last month's records that started within 10
	 * minutes of hour:minute, or -1 when none did. Distance is taken inside one day, so 23:55 and
	 * 00:02 are 1433 minutes apart and do not match.
	 */
	public  static  long getDominantTypeId(int hour,int minute) {
		long typeId = -1;
		Calendar calendar = Calendar.getInstance();
		// The end date is read before the calendar moves back a month; Calendar clamps the day, so
		// March 31 gives the last day of February.
		int endYear = calendar.get(Calendar.YEAR);
		int endMonth = calendar.get(Calendar.MONTH) + 1;
		int endDay = calendar.get(Calendar.DAY_OF_MONTH);

		//往前推一个月
		calendar.add(Calendar.MONTH, -1);
		int startYear = calendar.get(Calendar.YEAR);
		int startMonth = calendar.get(Calendar.MONTH) + 1;
		int startDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentMinutes=hour*60+minute;
		int searchRange=10;
		List<TimeSpan> record_list=new ArrayList<TimeSpan>();
		List<Record> recordList = RecordDbManager.getInstance().getAllRecordsForExcel(startYear, startMonth, startDay, endYear, endMonth,
				endDay );
		for(Record record:recordList){
			int startTime=toMinutes(record.getStartTime());
			int diff=Math.abs(currentMinutes-startTime);
			if(diff>searchRange){
			   continue;
			}
			Logger.log("record_list cover2:"+record.getTypeId()+","+record.getStartTime()+"~"+record.getEndTime());
			TimeSpan existed=null;
			// TimeSpan serves as a counter here: millis holds a type id and count its hits, and
			// the linear search keeps one entry per type id.
			for(TimeSpan item:record_list){
				if(item.millis==record.getTypeId()){
					existed=item;
					existed.count+=1;
					break;
				}
			}
			if(existed==null){
				TimeSpan newItem=new TimeSpan();
				newItem.millis=record.getTypeId();
				newItem.count=1;
				record_list.add(newItem);
			}
		}
		if(record_list.size()>0){
			// Sorts by count, highest first; Collections.sort is stable, so on a tie the type seen
			// first in the query's order wins, e.g. counts 3, 5, 5 for types A, B, C give B.
			Collections.sort(record_list, new Comparator<TimeSpan>() {
				@Override
				public int compare(TimeSpan lhs, TimeSpan rhs) {
					return rhs.count-lhs.count;
				}
			});
			TimeSpan dominantItem=record_list.get(0);
			typeId=dominantItem.millis;
		}
		return  typeId;
	}
	/**
	 * Uses today's last record end time when one exists. Otherwise it returns the previous day's
	 * last end time only if that is 20:00 or later and the current hour is 12 or earlier, else
	 * "00:00". Example: previous day ended 22:40, now 09:15 gives "22:40"; at 13:00 it gives
	 * "00:00".
	 */
	public  static  String getPreDayEndTime(){
		String endTime="00:00";
		Calendar calendar = Calendar.getInstance();
		int currentHour=calendar.get(Calendar.HOUR_OF_DAY);
		Record dayRecord=RecordDbManager.getInstance().getTodayDayLastRecord();
		if(dayRecord!=null){
			endTime=dayRecord.getEndTime();
		//前一天最后一个记录
		}else{
			endTime=RecordDbManager.getInstance().getPreDayLastRecordEndTime();
			DebugLog.print("getPreDayLastRecordEndTime","preEndTime:"+endTime);
			// Expects an "H:mm" string; without a colon or with non-digits this throws before the
			// fallback check.
			String[] times=endTime.split(":");
			int hour=Integer.parseInt(times[0]);
			int minute=Integer.parseInt(times[1]);
			//前一天最后记录早于20点结束，或当前已过12点，不能使用前一天的最后一个记录的结束时间
			if(hour<20||currentHour>12){
				endTime="00:00";
			}
		}
		return endTime;
	}
	/**
	 * Converts "HH:mm" to minutes since midnight: "07:30" gives 450 and "24:00" gives 1440; input
	 * without a colon throws.
	 */
	public static int  toMinutes(String time){
		String[] times=time.split(":");
		int hour=Integer.parseInt(times[0]);
		int minute=Integer.parseInt(times[1]);
		return  hour*60+minute;
	}
	/**
	 * True when two closed intervals share at least one minute, given each start is not after its
	 * end; touching ends count, so 08:00–09:00 and 09:00–10:00 overlap through the third test.
	 */
	private static boolean isOverlapping(int start1, int end1, int start2, int end2) {
		if ((start1 >= start2 && end1 <= end2)) {
			return true;
		} else if (start1 >= start2 && start1 <= end2) {
			return true;
		} else if (end1 >= start2 && end1 <= end2) {
			return true;
		} else if (start1 <= start2 && end1 >= end2) {
			return true;
		}
		return false;
	}
	/**
	 * Fills smartChangeBean in place for the given date, with a 1-based month. An entry from 00:00
	 * ending by 10:59 is handled only when the date is today, and then takes its type and start
	 * from the previous day. An entry from 00:00 on any other date is left unchanged. Every other
	 * entry gets the dominant type of similar records from the last month.
	 */
	public static void autoFillSmartChange(int year,int month,int day,SmartChangeBean smartChangeBean){
		List<Record> recordList;
		Calendar calendar = Calendar.getInstance();
		int endYear = calendar.get(Calendar.YEAR);
		int endMonth = calendar.get(Calendar.MONTH) + 1;
		int endDay = calendar.get(Calendar.DAY_OF_MONTH);
		if(smartChangeBean.startHour==0&&smartChangeBean.startMinute==0&&smartChangeBean.endHour<=10){
		    //如果是当天的记录
            if(endYear==year&&endMonth==month&&endDay==day){
				//查询以前的记录
				Calendar preCalendar=Calendar.getInstance();
				preCalendar.set(Calendar.YEAR,year);
				preCalendar.set(Calendar.MONTH,month-1);
				preCalendar.set(Calendar.DAY_OF_MONTH,day);
				// Steps back one day across month and year ends, so January 1 gives December 31 of
				// the prior year.
				preCalendar.add(Calendar.DATE,-1);
				// Only whether this list is empty matters; with no results nothing is filled.
				List<Record> countRecords= RecordDbManager.getInstance().getDayRecordByEndTime("24:00");
				if(countRecords.size()>0){
					recordList = RecordDbManager.getInstance().getTimeLineRecord(preCalendar.get(Calendar.YEAR), preCalendar.get(Calendar.MONTH) + 1,
							preCalendar.get(Calendar.DAY_OF_MONTH));
					if(recordList.size()>0){
						//尚未选择类型时才自动填充
						if(smartChangeBean.typeId==-1){
							Record firstRecord=recordList.get(0);
							//如果是从0点开始的
							if("00:00".equals(firstRecord.getStartTime())){
								smartChangeBean.typeId=firstRecord.getTypeId();
								if(!TextUtils.isEmpty(firstRecord.getSubTypeId())) {
									// subTypeId is stored as a string and parsed to long only when
									// non-empty; a non-numeric value throws NumberFormatException.
									smartChangeBean.subTypeId=Long.parseLong(firstRecord.getSubTypeId());
								}
							}else{
								long sleepTypeId = new PreferenceManager(AppContext.getContext()).getSleepRecordTypeId();
								if (sleepTypeId!=-1) {
									smartChangeBean.typeId = sleepTypeId;
								}
							}
						}
						//最后一条记录
						Record lastRecord=recordList.get(recordList.size()-1);
                       //不要相隔太远
						if(!"24:00".equals(lastRecord.getEndTime())){
							String lastEndTime=lastRecord.getEndTime();//该条记录的结束时间
							String[] lastEndTimes=lastEndTime.split(":");
							int preHour=Integer.parseInt(lastEndTimes[0]);
							int preMinute=Integer.parseInt(lastEndTimes[1]);
							// A last end at or after 20:00 becomes the new start even when typeId
							// was already set; e.g. 23:10 turns a 00:00–07:00 entry into
							// 23:10–07:00, while 19:30 leaves it unchanged.
							if (preHour>=20) {
								smartChangeBean.startHour=preHour;
								smartChangeBean.startMinute=preMinute;
							}
						}
					}
				}
			}

		}else {
			List<TimeSpan> record_list=new ArrayList<TimeSpan>();
			int start = smartChangeBean.startHour * 60 + smartChangeBean.startMinute;
			int end = smartChangeBean.endHour * 60 + smartChangeBean.endMinute;
			int searchRange=30;
			calendar.add(Calendar.MONTH, -1);
			int startYear = calendar.get(Calendar.YEAR);
			int startMonth = calendar.get(Calendar.MONTH) + 1;
			int startDay = calendar.get(Calendar.DAY_OF_MONTH);
			recordList = RecordDbManager.getInstance().getAllRecordsForExcel(startYear, startMonth, startDay, endYear, endMonth,
					endDay );
			for(Record record:recordList){
                // An overlapping record counts only if its start is within 30 minutes of the
                // entry's and its getIntervalMinites() is within 20% of the entry's length.
                // Example: for 09:00–10:00 (60 minutes), a record at 08:45 reporting 65 passes (15
                // ≤ 30, 5 ≤ 13); one at 09:00 reporting 30 fails (30 > 6).
                int rcrordStartTime=toMinutes(record.getStartTime());
                int rcrordEndTime=toMinutes(record.getEndTime());
               //有交集
               if(isOverlapping(start,end,rcrordStartTime,rcrordEndTime)){
            	   //开始相差太远 不可能隶属于同一个项目
            	   if(Math.abs(start-rcrordStartTime)>searchRange){
            		   continue;
            	   }
            	   //持续分钟相差过远，就跳过(不在同一个切面）
            	   if(Math.abs(record.getIntervalMinites()-(end-start))>record.getIntervalMinites()*0.2){
            		   continue;
            	   }

            	   Logger.log("record_list cover:"+record.getTypeId()+","+record.getStartTime()+"~"+record.getEndTime());
                   TimeSpan existed=null;
            	   for(TimeSpan item:record_list){
            		   if(item.millis==record.getTypeId()){
            			   existed=item;
            			   existed.count+=1;
            			   break;
            		   }
            	   }
            	   if(existed==null){
            		   TimeSpan newItem=new TimeSpan();
            		   newItem.millis=record.getTypeId();
            		   newItem.count=1;
            		   record_list.add(newItem);
            	   }
               } 
               
			}
			// typeId is written only while still -1, so a type already chosen is kept; ties
			// resolve as in getDominantTypeId.
			if(record_list.size()>0&&smartChangeBean.typeId==-1){
    			Collections.sort(record_list, new Comparator<TimeSpan>() {
    				@Override
    				public int compare(TimeSpan lhs, TimeSpan rhs) {
    					return rhs.count-lhs.count;
    				}
    			});
    			TimeSpan dominantItem=record_list.get(0);
    			smartChangeBean.typeId=dominantItem.millis;
    		}
		}
	}
}
