package event;

/** The target list subscribes to TargetsChangedEvent. */
public class TodoTargetSavedEvent extends TargetsChangedEvent {
}
