package event;

/** Posted each minute by the main screen; the plan timelines subscribe to TimeFlowEvent. */
public class TimeTickEvent extends TimeFlowEvent {
}
