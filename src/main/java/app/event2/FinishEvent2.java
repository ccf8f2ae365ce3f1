/*
 * Separate empty type, so receivers matching FinishEvent never match this one.
 */
package app.event2;

public class FinishEvent2 {
}
