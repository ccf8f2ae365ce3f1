package event;

/** The day's time plan (PlanFragment) subscribes to PlanUpdatedEvent. */
public class TimePlanItemChangeEvent extends PlanUpdatedEvent {
}
