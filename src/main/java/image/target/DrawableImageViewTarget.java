package image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An {@link ImageViewTarget} that shows a {@link
 * Drawable} in an {@link ImageView}.
 */
public class DrawableImageViewTarget extends ImageViewTarget {

  /**
   * @param view The view to set the {@link android.graphics.drawable.Drawable} on.
   */
  public DrawableImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  protected void setResource(Object resource) {
    // Any Drawable is accepted. An Animatable one is started by the base class after this returns.
    // Null arrives on load start, failure and clear.
    setDrawable((Drawable) resource);
  }

  public void setDrawable(Drawable resource) {
    ((ImageView) view).setImageDrawable(resource);
  }
}
