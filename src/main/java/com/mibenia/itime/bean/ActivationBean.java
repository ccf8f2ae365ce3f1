package com.mibenia.itime.bean;

import cn.bmob.v3.BmobObject;

/**
 * A membership activation code on the Bmob cloud and the kind of membership it is for.
 */
public class ActivationBean extends BmobObject {

    private String activationCode;
    private int codeType;

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
