package event;

/** One kind of record change; the other record screens subscribe to RecordChangeEvent. */
public class RecordUpdatedEvent extends RecordChangeEvent {
}
