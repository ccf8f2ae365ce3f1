/*
 * Holds one to-do item as public fields, each tagged with a Gson JSON key that is the same string
 * MemoTodoDao uses as its column name, so JSON and table rows share one naming. MemoTodoDao fills
 * an instance either through the 26-argument constructor or through the no-argument constructor
 * plus the setters, and it writes rows by reading the getters. The row-version and operation-type
 * fields are also reached through the SyncableEntity interface. The memoTodoGroup link is carried
 * only in memory and by serialization, never by the table mapping.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * Entity mapped to table "memotodo".
 */
public class MemoTodo implements Serializable,SyncableEntity{
    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * instances serialized with the old value unreadable.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Primary key; after an insert MemoTodoDao.updateKeyAfterInsert overwrites it with the SQLite
     * row id.
     */
    @SerializedName("_id")
    public long id;
    /**
     * id of the owning MemoTodoGroup
     */
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("content")
    public String content;
    @SerializedName("detail")
    public String detail;
    @SerializedName("status")
    public int status;
    @SerializedName("order_num")
    public int orderNum;
    /**
     * The key string is spelled exactly like the DAO's column "creaet_time"; renaming it here
     * alone makes the JSON key and the column name differ.
     */
    @SerializedName("creaet_time")
    public String createDate;
    @SerializedName("update_time")
    public String updateDate;
    @SerializedName("start_time")
    public String startDate;
    @SerializedName("priority")
    public int priority;
    @SerializedName("color")
    public String color;
    @SerializedName("repeat_type")
    public int repeatType;
    @SerializedName("repeat_rule")
    public String  repeatRule;
    @SerializedName("excute_date")
    public String  excuteDate;
    @SerializedName("conditions_type")
    public int  conditionsType;
    @SerializedName("conditions_times")
    public int  conditionsTimes;
    /**
     * Field name and key differ in form ("conditionsMinite" vs "conditions_minites"); JSON uses
     * the key, Java code uses the field.
     */
    @SerializedName("conditions_minites")
    public int  conditionsMinite;
    /**
     * From here on the keys are upper case, matching the upper-case column names MemoTodoDao
     * declares for these fields.
     */
    @SerializedName("ICON")
    public String  icon;
    @SerializedName("ACTIVE")
    public int  active;
    @SerializedName("AREA_START_TIME")
    public String  areaStartTime;
    @SerializedName("AREA_END_TIME")
    public String  areaEndTime;
    @SerializedName("COMPLETE_DAY")
    public int  completeDay;
    @SerializedName("SHOW_NOTE")
    public int  showNote;
    @SerializedName("NOTE_SIZE")
    public int  noteSize;
    /**
     * Stored as a NOT NULL integer column; a newly constructed object holds 0 until set.
     */
    @SerializedName("ROW_VERSION")
    public int  rowVersion;
    @SerializedName("OP_TYPE")
    public  int  opType;
   public  MemoTodoGroup memoTodoGroup;

    /**
     * Parameter order is column order 0 to 25; MemoTodoDao.readEntity passes cursor values by
     * position, so swapping two parameters of the same type would compile and silently put values
     * into the wrong fields.
     */
    public MemoTodo(long id, long groupId, String content, String detail, int status, int orderNum, String createDate, String updateDate, String startDate, int priority, String color, int repeatType, String repeatRule, String excuteDate, int conditionsType, int conditionsTimes, int conditionsMinite, String icon, int active, String areaStartTime, String areaEndTime, int completeDay, int showNote, int noteSize, int rowVersion, int opType) {
        this.id = id;
        this.groupId = groupId;
        this.content = content;
        this.detail = detail;
        this.status = status;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.startDate = startDate;
        this.priority = priority;
        this.color = color;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.excuteDate = excuteDate;
        this.conditionsType = conditionsType;
        this.conditionsTimes = conditionsTimes;
        this.conditionsMinite = conditionsMinite;
        this.icon = icon;
        this.active = active;
        this.areaStartTime = areaStartTime;
        this.areaEndTime = areaEndTime;
        this.completeDay = completeDay;
        this.showNote = showNote;
        this.noteSize = noteSize;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * Leaves every int at 0 and every String at null; MemoTodoDao's in-place readEntity then fills
     * the fields through the setters.
     */
    public MemoTodo() {
    }

    public int getActive() {
        return active;
    }

    public String getAreaEndTime() {
        return areaEndTime;
    }

    public String getAreaStartTime() {
        return areaStartTime;
    }

    public String getColor() {
        return color;
    }

    public int getCompleteDay() {
        return completeDay;
    }

    public int getConditionsMinite() {
        return conditionsMinite;
    }

    public int getConditionsTimes() {
        return conditionsTimes;
    }

    public int getConditionsType() {
        return conditionsType;
    }

    /**
     * May return null, since the content column is nullable TEXT and readEntity maps a SQL NULL to
     * null.
     */
    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public String getExcuteDate() {
        return excuteDate;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getNoteSize() {
        return noteSize;
    }

    /**
     * Part of SyncableEntity; returns the value stored in the OP_TYPE column.
     */
    @Override
    public int getOpType() {
        return opType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getPriority() {
        return priority;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public int getRepeatType() {
        return repeatType;
    }

    /**
     * Part of SyncableEntity; returns the value stored in the ROW_VERSION column.
     */
    @Override
    public int getRowVersion() {
        return rowVersion;
    }

    public int getShowNote() {
        return showNote;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAreaEndTime(String areaEndTime) {
        this.areaEndTime = areaEndTime;
    }

    public void setAreaStartTime(String areaStartTime) {
        this.areaStartTime = areaStartTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompleteDay(int completeDay) {
        this.completeDay = completeDay;
    }

    public void setConditionsMinite(int conditionsMinite) {
        this.conditionsMinite = conditionsMinite;
    }

    public void setConditionsTimes(int conditionsTimes) {
        this.conditionsTimes = conditionsTimes;
    }

    public void setConditionsType(int conditionsType) {
        this.conditionsType = conditionsType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExcuteDate(String excuteDate) {
        this.excuteDate = excuteDate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Also called by MemoTodoDao after an insert to store the row id SQLite assigned.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setNoteSize(int noteSize) {
        this.noteSize = noteSize;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    @Override
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setShowNote(int showNote) {
        this.showNote = showNote;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
