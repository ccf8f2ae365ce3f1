/*
 * A fieldless base class; TimePlanItemChangeEvent and its subtypes are PlanUpdatedEvents.
 */
package event;

public class PlanUpdatedEvent {
}
