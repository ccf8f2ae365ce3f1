/*
 * Serializable user profile with login, contact and VIP details. Every String field starts empty
 * except vipExpireTime, which starts null. Besides plain accessors, it derives three flags: login
 * state from a non-empty userId, a bound phone from the verified flag, and VIP status from
 * vipType.
 */
package com.mibenia.itime.data.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * description：用户信息
 * <br>
 * <pre>
 * user_id, account, nickname, avatar, mobile_phone_number, mobile_phone_number_verified, vip_type
 * </pre>
 */

public class UserInfo implements Serializable{


    /**
     * userId : string
     * account : string
     * nickName : string
     * avatar : string
     * loginType : 0
     * username : 登录用户名
     * password : 登录密码
     * mobilePhoneNumber : 手机号码
     * mobilePhoneNumberVerified : 手机号码是否验证
     * vipType : vip类型
     */

    public String userId = "";
    public String account = "";
    public String nickName = "";
    public String avatar = "";
    /**
     * Starts at -1 rather than 0, so an unset login type differs from type 0.
     */
    public int loginType = -1;
    private String username = "";  //用户名
    public String password = ""; //密码
    private String mobilePhoneNumber = "";  //手机号码
    /**
     * Read by isBindMobilePhone, which counts only the value 1 as bound; 0 and any other value
     * mean unbound.
     */
    private int mobilePhoneNumberVerified = 0;//0否，1是

    /**
     * isVip treats any non-zero value, negative ones included, as VIP.
     */
    public int vipType = 0;//0:不是vip
    /**
     * Unlike the other String fields it has no initializer, so it is null until set.
     */
    public String vipExpireTime;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public int getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isBindMobilePhone(){
        return mobilePhoneNumberVerified == 1;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a fresh object, or one whose userId was
     * set to null, reports not logged in.
     */
    public boolean isUserLogin(){
        return !TextUtils.isEmpty(userId);
    }

    public boolean isVip(){
        return vipType != 0;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(int mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * Lists every field except vipExpireTime. The password value is masked.
     */
    @Override
    public String toString() {
        // The password is replaced by the literal *** whatever its content, so an empty password
        // and a set one print the same.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", password='" + "***" + '\'' +
                ", mobilePhoneNumber='" + mobilePhoneNumber + '\'' +
                ", mobilePhoneNumberVerified=" + mobilePhoneNumberVerified +
                ", vipType=" + vipType +
                '}';
    }
}
