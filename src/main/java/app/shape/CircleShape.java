/*
 * Draws a circle at the given center whose radius is progress times radius; progress 0.5 with
 * radius 20 draws radius 10.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class CircleShape implements Shape{

    private float radius;

    public CircleShape(float radius){
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF centerPoint, float progress, Paint paint) {
        canvas.drawCircle(centerPoint.x ,centerPoint.y , progress * radius , paint);
    }

    @Override
    public int getHeight() {
        // The cast applies before the multiplication, so a radius of 10.7 gives 10 * 2 = 20.
        return (int)radius*2;
    }

}
