/*
 * Declares no members; its type is the only information it gives.
 */
package app.event;

public class UserStateChangedEvent {
}
