/*
 * Serializable record describing sync packages. It holds a full package and an incremental
 * package, each as a version number plus a file string. It also keeps the full version and the
 * incremental file that an incremental package builds on, and the time of the first full update.
 * Versions and the timestamp start at -1 and the strings start empty until their setters run.
 */
package com.mibenia.itime.data.bean;

import java.io.Serializable;

/**
 * description：同步数据
 */

public class SyncDataInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * class changes.
     */
    private static final long serialVersionUID = -1796488510487573259L;


    /**
     * 全量更新版本号
     */
    private int fullVersion = -1;

    /**
     * 全量更新文件
     */
    private String fullFile = "";
    /**
     * 增量更新版本
     */
    private int increVersion = -1;
    /**
     * 增量更新文件
     */
    private String increFile = "";


    /**
     * 增量更新支持的基础全量包的版本号
     */
    private int preFullVersion = -1;
    /**
     * 增量更新支持的基础增量包的版本号
     */
    private String preIncreFile = "";

    /**
     * 第一次全量更新的时间戳
     */
    private long firstFullTimestamp = -1;


    public long getFirstFullTimestamp() {
        return firstFullTimestamp;
    }

    public String getFullFile() {
        return fullFile;
    }

    public int getFullVersion() {
        return fullVersion;
    }

    public String getIncreFile() {
        return increFile;
    }

    public int getIncreVersion() {
        return increVersion;
    }

    public int getPreFullVersion() {
        return preFullVersion;
    }

    public String getPreIncreFile() {
        return preIncreFile;
    }

    public void setFirstFullTimestamp(long firstFullTimestamp) {
        this.firstFullTimestamp = firstFullTimestamp;
    }

    public void setFullFile(String fullFile) {
        this.fullFile = fullFile;
    }

    public void setFullVersion(int fullVersion) {
        this.fullVersion = fullVersion;
    }

    public void setIncreFile(String increFile) {
        this.increFile = increFile;
    }

    public void setIncreVersion(int increVersion) {
        this.increVersion = increVersion;
    }

    public void setPreFullVersion(int preFullVersion) {
        this.preFullVersion = preFullVersion;
    }

    public void setPreIncreFile(String preIncreFile) {
        this.preIncreFile = preIncreFile;
    }
}
