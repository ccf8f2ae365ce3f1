/*
 * A fieldless marker type; only its class tells receivers anything.
 */
package events;

public class QuotationEvent {
}
