/*
 * Holds the CircleImageView styleable attribute array and the indexes of its border colour and
 * width entries.
 */
package resource.ids;

public abstract class StyleableResources {
    public static int[] CircleImageView = new int[]{
            2130968685,
            2130968686};
    public static int CircleImageView_border_color = 0;
    public static int CircleImageView_border_width = 1;
}
