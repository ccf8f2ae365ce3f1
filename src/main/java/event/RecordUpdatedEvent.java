package event;

public class RecordUpdatedEvent {
}
