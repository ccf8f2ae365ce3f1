package image.target;

import android.graphics.drawable.Drawable;

/**
 * A base {@link Target} implementation with empty implementations of the load callbacks and
 * {@link #onDestroy()}.
 */
public abstract class NoOpTarget implements Target {
  /**
   * Subclasses still supply sizing, request storage and onResourceReady; only these callbacks
   * default to doing nothing.
   */
  @Override
  public void onLoadStarted(Drawable placeholder) {
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
  }

  @Override
  public void onDestroy() {
  }
}
