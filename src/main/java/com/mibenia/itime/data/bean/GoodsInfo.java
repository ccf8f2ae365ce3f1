/*
 * Holds the list of membership products offered for sale.
 */
package com.mibenia.itime.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The membership products on sale (queryMemberItemList).
 */
public class GoodsInfo implements Serializable {

    /**
     * Starts empty, so the getter returns a non-null list until setItemInfoList is given null.
     */
    public List<ItemInfo> itemInfoList = new ArrayList<>();

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }
}
