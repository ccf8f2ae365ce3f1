/*
 * Marker with no payload, so a receiver learns only that it arrived.
 */
package app.event;

public class TimingStatusChangeEvent {
}
