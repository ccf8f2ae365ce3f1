package event;

public class RealTodoUpdateEvent extends TodoUpdateEvent {
}
