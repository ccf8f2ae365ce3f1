package event;

/** The todo lists subscribe to TodoListRefreshEvent. */
public class RealTodoChangedEvent extends TodoListRefreshEvent {
}
