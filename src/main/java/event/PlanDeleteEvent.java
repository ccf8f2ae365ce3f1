package event;

/** Posted when a time plan or a template is deleted; PlanFragment subscribes to PlanDeletedEvent. */
public class PlanDeleteEvent extends PlanDeletedEvent {
}
