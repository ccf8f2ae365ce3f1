package com.mibenia.itime.bean;

import cn.bmob.v3.BmobUser;

/**
 * The account on the Bmob cloud of the older screens: its membership (type and end date), its nuts
 * and the QQ account bound to it.
 */
public class MemoUserBean extends BmobUser {

    private Integer vipType;
    private String vipEndDate;
    private Integer nuts;
    private String qqUnionId;

    public Integer getVipType() {
        return vipType;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    public Integer getNuts() {
        return nuts;
    }

    public void setNuts(Integer nuts) {
        this.nuts = nuts;
    }

    public String getQqUnionId() {
        return qqUnionId;
    }

    public void setQqUnionId(String qqUnionId) {
        this.qqUnionId = qqUnionId;
    }
}
