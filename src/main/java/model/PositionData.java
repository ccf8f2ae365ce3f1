package model;

/**
 * Where one tab of a pager title bar sits: its outer bounds and the bounds of its content, in
 * pixels of the title bar.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }
}
