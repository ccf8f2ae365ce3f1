/*
 * A fieldless marker type; only its class tells receivers anything.
 */
package event;

public class TimeTypeRelationChangeEvent {
}
