/*
 * No fields or methods; an instance conveys nothing but its type.
 */
package events;

public class BgImageEvent {
}
