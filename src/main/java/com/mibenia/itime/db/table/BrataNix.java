/*
 * Holds one day card row as BrataNixDao reads and writes it, and as Gson reads and writes it. Each
 * @SerializedName key equals that field's column name in the BRATA_NIX table. The class is marked
 * SyncableEntity, and sync, rowVersion and opType are stored with the other columns. The full
 * constructor takes its values in column order, which is how BrataNixDao.readEntity builds rows
 * from a cursor.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;
import com.mibenia.itime.db.entity.SyncableEntity;

import java.io.Serializable;

/**
 * A count-down/count-up day card.
 */
public class BrataNix implements Serializable, SyncableEntity {

    /**
     * Fixed so that serialized objects stay readable after fields change, since Java serialization
     * would otherwise compute a version from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("TARGET_DATE")
    public String targetDate;
    /**
     * The int fields map to NOT NULL columns and are 0 in a new object, while the String fields
     * may be null.
     */
    @SerializedName("CARD_TYPE")
    public int cardType;
    @SerializedName("REPEAT_TYPE")
    public int repeatType;
    @SerializedName("BG_TYPE")
    public int bgType;
    @SerializedName("BG_COLOR")
    public String bgColor;
    @SerializedName("BG_CONTENT")
    public String bgContent;
    @SerializedName("VIEW_TYPE")
    public int viewType;
    @SerializedName("SYNC")
    public int sync;
    @SerializedName("ORDER_NUM")
    public int orderNum;
    @SerializedName("ROW_VERSION")
    public int rowVersion;
    @SerializedName("OP_TYPE")
    public int opType;

    /**
     * Used by Gson and by callers that fill fields one by one; id stays null.
     */
    public BrataNix() {
    }

    /**
     * Argument order is the column order, from _id (0) to OP_TYPE (12), so changing it means
     * changing BrataNixDao.readEntity too.
     */
    public BrataNix(Long id, String title, String targetDate, int cardType, int repeatType, int bgType, String bgColor, String bgContent, int viewType, int sync, int orderNum, int rowVersion, int opType) {
        this.id = id;
        this.title = title;
        this.targetDate = targetDate;
        this.cardType = cardType;
        this.repeatType = repeatType;
        this.bgType = bgType;
        this.bgColor = bgColor;
        this.bgContent = bgContent;
        this.viewType = viewType;
        this.sync = sync;
        this.orderNum = orderNum;
        this.rowVersion = rowVersion;
        this.opType = opType;
    }

    /**
     * BrataNixDao reads and writes every column through these getters and setters.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetDate() {
        return this.targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public int getCardType() {
        return this.cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getBgType() {
        return this.bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgContent() {
        return this.bgContent;
    }

    public void setBgContent(String bgContent) {
        this.bgContent = bgContent;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSync() {
        return this.sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public int getOpType() {
        return this.opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
