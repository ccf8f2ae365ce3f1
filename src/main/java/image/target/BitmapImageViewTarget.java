package image.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An {@link ImageViewTarget} that shows a {@link Bitmap} in an
 * {@link ImageView}.
 */
public class BitmapImageViewTarget extends ImageViewTarget {

  /**
   * @param view The view to set the {@link Bitmap} on.
   */
  public BitmapImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  protected void setResource(Object resource) {
    // A non-Bitmap resource throws ClassCastException here. Null passes the cast; the start, fail
    // and clear paths send null to empty the view.
    setBitmap((Bitmap) resource);
  }

  protected void setBitmap(Bitmap resource) {
    ((ImageView) view).setImageBitmap(resource);
  }
}
