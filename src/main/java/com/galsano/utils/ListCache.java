/*
 * Holds one list and its timestamp for the whole process. getInstance uses double-checked locking
 * on a volatile field, so only one instance is created and every thread sees it fully built.
 */
package com.galsano.utils;

import java.util.ArrayList;
import java.util.List;

public class ListCache {

    private List items = new ArrayList();
    private long timestamp;
    private static volatile ListCache instance;

    private ListCache() {

    }

    public static ListCache getInstance() {
        if(instance == null) {
            synchronized (ListCache.class){
                if(instance == null){
                    instance = new ListCache();
                }
            }
        }

        return instance;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setCache(List data, long timestamp) {
        items = data;
        this.timestamp = timestamp;
    }


}
