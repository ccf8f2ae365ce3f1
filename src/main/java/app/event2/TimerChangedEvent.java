package app.event2;

import event.RecordAddedEvent;

/** A counted timing was ended by switching to another one, and its records were saved. */
public class TimerChangedEvent extends RecordAddedEvent {
}
