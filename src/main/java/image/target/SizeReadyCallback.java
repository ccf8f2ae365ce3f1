package image.target;

/**
 * A callback that must be called to allow a load to continue once the load {@link Target}
 * is ready.
 */
public interface SizeReadyCallback {
  /**
   * Called when the size of the target is available and a
   * {@link com.bumptech.glide.request.Request} can be started.
   *
   * @param width The ideal width for the loaded resource.
   * @param height The ideal height for the loaded resource.
   */
  void onSizeReady(int width, int height);
}
