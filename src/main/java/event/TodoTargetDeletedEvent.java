package event;

public class TodoTargetDeletedEvent {
}
