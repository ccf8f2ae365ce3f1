/*
 * A single-method contract for anything that can refresh itself.
 */
package callback2;

public interface Refreshable {
    void refresh();
}
