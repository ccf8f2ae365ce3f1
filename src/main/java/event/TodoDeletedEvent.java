package event;

public class TodoDeletedEvent {
}
