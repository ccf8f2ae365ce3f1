package event;

public class TimePlanUpdateEvent {
}
