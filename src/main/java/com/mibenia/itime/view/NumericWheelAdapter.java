package com.mibenia.itime.view;

/**
 * The items of a WheelView: fixed labels such as "00" to "59", with the widest label's length.
 */
public class NumericWheelAdapter {

    private final String[] items;
    private final int maxLength;

    public NumericWheelAdapter(String[] items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    public int getMaximumLength() {
        return maxLength;
    }
}
