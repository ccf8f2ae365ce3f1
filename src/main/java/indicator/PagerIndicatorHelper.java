/*
 * Turns ViewPager scroll, state and selection callbacks into per-position shown, hidden, entering
 * and leaving events for an indicator. setTotalCount has to set the page count first, because
 * every loop runs over positions below totalCount and the call clears earlier state.
 * onPageScrolled splits the continuous offset into progress for the page being left and the page
 * being entered, and onPageSelected moves the current index and shows every other page.
 * visibleItems and progressMap remember what was last reported per position, so the idle pass
 * skips positions already shown or fully gone.
 */
package indicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.viewpager.widget.ViewPager;

/**
 * 主要功能为计算Position位置的进入离开百分比，暴露进入离开百分比给使用者，使用者可以根据百分比自行处理导航以及导航动画的显示。
 */
public class PagerIndicatorHelper {

    private SparseBooleanArray visibleItems = new SparseBooleanArray();
    /**
     * Holds Float progress per position: leaving stores the offset and entering stores 1 - offset,
     * so 1 means fully left and 0 fully entered; unset positions read as 0.
     */
    private SparseArray progressMap = new SparseArray();
    /**
     * Sum of position and offset from the previous call, used to tell scroll direction and to drop
     * repeated calls.
     */
    private float lastOffset;
    private int currentIndex;
    private int lastIndex;
    private int scrollState;
    private boolean followTouch;
    private int totalCount;
    private HelperListener listener;

    /**
     * @param position position to appear
     */
    private void showItem(int position) {
        if (listener != null) {
            listener.onItemShown(position, totalCount);
        }
        visibleItems.put(position, true);
    }

    /**
     * @param position given position, expect to enter
     * @param offset   offset to 'leaving'
     * @param isLeft   leaving to left means entering to right
     * @param isForce  force
     */
    private void setEnteringProgress(int position, float offset, boolean isLeft, boolean isForce) {
        // Without followTouch, an unforced update passes only for currentIndex or while
        // scrollState is SCROLL_STATE_DRAGGING.
        if (!followTouch && position != currentIndex && scrollState != ViewPager.SCROLL_STATE_DRAGGING && !isForce) {
            return;
        }
        if (listener != null) {
            listener.onItemEntering(position, totalCount, offset, isLeft);
        }
        // An entering offset of 0.3 records 0.7, and the forced idle entry at 1.0 records 0.
        progressMap.put(position, 1 - offset);
    }

    /**
     * @param position given position, expect to leave
     * @param offset   offset to 'leaving'
     * @param isLeft   leaving to left
     * @param isForce  force
     */
    private void setLeavingProgress(int position, float offset, boolean isLeft, boolean isForce) {
        // lastIndex, any call while dragging and every call with followTouch skip the filter
        // below; forced calls pass it too.
        if (!followTouch && position != lastIndex && scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
            //只处理当前位置两侧且尚未完全离开的位置
            if ((position != currentIndex - 1 && position != currentIndex + 1
                    || ((Float) progressMap.get(position, 0f)) == 1) && !isForce) {
                return;
            }
        }
        if (listener != null) {
            listener.onItemLeaving(position, totalCount, offset, isLeft);
        }
        progressMap.put(position, offset);
    }

