package image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.manager.LifecycleListener;
import app.transition.Transition;

/**
 * A bridge from resource loads to targets to receive the loaded resource.
 */
public interface Target extends LifecycleListener {

  /**
   * Asks the target for the size to load at.
   *
   * @param cb The callback to call with the size.
   */
  void getSize(SizeReadyCallback cb);

  /**
   * Removes a callback previously passed to {@link #getSize(SizeReadyCallback)}.
   *
   * @param cb The callback to remove.
   */
  void removeCallback(SizeReadyCallback cb);

  /**
   * Sets the loading {@link Request} for this target.
   *
   * @param request The request currently associated with the target and load.
   */
  void setRequest(Request request);

  /**
   * Returns the loading {@link Request} for this target.
   */
  Request getRequest();

  /**
   * The method that will be called when the resource load has finished.
   *
   * @param resource the loaded resource
   * @param transition an optional transition for loading from placeholder to actual resource
   */
  void onResourceReady(Object resource, Transition transition);

  /**
   * Called when a load starts, with the placeholder to show.
   */
  void onLoadStarted(Drawable placeholder);

  /**
   * Called when a load fails, with the error drawable to show.
   */
  void onLoadFailed(Drawable errorDrawable);

  /**
   * Called when a load is cleared, with the placeholder to show.
   */
  void onLoadCleared(Drawable placeholder);
}
