/*
 * A marker type with no state; only its class carries meaning.
 */
package event;

public class TimelineTypeChangeEvent {
}
