/*
 * Holds a static integer id for the toast_custom layout resource.
 */
package resource.ids;

public abstract class LayoutResources {
    public static int toast_custom = 2131559024;
}
