package event;

import app.event2.PlanTemplateRefreshEvent;

/** The template list subscribes to PlanTemplateRefreshEvent. */
public class TimePlanUpdateEvent extends PlanTemplateRefreshEvent {
}
