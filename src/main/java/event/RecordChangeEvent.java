/*
 * A fieldless base class; the added, deleted and updated record events extend it.
 */
package event;

public class RecordChangeEvent {
}
