package com.mibenia.itime.data.bean;

import java.io.Serializable;

/**
 * An order created for a product (createPingppOrder, queryOrderInfo): its number and the payment
 * charge (JSON) that is handed to the payment SDK.
 */
public class Charge implements Serializable {

    public String orderNo;
    public String charge;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
