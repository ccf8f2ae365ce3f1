package com.mibenia.itime.data.bean;

import java.io.Serializable;

/**
 * A membership product of the item list (queryMemberItemList), also sent as the body of an order:
 * its member type (1 week, 2 half a month, 3 a month, 4 a quarter, 5 half a year, 6 a year,
 * 7 for ever), its price and the pay channel chosen ("wx" or "alipay").
 */
public class ItemInfo implements Serializable {

    public String itemId;
    public String itemName;
    public int memberType;
    public long price;
    public long discountPrice;
    public String payChannel;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(long discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
