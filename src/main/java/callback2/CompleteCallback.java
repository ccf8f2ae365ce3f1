/*
 * Callback receiving one untyped result when some work completes.
 */
package callback2;

public interface CompleteCallback {
    void onComplete(Object result);
}
