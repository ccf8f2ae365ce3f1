package app.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import bitmap.BitmapTarget;

/**
 * Draws any other view into a bitmap of its size. A view not laid out yet is measured and laid
 * out at its wanted size first.
 */
public class DefaultTarget extends BitmapTarget {
    @Override
    public Bitmap loadBitmap(Object source) {
        View view = (View) source;
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        deliverBitmap(bitmap);
        return bitmap;
    }
}
