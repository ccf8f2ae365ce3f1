/*
 * A fieldless base class; a RewardChangedEvent is also a ModelEvent.
 */
package event;

public class ModelEvent {
}
