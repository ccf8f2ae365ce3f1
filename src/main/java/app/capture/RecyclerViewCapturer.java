/*
 * Renders every item of a RecyclerView's adapter, off-screen ones included, into one RGB_565
 * bitmap. A first pass creates and binds a fresh view holder per position, measures it at the list
 * width with free height, and builds its drawing cache. It stores the view in an LruCache keyed by
 * position and sums the heights and vertical margins. A second pass paints the background, then
 * each stored view in position order. With no adapter the result is null; either way it goes to
 * deliverBitmap and is returned.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapTarget;

public class RecyclerViewCapturer extends BitmapTarget {
    @Override
    public Bitmap loadBitmap(Object source) {
        return captureRecyclerView((RecyclerView)source);
    }

    public Bitmap captureRecyclerView(RecyclerView recyclerView) {
        Bitmap bitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int itemcount = adapter.getItemCount();
            int allItemsHeight = 0;
            allItemsHeight += recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            LruCache<String, View> rendererItemViewPool = new LruCache<String ,View>(cacheSize);
            int maxWidth = recyclerView.getMeasuredWidth() + recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
            // 遍历所有子项加载视图并渲染到LruCache
            for (int i = 0; i < itemcount; i++) {
                // The holder is created and bound directly, outside the RecyclerView's own
                // recycling, so each position gets its own view.
                final RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(recyclerView,
                        adapter.getItemViewType(i));
                adapter.onBindViewHolder(viewHolder, i);
                viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
                viewHolder.itemView.setDrawingCacheEnabled(true);
                viewHolder.itemView.buildDrawingCache();
                // The key is the position as a string, such as "3", and the drawing loop reads it
                // back in the same order.
                rendererItemViewPool.put(String.valueOf(i), viewHolder.itemView);
                int itemHeight = viewHolder.itemView.getMeasuredHeight();
                int[] margin = getVerticalMargins(viewHolder.itemView);
                // Each item adds its height plus both margins: a 100px item with 8px top and
                // bottom margins adds 116px.
                allItemsHeight += itemHeight + margin[0] + margin[1];
            }
            // 创建一个指定大小的位图
            bitmap = Bitmap.createBitmap(maxWidth, allItemsHeight, Bitmap.Config.RGB_565);
            // 在指定大小位图上面创建一个画布
            Canvas canvas = new Canvas(bitmap);
            // 在画布上面绘制背景
            Drawable backgroundDrawable = recyclerView.getBackground();
            Rect rect = new Rect();
            rect.set(0, 0, maxWidth, allItemsHeight);
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(rect);
                backgroundDrawable.draw(canvas);
            }
            // 遍历分别绘制每个RecyclerView子项的视图
            Paint paint = new Paint();
            int top = recyclerView.getPaddingTop();
            for (int i = 0; i < itemcount; i++) {
                try {
                    View view = rendererItemViewPool.get(String.valueOf(i));
                    int[] margin = getVerticalMargins(view);
                    int topMargin = margin[0], bottomMargin = margin[1];
                    Bitmap b = view.getDrawingCache();
                    // The item is drawn offset by its top margin, and top then moves past the item
                    // and both margins, matching the first pass.
                    canvas.drawBitmap(b, recyclerView.getPaddingLeft(), top+topMargin, paint);
                    top += view.getHeight() + topMargin + bottomMargin;
                    view.setDrawingCacheEnabled(false);
                    view.destroyDrawingCache();
                    b.recycle();
                } catch (Exception ignored) {
                    bitmap.recycle();
                    bitmap = null;
                    break;
                }
            }
        }
        deliverBitmap(bitmap);
        return bitmap;
    }
    /**
     * Returns {top margin, bottom margin}. The layout params must be MarginLayoutParams, or the
     * cast throws ClassCastException; null params fail when the margins are read.
     */
    private int[] getVerticalMargins(View itemView)
    {
        int[] margin = new int[2];
        ViewGroup.LayoutParams ms = itemView.getLayoutParams();
        ViewGroup.MarginLayoutParams msm = (ViewGroup.MarginLayoutParams) ms;
        margin[0] = msm.topMargin;
        margin[1] = msm.bottomMargin;
        return margin;
    }
}
