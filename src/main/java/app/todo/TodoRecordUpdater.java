package app.todo;

import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.utils.DateTextUtils;

import java.util.Calendar;

public abstract class TodoRecordUpdater {

    public static void updateRecordAmount(RealTodo todo){
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so +1 gives 1 to 12 for the queries.
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        int currDay = calendar.get(Calendar.DATE) ;

        // Type 0 always counts today's entries, whatever the amount type.
        if(todo.targetType == 0){
            todo.recordAmount = FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulation(todo.id, currYear, currMonth, currDay).count;
        }
        if( todo.targetType == 1) {
            if( todo.targetAmountType ==0 || todo.targetAmountType == 1){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulation(todo.id, currYear, currMonth, currDay).totalMinites;
            }else if( todo.targetAmountType == 2){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulation(todo.id, currYear, currMonth, currDay).count;
            }else {
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoTodayFocusAccumulationCustom(todo.id, currYear, currMonth, currDay).totalMinites;
            }
        }

        if( todo.targetType == 2) {
            Calendar thisWeekStart = Calendar.getInstance();
            // DAY_OF_WEEK is 1 for Sunday, so weeks run Monday to Sunday. Sunday steps back 6
            // days; other days add 2 minus the day, e.g. Wednesday (4) moves back 2 to Monday.
            if(calendar.get(Calendar.DAY_OF_WEEK) == 1){
                thisWeekStart.add(Calendar.DATE, -6);
            }else {
                thisWeekStart.add(Calendar.DATE, 2 - calendar.get(Calendar.DAY_OF_WEEK));
            }
            int thisWeekStartYear = thisWeekStart.get(Calendar.YEAR);
            int thisWeekStartMonth = thisWeekStart.get(Calendar.MONTH) +1;
            int thisWeekStartDay = thisWeekStart.get(Calendar.DATE);
            // Adding 6 days to that Monday gives the Sunday ending the week, even across a month
            // or year border.
            thisWeekStart.add(Calendar.DATE, +6);
            int thisWeekEndYear = thisWeekStart.get(Calendar.YEAR);
            int thisWeekEndMonth = thisWeekStart.get(Calendar.MONTH) +1;
            int thisWeekEndDay = thisWeekStart.get(Calendar.DATE);
            if( todo.targetAmountType ==0 || todo.targetAmountType == 1){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulation(todo.id, thisWeekStartYear, thisWeekStartMonth, thisWeekStartDay, thisWeekEndYear, thisWeekEndMonth, thisWeekEndDay).totalMinites;
            }else if( todo.targetAmountType == 2){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulation(todo.id, thisWeekStartYear, thisWeekStartMonth, thisWeekStartDay, thisWeekEndYear, thisWeekEndMonth, thisWeekEndDay).count;
            }else {
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulationCustom(todo.id, thisWeekStartYear, thisWeekStartMonth, thisWeekStartDay, thisWeekEndYear, thisWeekEndMonth, thisWeekEndDay).totalMinites;
            }
        }
        if( todo.targetType == 3){
            if( todo.targetAmountType ==0 || todo.targetAmountType == 1){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoMonthFocusAccumulation(todo.id, currYear, currMonth).totalMinites;
            }else if( todo.targetAmountType == 2){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoMonthFocusAccumulation(todo.id, currYear, currMonth).count;
            }else {
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoMonthFocusAccumulationCustom(todo.id, currYear, currMonth).totalMinites;
            }

        }
        if( todo.targetType == 4){
            Calendar endCalendar = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();

            endCalendar.setTime(DateTextUtils.parseDate(todo.targetEndDate));
            startCalendar.setTime(DateTextUtils.parseDate(todo.createDate));

            int startYear = startCalendar.get(Calendar.YEAR);
            int startMonth = startCalendar.get(Calendar.MONTH) +1;
            int startDay = startCalendar.get(Calendar.DATE);
            int endYear = endCalendar.get(Calendar.YEAR);
            int endMonth = endCalendar.get(Calendar.MONTH) +1;
            int endDay = endCalendar.get(Calendar.DATE);

            if( todo.targetAmountType ==0 || todo.targetAmountType == 1){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulation(todo.id, startYear, startMonth, startDay, endYear, endMonth, endDay).totalMinites;
            }else if( todo.targetAmountType == 2){
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulation(todo.id, startYear, startMonth, startDay, endYear, endMonth, endDay).count;
            }else {
                todo.recordAmount = FocusRecordDbManager.getInstance().getTodoWeekFocusAccumulationCustom(todo.id, startYear, startMonth, startDay, endYear, endMonth, endDay).totalMinites;
            }
        }
    }
}
