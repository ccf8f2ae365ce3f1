/*
 * Computes growth points with integer arithmetic evaluated left to right.
 */
package com.mibenia.itime.utils;

import com.mibenia.itime.db.table.Record;

public abstract class GrowthCalculator {
    public static int calculateRecordGrowth(Record record) {
        // Example: base 150, 30 minutes, multiple 12 gives 150/100 = 1, then 1*30*12 = 360, then
        // /10 = 36.
        return record.getGrowthBase()/100 * record.getIntervalMinites() * record.getGrowthMultiple()/10;
    }

    public static int calculateGrowth(int interval, int growthBase, int growthMultiple) {
        return growthBase/100 * interval * growthMultiple/10;
    }
}
