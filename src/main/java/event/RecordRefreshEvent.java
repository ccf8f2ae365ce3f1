/*
 * A fieldless base class; a SummaryMemoChangedEvent is also a RecordRefreshEvent.
 */
package event;

public class RecordRefreshEvent {
}
