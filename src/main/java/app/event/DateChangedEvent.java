/*
 * Empty marker class with no fields; only its type means anything.
 */
package app.event;

public class DateChangedEvent {
}
