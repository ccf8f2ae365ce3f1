package com.mibenia.itime.bean;

import cn.bmob.v3.BmobObject;

/**
 * An account's invitation on the Bmob cloud: its own code, the code it was invited with, how many
 * it invited and how many of those it has used, and the device it was made on.
 */
public class InvitationBean extends BmobObject {

    private String inviteCode;
    private String invitedCode;
    private int inviteUserNum;
    private int consumeUserNum;
    private String deviceInfo;
    private MemoUserBean memoUser;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public int getInviteUserNum() {
        return inviteUserNum;
    }

    public void setInviteUserNum(int inviteUserNum) {
        this.inviteUserNum = inviteUserNum;
    }

    public int getConsumeUserNum() {
        return consumeUserNum;
    }

    public void setConsumeUserNum(int consumeUserNum) {
        this.consumeUserNum = consumeUserNum;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public MemoUserBean getMemoUser() {
        return memoUser;
    }

    public void setMemoUser(MemoUserBean memoUser) {
        this.memoUser = memoUser;
    }
}
