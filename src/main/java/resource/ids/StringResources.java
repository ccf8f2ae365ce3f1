/*
 * Holds a static integer id for the toast_text string resource.
 */
package resource.ids;

public abstract class StringResources {
    public static int toast_text = 2131363237;
}
