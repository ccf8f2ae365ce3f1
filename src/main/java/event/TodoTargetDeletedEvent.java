package event;

/** The target list subscribes to TargetsChangedEvent. */
public class TodoTargetDeletedEvent extends TargetsChangedEvent {
}
