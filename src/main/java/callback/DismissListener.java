/*
 * Declares one no-argument callback, onDismiss, for implementers to receive.
 */
package callback;

public interface DismissListener {
    void onDismiss();
}
