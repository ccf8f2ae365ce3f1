package event;

public class TodoListRefreshEvent {
}
