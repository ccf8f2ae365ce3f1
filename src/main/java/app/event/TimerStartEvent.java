/*
 * Fieldless marker type; any two instances are interchangeable for a receiver.
 */
package app.event;

public class TimerStartEvent {
}
