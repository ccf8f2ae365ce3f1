/*
 * Contract for a shape drawn at a center point for a progress value that also reports its height.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {

    void draw(Canvas canvas , PointF centerPoint, float progress ,Paint paint);

    int getHeight();

}
