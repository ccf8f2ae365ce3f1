/*
 * Serializable carrier for app usage results: a success flag, a per-app list that starts empty,
 * and maxValue and totalValue, which stay zero until filled.
 */
package com.mibenia.itime.result;

import com.galsano.model.AppData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppUsageDataResult implements Serializable {

    private static final long serialVersionUID = 7612400352251923288L;
    public boolean isSuccess;

    public List<AppData> appDataList = new ArrayList<>();
    public int maxValue = 0;
    public int totalValue = 0;

}
