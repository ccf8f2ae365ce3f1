/*
 * Serializable carrier for overview results: a success flag, a list of record accumulations that
 * starts empty, and maxValue and totalValue, both zero until set.
 */
package com.mibenia.itime.result;

import com.mibenia.itime.domain.RecordAccumulate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OverviewDataResult  implements Serializable {

    private static final long serialVersionUID = -4026394081333064515L;
    public boolean isSuccess;

    public List<RecordAccumulate> recordAccumulates = new ArrayList<>();
    public int maxValue = 0;
    public int totalValue = 0;

}
