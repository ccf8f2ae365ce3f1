/*
 * Captures a ViewGroup whose first child is wider than the view as one wide bitmap. It scrolls the
 * content sideways one step at a time and paints each on-screen snapshot into a growing canvas.
 * capture saves the scroll position, and prepareView jumps to the left edge and turns off the
 * scroll bar and fading edge. captureScrolling then alternates scrollBy, captureView and
 * stitchBitmaps, and restoreView puts the view back afterwards. Both captureView and stitchBitmaps
 * read the view's current scroll state, so each step must scroll first, then capture, then stitch.
 */
package capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalScreenshot {

    private void prepareView(View view) {
        view.setHorizontalFadingEdgeEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.scrollTo(0, 0);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
    }

    /**
     * Measures and lays the view out at its current size so the drawing cache matches what is
     * shown, then copies a region of that cache; with cutPadding the right padding strip is left
     * out of the copy. Destroying the cache at the end makes the next call render the newly
     * scrolled content instead of reusing this one.
     */
    private Bitmap captureView(View view, boolean cutPadding) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY)
        );
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        Bitmap finishedBitmap = Bitmap.createBitmap(
                view.getDrawingCache(),
                0, 0,
                view.getMeasuredWidth() - (cutPadding ? view.getPaddingRight() : 0), view.getMeasuredHeight()
        );
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return finishedBitmap;
    }

    private Bitmap captureContent(View view) {
        return captureView(view, false);
    }

    private Bitmap captureTrimmed(View view) {
        return captureView(view, true);
    }

    private Bitmap stitchBitmaps(View view, Bitmap parentBitmap, int wholeWidth, Bitmap childBitmap, int height) {
        // The result is wholeWidth by height; RGB_565 has no alpha channel, so transparent pixels
        // come out opaque.
        Bitmap bitmap = Bitmap.createBitmap(wholeWidth, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The new snapshot is placed at the view's real scroll offset, then the earlier result is
        // painted over it, so where they overlap the earlier pixels win; after a 1000px scroll the
        // new page covers x=1000..2000.
        canvas.drawBitmap(childBitmap, view.getScrollX(), 0, null);
        canvas.drawBitmap(parentBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    private void restoreView(View view, int scrollX, int scrollY) {
        view.scrollTo(scrollX, scrollY);
        view.setHorizontalFadingEdgeEnabled(true);
        view.setHorizontalScrollBarEnabled(true);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * The view must be a ViewGroup with a child at index 0. horizontalTotal is that child's width
     * and horizontalScreen the right edge stitched so far; the loop ends only once horizontalScreen
     * reaches horizontalTotal.
     */
    private Bitmap captureScrolling(View view) {
        Bitmap targetBitmap = captureTrimmed(view); //首页截图
        ViewGroup viewGroup = (ViewGroup) view;
        //代表全部内容的宽度
        int horizontalTotal = viewGroup.getChildAt(0).getMeasuredWidth();
        //代表每个屏幕的宽度
        int horizontalScreen = viewGroup.getMeasuredWidth();
        int counter = 0;
        //内容宽于一屏时
        if (horizontalTotal > horizontalScreen) {
            int screenHeight = viewGroup.getMeasuredHeight();
            // horHelp is the width inside both paddings, the distance each full step scrolls.
            int horHelp = horizontalScreen - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
            do {
                counter++;
                if (horizontalTotal - horizontalScreen <= horHelp) {
                    int lastGo;
                    // The remaining width fits in one step, so the last scroll covers just that
                    // remainder, with both paddings subtracted on odd steps and added on even
                    // ones.
                    if (counter % 2 != 0) {
                        lastGo = horizontalTotal - horizontalScreen - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
                    } else {
                        lastGo = horizontalTotal - horizontalScreen + viewGroup.getPaddingLeft() + viewGroup.getPaddingRight();
                    }
                    viewGroup.scrollBy(lastGo, 0);
                    horizontalScreen += lastGo;
                    Bitmap lastBitmap = captureContent(viewGroup);
                    targetBitmap = stitchBitmaps(viewGroup, targetBitmap, horizontalScreen, lastBitmap, screenHeight);
                } else {
                    viewGroup.scrollBy(horHelp, 0);
                    // counter / 2 is 0 only when counter is 1, so only the first full step
                    // subtracts the right padding that captureTrimmed cut from the first snapshot.
                    // Example with width 1000, no padding and content 2500: step 1 scrolls 1000
                    // and horizontalScreen becomes 2000; step 2 has 500 left, scrolls 500 and
                    // reaches 2500, which ends the loop.
                    horizontalScreen = counter / 2 == 0 ? horizontalScreen + horHelp - viewGroup.getPaddingRight() : horizontalScreen + horHelp;
                    Bitmap followingBitmap = captureContent(viewGroup);
                    targetBitmap = stitchBitmaps(viewGroup, targetBitmap, horizontalScreen, followingBitmap, screenHeight);
                }
                if (horizontalScreen >= horizontalTotal) {
                    break;
                }
            } while (true);
        }
        return targetBitmap;
    }

    public Bitmap capture(View view) {
        Bitmap bitmap = null;
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        try {
            prepareView(view);
            bitmap = captureScrolling(view);
        } finally {
            restoreView(view, scrollX, scrollY);
        }
        return bitmap;
    }


}
