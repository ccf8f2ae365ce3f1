/*
 * Captures a ViewGroup whose first child is taller than the view as one tall bitmap. It scrolls
 * down one padded page at a time and paints each snapshot below the ones already collected.
 * capture records the scroll position, and prepareView jumps to the top without scroll bar or
 * fading edge. captureScrolling repeats scroll, captureView and stitchBitmaps, and restoreView
 * runs afterwards even on failure. Each stitch reads the live scroll offset, so the scroll must
 * happen before the matching capture and stitch.
 */
package capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class VerticalScreenshot {

    private void prepareView(View view) {
        view.setVerticalScrollBarEnabled(false);
        view.setVerticalFadingEdgeEnabled(false);
        view.scrollTo(0, 0);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
    }

    /**
     * Forces measure and layout at the current size, then copies the drawing cache; cutPadding
     * drops the bottom padding rows. The cache is destroyed afterwards so the next call sees the
     * scrolled content.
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
                view.getMeasuredWidth(), view.getMeasuredHeight() - (cutPadding ? view.getPaddingBottom() : 0)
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

    private Bitmap stitchBitmaps(View view, Bitmap parentBitmap, int wholeHeight, Bitmap childBitmap, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, wholeHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The new page lands at the real vertical scroll offset, and the earlier result is drawn
        // over it, so it wins wherever the two overlap.
        canvas.drawBitmap(childBitmap, 0, view.getScrollY(), null);
        canvas.drawBitmap(parentBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    private void restoreView(View view, int scrollX, int scrollY) {
        view.scrollTo(scrollX, scrollY);
        view.setVerticalScrollBarEnabled(true);
        view.setVerticalFadingEdgeEnabled(true);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    private Bitmap captureScrolling(View view) {
        Bitmap targetBitmap = captureTrimmed(view); //首页截图
        ViewGroup viewGroup = (ViewGroup) view;
        //代表全部内容的高度
        int verticalTotal = viewGroup.getChildAt(0).getMeasuredHeight();
        //代表每个屏幕的高度
        int verticalScreen = viewGroup.getMeasuredHeight();
        // Every stitched bitmap keeps this full view width, while its height grows with
        // verticalScreen.
        int widthFullScreen = viewGroup.getMeasuredWidth();
        int counter = 0;
        //竖着的
        if (verticalTotal > verticalScreen) {
            // verHelp is the height inside top and bottom padding, the distance each full step
            // scrolls.
            int verHelp = verticalScreen - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
            do {
                counter++;
                if (verticalTotal - verticalScreen <= verHelp) {
                    int lastGo;
                    if (counter % 2 != 0) {
                        lastGo = verticalTotal - verticalScreen - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
                    } else {
                        lastGo = verticalTotal - verticalScreen + viewGroup.getPaddingTop() + viewGroup.getPaddingBottom();
                    }
                    viewGroup.scrollBy(0, lastGo);
                    verticalScreen += lastGo;
                    Bitmap lastBitmap = captureContent(viewGroup);
                    targetBitmap = stitchBitmaps(viewGroup, targetBitmap, verticalScreen, lastBitmap, widthFullScreen);
                } else {
                    viewGroup.scrollBy(0, verHelp);
                    // counter / 2 is 0 only on the first step, so only then is the bottom padding
                    // trimmed by captureTrimmed subtracted. Example with height 800, no padding
                    // and content 1800: step 1 scrolls 800 to reach 1600; step 2 has 200 left, the
                    // even-step lastGo is 200, and 1800 ends the loop.
                    verticalScreen = counter / 2 == 0 ? verticalScreen + verHelp - viewGroup.getPaddingBottom() : verticalScreen + verHelp;
                    Bitmap followingBitmap = captureContent(viewGroup);
                    targetBitmap = stitchBitmaps(viewGroup, targetBitmap, verticalScreen, followingBitmap, widthFullScreen);
                }
                if (verticalScreen >= verticalTotal) {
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
            // Runs even if capturing throws, so the saved scroll position, scroll bar and fading
            // edge are put back either way.
            restoreView(view, scrollX, scrollY);
        }
        return bitmap;
    }


}
