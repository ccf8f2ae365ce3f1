package event;

public class PlanItemChangeEvent {
}
