package event;

public class TodoUpdateEvent {
}
