/*
 * Holds one day card: a title, content text, an image URL, the date it belongs to as a string, and
 * a sort number. @SerializedName gives each field an upper-case JSON key, with _id for the id.
 */
package com.mibenia.itime.db.table;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The card shown for one day (targetDate).
 */
public class DayCard implements Serializable {

    /**
     * Fixed so that serialized objects stay readable after fields change, since Java serialization
     * would otherwise compute a version from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    public Long id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("CONTENT")
    public String content;
    @SerializedName("IMG_URL")
    public String imgUrl;
    @SerializedName("TARGET_DATE")
    public String targetDate;
    @SerializedName("ORDER_NUM")
    public int orderNum;

    public DayCard() {
    }

    /**
     * Sets every field in one call; the arguments follow the field order, id first.
     */
    public DayCard(Long id, String title, String content, String imgUrl, String targetDate, int orderNum) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.targetDate = targetDate;
        this.orderNum = orderNum;
    }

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

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetDate() {
        return this.targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
