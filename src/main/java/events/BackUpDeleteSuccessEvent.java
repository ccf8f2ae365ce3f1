/*
 * Holds no data; handlers can tell it apart only by type.
 */
package events;

public class BackUpDeleteSuccessEvent {
}
