/*
 * Holds one plan record as public fields, each tagged with a Gson SerializedName key such as "_id"
 * or "PLAN_DATE", so JSON uses these uppercase keys whatever the Java field is called. Through
 * SyncableEntity it exposes rowVersion and opType with overridden accessors. The full constructor
 * copies its 28 arguments into the 28 fields one to one. The no-arg constructor leaves defaults
 * except for setting both time ids to -1. Getters and setters read and write fields directly, with
 * no checks.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

public class TodayPlan implements Serializable, SyncableEntity
{
    /**
     * A fixed UID stops Java serialization from deriving one from the class shape, so an added
     * method alone does not break reading previously serialized instances.
     */
    private static final long serialVersionUID = -112468502092124726L;

    /**
     * Boxed, so unlike the primitive fields it can be null; getId and setId pass null through.
     */
    @SerializedName( "_id" )
    public Long id;

    /**
     * Only the annotation value sets the JSON key, so renaming this field keeps JSON compatible
     * but changing "FORM" does not.
     */
    @SerializedName( "FORM" )
    public int form;
    @SerializedName( "FROM_ID" )
    public long fromId;
    /**
     * Dates and times in this class are plain strings; no format is parsed or enforced here.
     */
    @SerializedName( "PLAN_DATE" )
    public String planDate;

    @SerializedName( "TIME_ID" )
    public long timeId;//相关的Time ID
    @SerializedName( "SUB_TIME_ID" )
    public long subTimeId;//相关的子Time ID
    @SerializedName( "COMMENT" )
    public String comment;
    @SerializedName( "PLAN_TYPE" )
    public int planType;
    @SerializedName( "START_TIME" )
    public String startTime;
    @SerializedName( "END_TIME" )
    public String endTime;
    @SerializedName( "PLAN_INTERVAL" )
    public int planInterval;
    @SerializedName( "CREATE_DATE" )
    public String createDate;
    @SerializedName( "STATUS" )
    public int status;
    @SerializedName( "TIMING_METHOD" )
    public int timingMethod;
    @SerializedName( "TIMING_TYPE" )
    public int timingType;
    @SerializedName( "COUNT_DOWN_TIME" )
    public int countDownTime;
    @SerializedName( "TOMATO_SESSION" )
    public int tomatoSession;
    @SerializedName( "TOMATO_SMALL_BREAK" )
    public int tomatoSmallBreak;
    @SerializedName( "TOMATO_BIG_BREAK" )
    public int tomatoBigBreak;
    @SerializedName( "TOMATO_WORK_SESSION" )
    public int tomatoWorkSession;
    @SerializedName( "FOCUS_TYPE" )
    public int focusType;
    @SerializedName( "AUTO_FINISH" )
    public int autoFinish;
    @SerializedName( "PRIORITY" )
    public int priority;
    @SerializedName( "ORDER_NUM" )
    public int orderNum;//排序
    @SerializedName( "REMINDER_STATUS" )
    public int reminderStatus;//是否开启提醒
    /**
     * Stored and returned unchanged as text; nothing in this class interprets it.
     */
    @SerializedName( "REMINDER_RULES" )
    public String reminderRules;
    /**
     * rowVersion and opType are the two fields whose accessors implement SyncableEntity.
     */
    @SerializedName( "ROW_VERSION" )
    public int rowVersion;
    @SerializedName( "OP_TYPE" )
    public int opType;

    /**
     * Arguments are assigned in field order, and many neighbours share the type int, so swapping
     * two of them still compiles. Note that the parameter subTime is stored in subTimeId.
     */
    public TodayPlan( Long id,
            int form,
            long fromId,
            String planDate,
            long timeId,
            long subTime,
            String comment,
            int planType,
            String startTime,
            String endTime,
            int planInterval,
            String createDate,
            int status,
            int timingMethod,
            int timingType,
            int countDownTime,
            int tomatoSession,
            int tomatoSmallBreak,
            int tomatoBigBreak,
            int tomatoWorkSession,
            int focusType,
            int autoFinish,
            int priority,
            int orderNum,
            int reminderStatus,
            String reminderRules,
            int rowVersion,
            int opType
    )
    {
        this.id = id;
        this.form = form;
        this.fromId = fromId;
        this.planDate = planDate;
        this.timeId = timeId;
        this.subTimeId = subTime;
        this.comment = comment;
        this.planType = planType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planInterval = planInterval;
        this.createDate = createDate;
        this.status = status;
        this.timingMethod = timingMethod;
        this.timingType = timingType;
        this.countDownTime = countDownTime;
        this.tomatoSession = tomatoSession;
        this.tomatoSmallBreak = tomatoSmallBreak;
        this.tomatoBigBreak = tomatoBigBreak;
        this.tomatoWorkSession = tomatoWorkSession;
        this.focusType = focusType;
        this.autoFinish = autoFinish;
        this.priority = priority;
        this.orderNum = orderNum;
        this.reminderStatus = reminderStatus;
        this.reminderRules = reminderRules;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Gson uses a no-arg constructor when one exists, so a JSON object lacking "TIME_ID" or
     * "SUB_TIME_ID" yields -1 for that field. Every other field stays at its Java default of null
     * or 0.
     */
    public TodayPlan()
    {
        this.timeId = -1;
        this.subTimeId = -1;
    }

    public int getAutoFinish()
    {
        return autoFinish;
    }

    public String getComment()
    {
        return comment;
    }

    public int getCountDownTime()
    {
        return countDownTime;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public int getFocusType()
    {
        return focusType;
    }

    public int getForm()
    {
        return form;
    }

    public long getFromId()
    {
        return fromId;
    }

    /**
     * Returns null when no id has been set, including for objects made with the no-arg
     * constructor.
     */
    public Long getId()
    {
        return id;
    }

    /**
     * Part of the SyncableEntity contract, together with getRowVersion and the two matching
     * setters.
     */
    @Override
    public int getOpType()
    {
        return opType;
    }

    public int getOrderNum()
    {
        return orderNum;
    }

    public String getPlanDate()
    {
        return planDate;
    }

    public int getPlanInterval()
    {
        return planInterval;
    }

    public int getPlanType()
    {
        return planType;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getReminderRules()
    {
        return reminderRules;
    }

    public int getReminderStatus()
    {
        return reminderStatus;
    }

    @Override
    public int getRowVersion()
    {
        return rowVersion;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Returns -1 for objects built with the no-arg constructor whose sub time id was never set or
     * received.
     */
    public long getSubTimeId()
    {
        return subTimeId;
    }

    /**
     * Same -1 default as getSubTimeId when built with the no-arg constructor.
     */
    public long getTimeId()
    {
        return timeId;
    }

    public int getTimingMethod()
    {
        return timingMethod;
    }

    public int getTimingType()
    {
        return timingType;
    }

    public int getTomatoBigBreak()
    {
        return tomatoBigBreak;
    }

    public int getTomatoSession()
    {
        return tomatoSession;
    }

    public int getTomatoSmallBreak()
    {
        return tomatoSmallBreak;
    }

    public int getTomatoWorkSession()
    {
        return tomatoWorkSession;
    }

    public void setAutoFinish( int autoFinish )
    {
        this.autoFinish = autoFinish;
    }

    public void setComment( String comment )
    {
        this.comment = comment;
    }

    public void setCountDownTime( int countDownTime )
    {
        this.countDownTime = countDownTime;
    }

    public void setCreateDate( String createDate )
    {
        this.createDate = createDate;
    }

    public void setEndTime( String endTime )
    {
        this.endTime = endTime;
    }

    public void setFocusType( int focusType )
    {
        this.focusType = focusType;
    }

    public void setForm( int form )
    {
        this.form = form;
    }

    public void setFromId( long fromId )
    {
        this.fromId = fromId;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId( Long id )
    {
        this.id = id;
    }

    @Override
    public void setOpType( int opType )
    {
        this.opType = opType;
    }

    public void setOrderNum( int orderNum )
    {
        this.orderNum = orderNum;
    }

    public void setPlanDate( String planDate )
    {
        this.planDate = planDate;
    }

    public void setPlanInterval( int planInterval )
    {
        this.planInterval = planInterval;
    }

    public void setPlanType( int planType )
    {
        this.planType = planType;
    }

    public void setPriority( int priority )
    {
        this.priority = priority;
    }

    public void setReminderRules( String reminderRules )
    {
        this.reminderRules = reminderRules;
    }

    public void setReminderStatus( int reminderStatus )
    {
        this.reminderStatus = reminderStatus;
    }

    @Override
    public void setRowVersion( int rowVersion )
    {
        this.rowVersion = rowVersion;
    }

    public void setStartTime( String startTime )
    {
        this.startTime = startTime;
    }

    public void setStatus( int status )
    {
        this.status = status;
    }

    /**
     * No range check; passing -1 restores the no-arg constructor's default.
     */
    public void setSubTimeId( long subTimeId )
    {
        this.subTimeId = subTimeId;
    }

    /**
     * Like setSubTimeId, stores any value as given, including -1.
     */
    public void setTimeId( long timeId )
    {
        this.timeId = timeId;
    }

    public void setTimingMethod( int timingMethod )
    {
        this.timingMethod = timingMethod;
    }

    public void setTimingType( int timingType )
    {
        this.timingType = timingType;
    }

    public void setTomatoBigBreak( int tomatoBigBreak )
    {
        this.tomatoBigBreak = tomatoBigBreak;
    }

    public void setTomatoSession( int tomatoSession )
    {
        this.tomatoSession = tomatoSession;
    }

    public void setTomatoSmallBreak( int tomatoSmallBreak )
    {
        this.tomatoSmallBreak = tomatoSmallBreak;
    }

    /**
     * Stored as given, like every setter in this class.
     */
    public void setTomatoWorkSession( int tomatoWorkSession )
    {
        this.tomatoWorkSession = tomatoWorkSession;
    }
}
