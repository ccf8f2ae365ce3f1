package event;

public class TodoUpdatedEvent {
}
