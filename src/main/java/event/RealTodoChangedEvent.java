package event;

public class RealTodoChangedEvent {
}
