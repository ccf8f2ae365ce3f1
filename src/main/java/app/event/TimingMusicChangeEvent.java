/*
 * Empty class whose instances carry nothing beyond their own type.
 */
package app.event;

public class TimingMusicChangeEvent {
}
