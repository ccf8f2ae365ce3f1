package app.growth.summary;

/**
 * The row that sums the records not covered by the chosen comments, with a button to merge them.
 */
public class OtherRecordsHeaderItem {

    public int count;
    public int intervalMinutes;

    public OtherRecordsHeaderItem(int count, int intervalMinutes) {
        this.count = count;
        this.intervalMinutes = intervalMinutes;
    }
}
