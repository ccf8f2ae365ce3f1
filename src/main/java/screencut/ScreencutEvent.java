/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package screencut;

public class ScreencutEvent {
}
