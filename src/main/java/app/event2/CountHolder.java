/*
 * Holds a single public int that callers can read and reassign directly.
 */
package app.event2;

public class CountHolder {
    public int value;

    public CountHolder(int value) {
        this.value = value;
    }
}
