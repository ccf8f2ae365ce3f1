/*
 * Renders every adapter item of a ListView, not only the visible rows, into one tall RGB_565
 * bitmap. A first pass has the adapter build each item view, measures it at the list's width with
 * free height, lays it out and builds its drawing cache. The item heights, padding and dividers
 * set the bitmap size. A second pass paints the background, then each cached item and the divider
 * below it, and frees each cache once it is drawn. The bitmap goes to deliverBitmap and is
 * returned.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import bitmap.BitmapTarget;

public class ListViewCapturer extends BitmapTarget {
    @Override
    public Bitmap loadBitmap(Object source) {
        return captureListView((ListView) source);
    }

    public Bitmap captureListView(ListView listView) {
        Bitmap bitmap = null;
        List<View> itemViewArray = new ArrayList<View>();
        try {
            Adapter adapter = listView.getAdapter();
            Drawable dividerDrawable = listView.getDivider();
            Drawable backgroundDrawable = listView.getBackground();
            int dividerHeight = listView.getDividerHeight();
            int itemcount = adapter.getCount();
            int allItemsHeight = 0;
            allItemsHeight += listView.getPaddingTop() + listView.getPaddingBottom();
            int maxWidth = listView.getMeasuredWidth() + listView.getPaddingLeft() + listView.getPaddingRight();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh view for each row, so every
                // cached view stays distinct.
                View view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                itemViewArray.add(view);
                allItemsHeight += view.getMeasuredHeight();
            }
            // Dividers only go between items: 5 items with 2px dividers add 8px, and 0 or 1 item
            // adds nothing.
            allItemsHeight += Math.max(0, itemcount - 1) * dividerHeight;
            // Height is raised to at least 1, since createBitmap rejects a zero height, as with an
            // empty adapter and no padding.
            bitmap = Bitmap.createBitmap(maxWidth,
                    Math.max(1, allItemsHeight), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int top = listView.getPaddingTop();
            Rect rect = new Rect();
            rect.set(0, 0, maxWidth, allItemsHeight);
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(rect);
                backgroundDrawable.draw(canvas);
            }
            for (int i = 0; i < itemViewArray.size(); i++) {
                View v = itemViewArray.get(i);
                Bitmap b = v.getDrawingCache();
                // Items start below the top padding at the left padding and stack by their cached
                // height.
                canvas.drawBitmap(b, listView.getPaddingLeft(), top, paint);
                top += b.getHeight();
                // No divider follows the last item, which matches the height sum above.
                if (i < itemViewArray.size() - 1 && dividerHeight > 0 && dividerDrawable != null) {
                    rect.set(0, top, maxWidth, top + dividerHeight);
                    dividerDrawable.setBounds(rect);
                    dividerDrawable.draw(canvas);
                    top += dividerHeight;
                }
                v.setDrawingCacheEnabled(false);
                v.destroyDrawingCache();
                b.recycle();
            }
            deliverBitmap(bitmap);
        }
        finally {
            // The list is cleared even when an adapter or drawing call throws, and the exception
            // still propagates, for example from a null adapter.
            itemViewArray.clear();
        }
        return bitmap;
    }
}
