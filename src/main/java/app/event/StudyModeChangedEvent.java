/*
 * An instance holds no state, so its class alone is the message.
 */
package app.event;

public class StudyModeChangedEvent {
}
