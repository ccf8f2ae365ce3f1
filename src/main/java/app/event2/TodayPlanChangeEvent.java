package app.event2;

import event.PlanChangedEvent;

/** Posted when a template is imported into a day; the day's plan screens subscribe to PlanChangedEvent. */
public class TodayPlanChangeEvent extends PlanChangedEvent {
}
