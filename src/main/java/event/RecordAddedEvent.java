package event;

public class RecordAddedEvent {
}
