package event;

public class RealTodoRefreshEvent {
}
