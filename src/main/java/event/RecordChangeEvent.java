package event;

/** A record change also reaches the subscribers of RecordsChangedEvent (the targets). */
public class RecordChangeEvent extends RecordsChangedEvent {
}
