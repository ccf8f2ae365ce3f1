package event;

public class RecordDeletedEvent {
}
