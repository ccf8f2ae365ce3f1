/*
 * Callbacks for banner page changes: new page views, selection, scroll offsets and scroll-state
 * changes.
 */
package app.banner;

import java.util.List;

public interface BannerPageListener {
    void onItemsChanged(List pageViews);

    void onPageSelected(int pageIndex);

    void onPageScrolled(int pageIndex, float position, int offset);

    void onPageScrollStateChanged(int state);
}
