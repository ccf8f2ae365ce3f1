/*
 * Has no fields or methods; only the type tells handlers apart.
 */
package app.event;

public class TimingChangedEvent {
}
