/*
 * No fields or methods; an instance conveys nothing but its type.
 */
package event;

public class CountRefreshEvent {
}
