/*
 * Wraps one public int so callers sharing the holder see each other's updates.
 */
package app.event2;

public class IndexHolder {
    public int value;

    public IndexHolder(int value) {
        this.value = value;
    }
}
