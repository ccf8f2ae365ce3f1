package guide;

/**
 * Told when a guide sequence is shown and when its last target is dismissed.
 */
public interface GuideListener {
    void onStarted();

    void onEnded();
}
