package event;

public class PlanDeleteEvent {
}
