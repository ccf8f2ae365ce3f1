package app.growth.summary;

/**
 * The row that sums the chosen comments of a year summary: how many records and their minutes.
 */
public class SummaryMergeItem {

    public int count;
    public int intervalMinutes;

    public SummaryMergeItem(int count, int intervalMinutes) {
        this.count = count;
        this.intervalMinutes = intervalMinutes;
    }
}
