package event;

public class SummaryMemoChangedEvent {
}
