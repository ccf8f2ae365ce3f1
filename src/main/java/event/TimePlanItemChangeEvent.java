package event;

public class TimePlanItemChangeEvent {
}
