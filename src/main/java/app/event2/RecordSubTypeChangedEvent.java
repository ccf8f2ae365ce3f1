/*
 * Adds no members, so code matching SubTypeChangedEvent also matches this subclass.
 */
package app.event2;

public class RecordSubTypeChangedEvent extends SubTypeChangedEvent {
}
