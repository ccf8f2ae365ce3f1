package event;

public class PlanChangeEvent {
}
