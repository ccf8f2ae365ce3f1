package event;

public class TimeTickEvent {
}
