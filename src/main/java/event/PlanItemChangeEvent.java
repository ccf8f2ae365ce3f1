package event;

/** Posted when an item of a time plan is saved or deleted; the plan list subscribes to TimePlanItemChangeEvent. */
public class PlanItemChangeEvent extends TimePlanItemChangeEvent {
}