    /**
     * @param position given position, expect to hide
     */
    private void hideItem(int position) {
        if (listener != null) {
            listener.onItemHidden(position, totalCount);
        }
        visibleItems.put(position, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 滑动过程中，负责计算不露出指示器焦点位置，其他位置的情况
     *
     * @param position 当前position
     * @param offset   position偏移百分比
     */
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        float currentPosOffset = (position + offset);
        // Moving right means the combined value did not drop, as from 0.3 to 0.5; an equal value
        // is caught just below.
        boolean toRight = lastOffset <= currentPosOffset;
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (currentPosOffset == lastOffset) {
                //防止重复调用
                return;
            } else {
                int enteringPosition = position + 1;
                // Landing exactly on a page while moving right, as from 0.9 to position 1 with
                // offset 0, makes position - 1 the neighbour; the branch at the end then, with
                // offset turned into 1, marks it fully left and marks position fully entered.
                boolean isScrollStopped = (offset == 0f && toRight);
                boolean isWalkOnRight = !isScrollStopped;
                if (isScrollStopped) {
                    //向右移动且偏移为0时
                    enteringPosition = position - 1;
                }
                //其余位置直接设为完全离开
                for (int pos = 0; pos < totalCount; pos++) {
                    // Forcing these to 1 means pages skipped by a fast fling still end up fully
                    // left.
                    if (pos != position && pos != enteringPosition && ((Float) progressMap.get(pos, 0f)) != 1) {
                        //提前把不是当前position和移至enteringPosition的position的position隐藏
                        setLeavingProgress(pos, 1.0f, toRight, true);
                    }
                }
                if (isWalkOnRight) {
                    // Example at position 0 going from 0.1 to 0.3: page 0 leaves with 0.3 and page
                    // 1 enters with 0.3, stored as 0.7.
                    if (toRight) {
                        setLeavingProgress(position, offset, true, false);
                        setEnteringProgress(enteringPosition, offset, true, false);
                    } else {
                        // Moving left, as from 0.5 to 0.2 at position 0, offset becomes 0.8, so
                        // page 1 leaves at 0.8 and page 0 enters with 0.2 stored.
                        offset = 1 - offset;
                        setLeavingProgress(enteringPosition, offset, false, false);
                        setEnteringProgress(position, offset, false, false);
                    }
                } else {
                    offset = 1 - offset;
                    setLeavingProgress(enteringPosition, offset, true, false);
                    setEnteringProgress(position, offset, true, false);
                }
            }
        } else {
            //滑动状态为SCROLL_STATE_IDLE的情况
            for (int pos = 0; pos < totalCount; pos++) {
                if (pos != currentIndex) {
                    if (!visibleItems.get(pos)) {
                        //position未显示，则显示
                        showItem(pos);
                    }
                    if ((Float) progressMap.get(pos, 0f) != 1) {
                        //position即动画未完全隐藏，则把它完整隐藏
                        setLeavingProgress(pos, 1.0f, false, true);
                    }
                }
            }
            //位置已经在指定位置，直接把当前position呈现为已进入状态，并隐藏
            setEnteringProgress(currentIndex, 1.0f, false, true);
            hideItem(currentIndex);
        }

        // Updated in the idle branch too, so the next drag is compared with the place the pager
        // settled on.
        lastOffset = currentPosOffset;
    }

    public void onPageSelected(int position) {
        // The previous page is kept so its leaving updates get past the filter in
        // setLeavingProgress.
        lastIndex = currentIndex;
        currentIndex = position;
        hideItem(position);
        // visibleItems reads unset positions as false, so the first selection after setTotalCount
        // shows every page except the selected one.
        for (int i = 0; i < totalCount; i++) {
            if (i != currentIndex && !visibleItems.get(i)) {
                showItem(i);
            }
        }
    }

    public void setListener(HelperListener indicatorListener) {
        listener = indicatorListener;
    }

    /**
     * followTouch是Item跟随手指滑动
     */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /**
     * 总个数
     */
    public void setTotalCount(int count) {
        // Clearing both maps keeps progress and visibility from an earlier count out of the new
        // one; the indices, scroll state and listener stay as they were.
        totalCount = count;
        visibleItems.clear();
        progressMap.clear();
    }

    /**
     * 负责计算ViewPager滑动百分比给位置给指示器
     */
    public interface HelperListener {
        /**
         * @param position   进入的位置，必定在当前的位置
         * @param count      总数
         * @param enterPer   动画完成百分比
         * @param isLeftSide 是否是向左划入
         */
        void onItemEntering(int position, int count, float enterPer, boolean isLeftSide);

        /**
         * @param position   离开的位置，必定不在当前的位置
         * @param count      总数
         * @param leavePer   动画离开百分比
         * @param isRightOut 所有item可以看成等宽排列，判断从左还是从右滑出页面
         */
        void onItemLeaving(int position, int count, float leavePer, boolean isRightOut);

        /**
         * @param position 出现的位置
         * @param count    总数
         */
        void onItemShown(int position, int count);

        /**
         * @param position 隐藏的位置
         * @param count    总数
         */
        void onItemHidden(int position, int count);
    }
}
