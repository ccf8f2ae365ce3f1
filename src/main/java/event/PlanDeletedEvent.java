package event;

public class PlanDeletedEvent {
}
