// Stand-in for MagicIndicator's CommonNavigator (library not served here): lays the adapter's title
// views out in a row with its indicator over them, tells the indicator where each title sits, and
// passes scrolling on to both (title progress through indicator.PagerIndicatorHelper).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;
import java.util.List;

import app.banner.BannerAdapter;
import app.banner.BannerPageListener;
import app.banner.BannerTransitionListener;
import indicator.PagerIndicatorHelper;
import model.PositionData;

/**
 * Unlike MagicIndicator's CommonNavigator, which builds its views when attached and can scroll its
 * titles, this stub rebuilds them on each setAdapter or data change and always fits every title
 * into its width, shared out by the adapter's page widths as weights.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator, PagerIndicatorHelper.HelperListener {
    private final LinearLayout titleContainer;
    private final PagerIndicatorHelper helper = new PagerIndicatorHelper();
    private final List<PositionData> positions = new ArrayList<>();
    private BannerAdapter adapter;
    private BannerPageListener indicator;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        helper.setListener(this);
    }

    public void setAdapter(BannerAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        titleContainer.removeAllViews();
        if (adapter == null) return;
        int count = adapter.getCount();
        helper.setTotalCount(count);
        for (int index = 0; index < count; index++) {
            BannerTransitionListener title = adapter.createTransitionListener(getContext(), index);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
                        adapter.getPageWidth(getContext(), index)));
            }
        }
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = adapter.createPageListener(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positions.clear();
        for (int index = 0; index < titleContainer.getChildCount(); index++) {
            View child = titleContainer.getChildAt(index);
            PositionData data = new PositionData();
            data.left = child.getLeft();
            data.top = child.getTop();
            data.right = child.getRight();
            data.bottom = child.getBottom();
            // Content bounds always equal the title's own bounds here, whereas the library asks
            // titles that measure their content for tighter ones.
            data.contentLeft = data.left;
            data.contentTop = data.top;
            data.contentRight = data.right;
            data.contentBottom = data.bottom;
            positions.add(data);
        }
        if (indicator != null) indicator.onItemsChanged(positions);
    }

    private BannerTransitionListener title(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof BannerTransitionListener ? (BannerTransitionListener) child : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        helper.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        helper.onPageSelected(position);
        if (indicator != null) indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        helper.setScrollState(state);
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onItemEntering(int position, int count, float enterPercent, boolean isLeftSide) {
        BannerTransitionListener title = title(position);
        if (title != null) title.onPageMovedFinished(position, count, enterPercent, isLeftSide);
    }

    @Override
    public void onItemLeaving(int position, int count, float leavePercent, boolean isRightOut) {
        BannerTransitionListener title = title(position);
        if (title != null) title.onPageMoved(position, count, leavePercent, isRightOut);
    }

    /** The helper hides the selected item: its title turns selected. */
    @Override
    public void onItemHidden(int position, int count) {
        BannerTransitionListener title = title(position);
        if (title != null) title.onPageChangeStart(position, count);
    }

    @Override
    public void onItemShown(int position, int count) {
        BannerTransitionListener title = title(position);
        if (title != null) title.onPageChangeEnd(position, count);
    }
}
