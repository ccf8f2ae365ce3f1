/*
 * Callbacks for the start, end, movement and finished movement of a page transition, each given a
 * page index and position; the move events also carry a relative position and a top-bar flag.
 */
package app.banner;

public interface BannerTransitionListener {
    void onPageChangeStart(int pageIndex, int position);

    void onPageChangeEnd(int pageIndex, int position);

    void onPageMoved(int pageIndex, int position,
                     float relativePosition, boolean keepLightTopBar);

    void onPageMovedFinished(int pageIndex, int position, float relativePosition, boolean keepLightTopBar);
}
