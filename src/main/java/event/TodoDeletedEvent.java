package event;

/** The todo lists subscribe to TodoListRefreshEvent. */
public class TodoDeletedEvent extends TodoListRefreshEvent {
}
