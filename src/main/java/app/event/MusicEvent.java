/*
 * Carries no data or behaviour, so receivers can only match on its type.
 */
package app.event;

public class MusicEvent {
}
