/*
 * A fieldless base class; a TimeTickEvent is also a TimeFlowEvent.
 */
package event;

public class TimeFlowEvent {
}
