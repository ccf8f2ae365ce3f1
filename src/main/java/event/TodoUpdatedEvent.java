package event;

/** The todo lists subscribe to TodoListRefreshEvent. */
public class TodoUpdatedEvent extends RealTodoUpdateEvent {
}
