/*
 * Gives subclasses typed get and put helpers over the app-private preferences file "itime", with a
 * per-instance map in front of it. A get returns the cached value when the key is in the map;
 * otherwise it reads the file and caches the result. A put updates the map first and then writes
 * with apply, so later gets see the new value at once while the disk write finishes in the
 * background. Each key must be used with one type only, because a cached value is cast to the
 * getter's type.
 */
package com.mibenia.itime.manager.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 管理类
 */

public abstract class BasePreferenceManager {
    private final SharedPreferences preferences;
    /**
     * Maps each key to a boxed Boolean, Integer or Long. The map belongs to one instance, so two
     * managers over the same file can return different values after one of them writes.
     */
    private final Map cache;

    public BasePreferenceManager(Context context) {
        // Only the SharedPreferences obtained through the application context is kept; the context
        // passed in is not stored.
        this.preferences = context.getApplicationContext().getSharedPreferences("itime", Context.MODE_PRIVATE);
        this.cache = new HashMap();
    }

    protected SharedPreferences getPreferences() {
        return this.preferences;
    }

    protected boolean getBoolean(String key, boolean defValue) {
        if (this.cache.containsKey(key)) {
            Boolean boolObj = (Boolean)this.cache.get(key);
            if (boolObj != null) {
                return boolObj.booleanValue();
            }
        }

        boolean b = this.getPreferences().getBoolean(key, defValue);
        // The default is cached too when the key is absent. After getInt("k", 5) returns 5,
        // getInt("k", 7) also returns 5 until putInt.
        this.cache.put(key, b);
        return b;
    }

    protected void putBoolean(String key, boolean value) {
        this.cache.put(key, value);
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected int getInt(String key, int defValue) {
        if (this.cache.containsKey(key)) {
            Integer b = (Integer)this.cache.get(key);
            if (b != null) {
                return b.intValue();
            }
        }

        int b1 = this.getPreferences().getInt(key, defValue);
        this.cache.put(key, b1);
        return b1;
    }

    protected void putInt(String key, int value) {
        this.cache.put(key, value);
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected long getLong(String key, long defValue) {
        if (this.cache.containsKey(key)) {
            Long b = (Long)this.cache.get(key);
            if (b != null) {
                return b.longValue();
            }
        }

        long b1 = this.getPreferences().getLong(key, defValue);
        this.cache.put(key, b1);
        return b1;
    }

    protected void putLong(String key, long value) {
        this.cache.put(key, value);
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
