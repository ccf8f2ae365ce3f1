/*
 * Supplies the pages of a banner. A subclass gives the page count, one page listener, and a
 * transition listener for each page index, and may override the width of each page. A
 * DataSetObservable passes each notifyDataChanged call on to every DataSetObserver registered
 * through this adapter.
 */
package app.banner;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class BannerAdapter {
    private final DataSetObservable observable;

    public BannerAdapter() {
        this.observable = new DataSetObservable();
    }

    public abstract int getCount();

    public abstract BannerPageListener createPageListener(Context context);

    public abstract BannerTransitionListener createTransitionListener(Context context, int pageIndex);

    /**
     * Returns 1 for every page unless a subclass overrides it.
     */
    public float getPageWidth(Context context, int pageIndex) {
        return 1;
    }

    public final void notifyDataChanged() {
        observable.notifyChanged();
    }

    public final void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
