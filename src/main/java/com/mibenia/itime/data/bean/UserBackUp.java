/*
 * Serializable entry of a user's backup list with plain accessors for each field. It holds the
 * record id, owner, client, backup file URL, creation time as a string, and a 0/1 storage flag.
 */
package com.mibenia.itime.data.bean;

import java.io.Serializable;

/**
 * description：用户备份列表
 */

public class UserBackUp implements Serializable{


    /**
     * id
     */
    private int id;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 客户端id
     */
    private String app;
    /**
     * 备份文件url
     */
    private String backUpUrl;
    /**
     * 是不是保存在bmob中，0否，1是
     */
    private int bmob;

    /**
     * 备份时间
     */
    private String createTime;

    public String getApp() {
        return app;
    }

    public String getBackUpUrl() {
        return backUpUrl;
    }

    public int getBmob() {
        return bmob;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only the value 1 counts; 0 or any other stored number returns false.
     */
    public boolean isBmob(){
        return bmob == 1;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setBackUpUrl(String backUpUrl) {
        this.backUpUrl = backUpUrl;
    }

    public void setBmob(int bmob) {
        this.bmob = bmob;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A fixed serialVersionUID keeps serialized entries readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 3803203876267993895L;

}
