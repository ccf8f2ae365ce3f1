package image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A base {@link Target} that loads resources into a
 * {@link ImageView} and then allows subclasses to set the loaded resource on the {@link
 * ImageView}.
 */
public abstract class ImageViewTarget extends ViewTarget
    implements Transition.ViewAdapter {
  private Animatable animatable;

  /**
   * Constructor for {@link ImageViewTarget}.
   *
   * @param view The wrapped {@link ImageView}.
   */
  public ImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    // Clearing first keeps setResource(null) from wiping the error drawable that is set next.
    setResourceInternal(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onResourceReady(Object resource, Transition transition) {
    // A transition that returns true has already put the resource on the view through this
    // adapter, so only the animatable is tracked.
    if (transition == null || !transition.transition(resource, this)) {
      setResourceInternal(resource);
    } else {
      maybeUpdateAnimatable(resource);
    }
  }

  @Override
  public void onStart() {
    // Read the field once, so the null check and the call use the same object.
    Animatable animatable = this.animatable;
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    Animatable animatable = this.animatable;
    if (animatable != null) {
      animatable.stop();
    }
  }

  /**
   * Subclasses implement this to set the loaded resource on the {@link ImageView}.
   *
   * @param resource The resource that was loaded to show on the {@link ImageView}.
   */
  protected abstract void setResource(Object resource);

  private void setResourceInternal(Object resource) {
    setResource(resource);
    maybeUpdateAnimatable(resource);
  }

  private void maybeUpdateAnimatable(Object resource) {
    if (resource instanceof Animatable) {
      // The animation starts as soon as it is set, whatever the current start or stop state is.
      animatable = (Animatable) resource;
      animatable.start();
    } else {
      animatable = null;
    }
  }

  @Override
  public void setDrawable(Drawable drawable) {
    ((ImageView) view).setImageDrawable(drawable);
  }

  @Override
  public Drawable getCurrentDrawable() {
    return ((ImageView) view).getDrawable();
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    Animatable animatable = this.animatable;
    // Stop before setResourceInternal(null) drops the only reference, or the animation is left
    // running with nothing able to stop it.
    if (animatable != null) {
      animatable.stop();
    }
    setResourceInternal(null);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    // Same order as the failure path: clear first, then show the placeholder.
    setResourceInternal(null);
    setDrawable(placeholder);
  }
}
