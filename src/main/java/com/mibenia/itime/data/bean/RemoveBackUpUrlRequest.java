package com.mibenia.itime.data.bean;

import java.util.List;

public class RemoveBackUpUrlRequest {

    /**
     * Stores the given list reference itself, and null is stored as is.
     */
    public RemoveBackUpUrlRequest(List<Integer> backUpIdList) {
        this.backUpIdList = backUpIdList;
    }
     /**
        *删除备份集合
     */
    private List<Integer> backUpIdList;

    /** The request body is written by fastjson, which reads the list through this getter. */
    public List<Integer> getBackUpIdList() {
        return backUpIdList;
    }

}
