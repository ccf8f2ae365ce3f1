package event;

/** Posted when a time plan or a template is saved; the plan list subscribes to TimePlanUpdateEvent. */
public class PlanChangeEvent extends TimePlanUpdateEvent {
}
