package app.event2;

public class TimerChangedEvent {
}
