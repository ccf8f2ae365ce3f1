package com.mibenia.itime.domain;

/**
 * One piece of a drawn timeline: a span from startTime to endTime ("HH:mm", also as minutes of
 * the day), its colour and type name, and the y positions the view computed for it.
 */
public class TimeLinePice {

    private String startTime;
    private String endTime;
    private int startMinite;
    private int endMinite;
    private int piceColor;
    private String typeName;
    private boolean visible;
    private int topY;
    private int centerY;
    private int bottomY;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStartMinite() {
        return startMinite;
    }

    public void setStartMinite(int startMinite) {
        this.startMinite = startMinite;
    }

    public int getEndMinite() {
        return endMinite;
    }

    public void setEndMinite(int endMinite) {
        this.endMinite = endMinite;
    }

    public int getPiceColor() {
        return piceColor;
    }

    public void setPiceColor(int piceColor) {
        this.piceColor = piceColor;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }
}
