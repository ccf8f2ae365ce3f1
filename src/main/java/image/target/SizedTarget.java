package image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.util.Util;

/**
 * A base {@link Target} implementation for targets that load with a fixed width and height
 * given up front.
 */
public abstract class SizedTarget implements Target {
  private final int width;
  private final int height;
  /**
   * Null until setRequest is called; stored and returned exactly as given.
   */
  private Request request;

  /**
   * Constructor using {@link Integer#MIN_VALUE} (the original size) as the width and
   * height.
   */
  public SizedTarget() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Constructor that allows using a fixed size with this {@link Target}.
   *
   * @param width The width in pixels to use to load the resource.
   * @param height The height in pixels to use to load the resource.
   */
  public SizedTarget(int width, int height) {
    // The message states the accepted values: both sides above zero, or the original-size marker
    // used by the no-argument constructor.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0"
          + " or Target#SIZE_ORIGINAL, but given"
          + " width: " + width + " and height: " + height);
    }
    this.width = width;
    this.height = height;
  }

  /**
   * Reports the fixed size immediately.
   */
  @Override
  public final void getSize(SizeReadyCallback cb) {
    // The callback runs synchronously with the fixed size, so no callback is ever kept. That is
    // why removeCallback has nothing to drop.
    cb.onSizeReady(width, height);
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // Do nothing, this Target is ready as soon as it's registered.
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }
}
