/*
 * Pairs a public long timestamp with a public int index, both mutable.
 */
package app.event2;

public class TimedValue {
    public long timestamp;
    public int index;
    public TimedValue(long timestamp, int index) {
        this.timestamp = timestamp;
        this.index = index;
    }
}
