/*
 * Holds no data; handlers can tell it apart only by type.
 */
package event;

public class TimePlanItemChangedEvent {
}
