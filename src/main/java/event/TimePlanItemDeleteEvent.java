/*
 * No fields; it is a PlanItemChangeEvent and thus also a PlanUpdatedEvent.
 */
package event;

public class TimePlanItemDeleteEvent extends PlanItemChangeEvent {
}
