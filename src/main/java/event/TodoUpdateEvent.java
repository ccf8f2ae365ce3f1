package event;

public class TodoUpdateEvent extends TodoListRefreshEvent {
}
