package app.event2;

import event.PlanChangedEvent;

/** Posted when a day's plan is saved or deleted; the day's plan screens subscribe to PlanChangedEvent. */
public class TodayPlanChangedEvent extends PlanChangedEvent {
}
