package event;

public class TodoTargetSavedEvent {
}
