package event;

/** The schedule's actual side (TodayPlanFragment) lists the day's memos and subscribes to RecordRefreshEvent. */
public class SummaryMemoChangedEvent extends RecordRefreshEvent {
}
