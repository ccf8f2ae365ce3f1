/*
 * Holds one row of the PLAN_TEMPLATE_ITEM table as a mutable bean that serves three mappings at
 * once. Gson reads and writes the fields under the @SerializedName keys, Java serialization can
 * persist it through Serializable, and PlanTemplateItemDao fills it from a cursor and binds it to
 * statements through the getters and setters. The JSON keys are spelled the same as the table's
 * column names, so each field matches one payload key and one column. The row-version and op-type
 * accessors are overrides required by SyncableEntity, and the rest are plain field access with no
 * validation.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

public class PlanTemplateItem implements Serializable, SyncableEntity {
    /**
     * Fixed so that serialized instances stay readable while the field layout remains compatible;
     * changing it makes previously serialized objects fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2697522764211337026L;
    /**
     * Boxed so it can be null: a null id means no key yet, and PlanTemplateItemDao then leaves the
     * _id parameter unbound so SQLite assigns one and updateKeyAfterInsert copies it back here.
     */
    @SerializedName("_id")
    public Long id;
    /**
     * Primitive longs and ints map to NOT NULL INTEGER columns, so they never hold null; when Gson
     * builds an item and a key is missing, the field keeps the value the no-argument constructor
     * set.
     */
    @SerializedName("PLAN_TEMPLATE_ID")
    public long planTemplateId;
    @SerializedName("TIME_ID")
    public long timeId;
    @SerializedName("SUB_TIME_ID")
    public long subTimeId;
    /**
     * Apart from id, the String fields are the only ones that may be null; they map to nullable
     * TEXT columns, and the DAO skips binding them when null so the column gets NULL.
     */
    @SerializedName("COMMENT")
    public String comment;
    @SerializedName("PLAN_TYPE")
    public int planType;
    @SerializedName("START_TIME")
    public String startTime;
    @SerializedName("END_TIME")
    public String endTime;
    @SerializedName("PLAN_INTERVAL")
    public int planInterval;
    @SerializedName("CREATE_DATE")
    public String createDate;
    @SerializedName("TIMING_METHOD")
    public int timingMethod;
    @SerializedName("TIMING_TYPE")
    public int timingType;
    @SerializedName("COUNT_DOWN_TIME")
    public int countDownTime;
    @SerializedName("TOMATO_SESSION")
    public int tomatoSession;
    @SerializedName("TOMATO_SMALL_BREAK")
    public int tomatoSmallBreak;
    @SerializedName("TOMATO_BIG_BREAK")
    public int tomatoBigBreak;
    @SerializedName("TOMATO_WORK_SESSION")
    public int tomatoWorkSession;
    @SerializedName("FOCUS_TYPE")
    public int focusType;
    @SerializedName("AUTO_FINISH")
    public int autoFinish;
    @SerializedName("PRIORITY")
    public int priority;
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("REMINDER_STATUS")
    public int reminderStatus;
    @SerializedName("REMINDER_RULES")
    public String reminderRules;
    /**
     * Together with opType, this is exposed through the overridden SyncableEntity accessors below;
     * this class only stores the two values and never changes them itself.
     */
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Used when an item is built by hand or by Gson. timeId and subTimeId start at -1 instead of
     * Java's 0, orderNum is set to 0 explicitly, and id stays null until the item is inserted.
     */
    public PlanTemplateItem() {
        timeId = -1;
        subTimeId = -1;
        orderNum = 0;
    }

    /**
     * Parameters follow the table's column order, with id first and opType last, because
     * PlanTemplateItemDao.readEntity passes cursor columns 0 to 24 by position. Most parameters
     * are int, so swapping two would still compile and silently store values in the wrong fields.
     */
    public PlanTemplateItem(Long id, long planTemplateId, long timeId,
            long subTimeId, String comment, int planType, String startTime,
            String endTime, int planInterval, String createDate, int timingMethod,
            int timingType, int countDownTime, int tomatoSession, int tomatoSmallBreak,
            int tomatoBigBreak, int tomatoWorkSession, int focusType, int autoFinish,
            int priority, int orderNum, int reminderStatus, String reminderRules,
            int rowVersion, int opType) {
        this.id = id;
        this.planTemplateId = planTemplateId;
        this.timeId = timeId;
        this.subTimeId = subTimeId;
        this.comment = comment;
        this.planType = planType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planInterval = planInterval;
        this.createDate = createDate;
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

    public int getAutoFinish() {
        return this.autoFinish;
    }

    public String getComment() {
        return this.comment;
    }

    public int getCountDownTime() {
        return this.countDownTime;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getFocusType() {
        return this.focusType;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Overrides SyncableEntity, so code working through that interface reads and writes opType and
     * rowVersion without knowing the concrete class.
     */
    @Override
    public int getOpType() {
        return this.opType;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public int getPlanInterval() {
        return this.planInterval;
    }

    public long getPlanTemplateId() {
        return this.planTemplateId;
    }

    public int getPlanType() {
        return this.planType;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getReminderRules() {
        return this.reminderRules;
    }

    public int getReminderStatus() {
        return this.reminderStatus;
    }

    @Override
    public int getRowVersion() {
        return this.rowVersion;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public long getSubTimeId() {
        return this.subTimeId;
    }

    public long getTimeId() {
        return this.timeId;
    }

    public int getTimingMethod() {
        return this.timingMethod;
    }

    public int getTimingType() {
        return this.timingType;
    }

    public int getTomatoBigBreak() {
        return this.tomatoBigBreak;
    }

    public int getTomatoSession() {
        return this.tomatoSession;
    }

    public int getTomatoSmallBreak() {
        return this.tomatoSmallBreak;
    }

    public int getTomatoWorkSession() {
        return this.tomatoWorkSession;
    }

    public void setAutoFinish(int autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    /**
     * Also called by PlanTemplateItemDao after an insert to store the row id SQLite assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlanInterval(int planInterval) {
        this.planInterval = planInterval;
    }

    public void setPlanTemplateId(long planTemplateId) {
        this.planTemplateId = planTemplateId;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReminderRules(String reminderRules) {
        this.reminderRules = reminderRules;
    }

    public void setReminderStatus(int reminderStatus) {
        this.reminderStatus = reminderStatus;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubTimeId(long subTimeId) {
        this.subTimeId = subTimeId;
    }

    public void setTimeId(long timeId) {
        this.timeId = timeId;
    }

    public void setTimingMethod(int timingMethod) {
        this.timingMethod = timingMethod;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public void setTomatoBigBreak(int tomatoBigBreak) {
        this.tomatoBigBreak = tomatoBigBreak;
    }

    public void setTomatoSession(int tomatoSession) {
        this.tomatoSession = tomatoSession;
    }

    public void setTomatoSmallBreak(int tomatoSmallBreak) {
        this.tomatoSmallBreak = tomatoSmallBreak;
    }

    public void setTomatoWorkSession(int tomatoWorkSession) {
        this.tomatoWorkSession = tomatoWorkSession;
    }

}
