package event;

public class TargetsChangedEvent {
}
