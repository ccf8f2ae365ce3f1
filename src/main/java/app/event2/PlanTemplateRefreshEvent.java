package app.event2;

import event.PlanUpdatedEvent;

/** The day's time plan (PlanFragment) subscribes to PlanUpdatedEvent. */
public class PlanTemplateRefreshEvent extends PlanUpdatedEvent {
}
