package event;

public class RealTodoRefreshEvent extends TodoListRefreshEvent {
}
