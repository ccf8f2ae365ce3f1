/*
 * Fieldless marker; instances differ from each other in nothing at all.
 */
package app.event2;

public class PlanTemplateChangedEvent {
}
