/*
 * Throws NullPointerException carrying the given message when obj is null; otherwise returns obj
 * unchanged.
 */
package app.checks;

public abstract class Preconditions {

    public static Object requireNonNull(Object obj, String message) {

        if (obj == null) {

            throw new NullPointerException(message);
        }

        return obj;
    }
}
