/*
 * Draws a filled arrow with its tip at the bottom centre and its shaft reaching the top edge,
 * using TintedDrawable's paint, and rebuilds the outline only when the bounds size changes.
 */
package drawables;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends TintedDrawable {

    /**
     * Size the path was last built for; starting at 0 means the first draw with non-empty bounds
     * builds it.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private Path path = new Path();

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();

        int width = bounds.width();
        int height = bounds.height();

        if (cachedWidth != width || cachedHeight != height) {
            // Integer arithmetic truncates the shaft width: width 100 gives 3000 / 225 = 13.
            float shaftWidth = width * 30 / 225;
            // 0.70710677 is 1/√2, so each barb tip sits headEdgeLength inward and up from its side
            // corner, giving a 45° edge one shaft width long.
            float headEdgeLength = shaftWidth * 0.70710677F;
            float neckLength = shaftWidth / 0.70710677F;

            path.reset();
            path.moveTo(width / 2.0F, height);
            path.lineTo(0, height / 2.0F);
            path.lineTo(headEdgeLength, height / 2.0F - headEdgeLength);
            path.lineTo(width / 2.0F - shaftWidth / 2,
                    height - neckLength - shaftWidth / 2);
            path.lineTo(width / 2.0F - shaftWidth / 2, 0);
            path.lineTo(width / 2.0F + shaftWidth / 2, 0);
            path.lineTo(width / 2.0F + shaftWidth / 2,
                    height - neckLength - shaftWidth / 2);
            path.lineTo(width - headEdgeLength, height / 2.0F - headEdgeLength);
            path.lineTo(width, height / 2.0F);
            path.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(path, paint);
    }
}
