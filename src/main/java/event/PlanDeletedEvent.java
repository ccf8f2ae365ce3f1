package event;

/** A deletion also reaches the subscribers of PlanChangeEvent and its supertypes. */
public class PlanDeletedEvent extends PlanChangeEvent {
}
