/*
 * Serializable holder for a single activation code string, exposed both as a public field and
 * through a getter and setter.
 */
package com.mibenia.itime.data.bean;

import java.io.Serializable;

/**
 * description：激活码
 */

public class ActiveCode implements Serializable{

    /**
     * activeCode : string
     */

    public String activeCode;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
