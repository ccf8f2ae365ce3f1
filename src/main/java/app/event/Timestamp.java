/*
 * Holds a single public long field, set by the constructor and freely reassignable afterwards.
 */
package app.event;

public class Timestamp {
	public long millis;

	public Timestamp (long millis) {
		this.millis = millis;
	}
}
