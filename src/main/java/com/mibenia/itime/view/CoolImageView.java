/*
 * An image view that, for a BitmapDrawable, paints a crop of the bitmap over the normal image,
 * stretched to fill the whole view. The crop shrinks toward the bitmap's center and then grows
 * back, which gives a slow zoom in and out. A Handler tick every 100 ms moves the crop offsets and
 * requests a redraw, while onDraw applies the offsets and records the bitmap size that the tick
 * uses for its limits. Ticking starts from the attribute constructors or setImageDrawable, stops
 * on detach and resumes on attach.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 需要拟真效果的色块view
 */
public class CoolImageView extends ImageView {

    private Bitmap bitmap;
    private int viewHeight;
    private int viewWidth;
    private int bitmapHeight;
    private Handler animHandler;
    private int bitmapWidth;
    /**
     * Inset of the crop from each side, in bitmap pixels; the same value is cut from the left and
     * right (offsetX) and from the top and bottom (offsetY).
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private boolean animating;
    /**
     * True while the offsets grow, false while they shrink.
     */
    private boolean reversing;

    /**
     * This constructor skips init, so for views built this way only setImageDrawable starts the
     * ticks.
     */
    public CoolImageView(Context context) {
        super(context);
    }

    public CoolImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public CoolImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context mContext, AttributeSet attrs) {
        // The null check keeps a single handler per view if setImageDrawable already created one.
        if (animHandler == null) {
            animHandler = new AnimHandler();
            animHandler.sendEmptyMessageDelayed(1, 120);
        }
        animating = true;
    }

    /**
     * Runs every 100 ms and re-posts itself each time while the view is attached. offsetY moves 0.2
     * and offsetX 0.12 per tick, so one pass across offsetY 0–100 takes 500 ticks, about 50 s.
     */
    private class AnimHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:


                    // Until a bitmap has been drawn, bitmapHeight stays 0 and the ticks only
                    // redraw without moving the offsets.
                    if (bitmapHeight != 0) {

                        // Starting from 0, reversing turns true and the offsets grow. They shrink
                        // again once offsetY reaches 100, or earlier on a small bitmap, before the
                        // trimmed source rectangle closes.
                        if (offsetY <= 0) {
                            reversing = true;
                        } else if (offsetY >= 100 || 2 * offsetY >= bitmapHeight - 2 || 2 * offsetX >= bitmapWidth - 2) {
                            reversing = false;
                        }

                        if (reversing == false) {
                            offsetY -= 0.2;
                            offsetX -= 0.12;
                        } else {
                            offsetY += 0.2;
                            offsetX += 0.12;
                        }
                    }

                    postInvalidate();
                    // 100毫秒后再次执行
                    animHandler.sendEmptyMessageDelayed(1, 100);
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        viewWidth = getWidth();
        viewHeight = getHeight();

        Drawable drawable = getDrawable();
        // 获取图片并转成位图
        if (drawable != null) {
            // Only a BitmapDrawable supplies a bitmap; other types are drawn by super alone. If
            // the drawable becomes null, the last bitmap keeps being drawn.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = null;
            }
        }

        // The destination is always the full view, so the crop is stretched to fill it whatever
        // its aspect.
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = viewWidth;
        dstRect.bottom = viewHeight;

        if (bitmap != null) {
            if (animating) {
                // 图片宽高
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();

                // 左边距
                srcRect.left = (int) (1 * 0 + offsetX);

                // 右边距，用宽度减去X偏移
                srcRect.right = (int) (bitmapWidth - offsetX);

                // 上边距
                srcRect.top = (int) (1 * 0 + offsetY);

                // 下边距，用高度减去Y偏移
                srcRect.bottom = (int) (bitmapHeight - offsetY);





                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            } else {
                canvas.drawBitmap(bitmap, null, dstRect, null);
            }
        }
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);

        if (animHandler == null) {

            animHandler = new AnimHandler();
            animHandler.sendEmptyMessageDelayed(1, 220);
            animating = true;

        } else {
            // Removing the pending tick before reposting keeps one chain of messages; the offsets
            // are kept, so the motion carries on with the new image.
            animHandler.removeMessages(1);
            animHandler.sendEmptyMessageDelayed(1, 220);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // hasMessages keeps an attach from starting a second chain.
        if (animHandler != null && !animHandler.hasMessages(1)) {
            animHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animHandler != null) {
            // Without this the handler would keep reposting itself after the view leaves the
            // window.
            animHandler.removeMessages(1);
        }
    }
}
