package event;

public class TimePlanItemDeleteEvent {
}
