package event;

public class RealTodoUpdateEvent {
}
