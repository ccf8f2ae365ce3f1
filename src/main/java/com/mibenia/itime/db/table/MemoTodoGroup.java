/*
 * Holds one group of to-do items as public fields, each tagged with a Gson JSON key; the keys are
 * spelled like the corresponding MemoTodo keys, including "creaet_time". The row-version and
 * operation-type fields are reached through the SyncableEntity interface. The field numbers has no
 * JSON key and no accessors.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

public class MemoTodoGroup implements Serializable,SyncableEntity{

    /**
     * Java serialization checks this value when reading an object back; changing it makes
     * previously serialized groups unreadable.
     */
    private static final long serialVersionUID = -1L;

    @SerializedName("_id")
    public long id;
    @SerializedName("content")
    public String content;
    @SerializedName("color")
    public String color;
    @SerializedName("status")
    public int status;
    /**
     * The key is spelled exactly as MemoTodo's key for the same field, so both types produce and
     * read "creaet_time".
     */
    @SerializedName("creaet_time")
    public String createDate;
    @SerializedName("order_num")
    public int orderNum;
    @SerializedName("repeat_type")
    public int repeatType;
    @SerializedName("repeat_rule")
    public String  repeatRule;

    @SerializedName("ROW_VERSION")
    public int  rowVersion;
    @SerializedName("OP_TYPE")
    public  int  opType;

    public int numbers;

    /**
     * Leaves every int at 0 and every String at null.
     */
    public MemoTodoGroup() {
    }

    /**
     * Sets every annotated field but not numbers, which keeps its default of 0.
     */
    public MemoTodoGroup(long id, String content, String color, int status, String createDate, int orderNum, int repeatType, String repeatRule, int rowVersion, int opType) {
        this.id = id;
        this.content = content;
        this.color = color;
        this.status = status;
        this.createDate = createDate;
        this.orderNum = orderNum;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getId() {
        return id;
    }

    @Override
    public int getOpType() {
        return opType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public int getRepeatType() {
        return repeatType;
    }

    @Override
    public int getRowVersion() {
        return rowVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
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

    public void setStatus(int status) {
        this.status = status;
    }
}
