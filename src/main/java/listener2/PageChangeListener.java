/*
 * Receives page selection, scroll progress and scroll state changes, plus page finish and reset
 * events.
 */
package listener2;

public interface PageChangeListener {

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onPageFinish();

    void onPageReset();
}
