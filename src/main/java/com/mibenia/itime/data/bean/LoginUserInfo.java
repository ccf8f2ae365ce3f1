/*
 * Login result with a session token and user profile; getIsNeedRegister reports true only when the
 * isNeedRegister field equals 1.
 */
package com.mibenia.itime.data.bean;

import java.io.Serializable;

public class LoginUserInfo implements Serializable{

    /**
     * token : string
     * userInfo : {"userId":"string","account":"string","nickName":"string","avatar":"string","loginType":0}
     */

    public String token;
    public UserInfo userInfo;
    public int isNeedRegister;

    public boolean getIsNeedRegister() {
        return isNeedRegister == 1;
    }
}
