/*
 * Draws a scratch-off card: the prize name in red at the centre, under a light grey bitmap cover.
 * Touch moves are drawn into the cover as a thick round path with a clearing paint, which punches
 * transparent holes that show the text. When a stroke ends, clearedShare samples the cover on a
 * grid. At half cleared or more the card becomes complete: the cover is no longer drawn, touches
 * are ignored, and the listener is called once. The prize is drawn from LotteryDraw when the view
 * is built and does not change after that.
 */
package com.mibenia.itime.view.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lottery.LotteryDraw;
import app.lottery.LotteryPrize;

/**
 * A scratch card: the prize drawn by LotteryDraw lies under a grey cover that the finger rubs
 * away. Once at least half of the cover is gone the rest is cleared and the listener is told.
 */
public class LotteryView extends View {

    public interface ScratchListener {
        void onScratchComplete();
    }

    private static final float COMPLETE_SHARE = 0.5f;

    /**
     * Because the prize is fixed at construction, getLotterInfo returns the same prize that is
     * shown, both before and after scratching.
     */
    private final LotteryPrize prize = LotteryDraw.drawPrize();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private boolean complete;
    private ScratchListener listener;

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // CLEAR makes every pixel the path covers fully transparent in the cover, and zero alpha
        // is what clearedShare counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 30 dp wide: 90 px at a density of 3.
        erasePaint.setStrokeWidth(30 * density);
    }

    public void setScratchPercentageListener(ScratchListener listener) {
        this.listener = listener;
    }

    public LotteryPrize getLotterInfo() {
        return prize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change builds a fresh, fully grey cover, so scratching done before the change
        // is not kept. Once the card is complete, no cover is built.
        if (w > 0 && h > 0 && !complete) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(Color.LTGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(prize.getName() == null ? "" : prize.getName(), getWidth() / 2f,
                getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        if (cover != null && !complete) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before a cover exists or after completion lets touches go to other
        // views.
        if (complete || coverCanvas == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                // Stops a scrolling parent from taking over the gesture while the user scratches.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // The whole path since ACTION_DOWN is redrawn on each move. Clearing pixels that
                // are already clear changes nothing, so only the new segment has a visible effect.
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                coverCanvas.drawPath(path, erasePaint);
                // Completion is checked only when a stroke ends. The cover stays while the finger
                // is down, even if more than half is already gone.
                if (clearedShare() >= COMPLETE_SHARE) {
                    complete = true;
                    if (listener != null) {
                        listener.onScratchComplete();
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** Share of the cover already rubbed away, sampled on a grid. */
    private float clearedShare() {
        // Takes about 40 samples along the shorter side. A 400 × 200 cover gives step 5 and 80 ×
        // 40 = 3200 samples; a sample counts as cleared when its alpha is 0.
        int step = Math.max(1, Math.min(cover.getWidth(), cover.getHeight()) / 40);
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < cover.getWidth(); x += step) {
            for (int y = 0; y < cover.getHeight(); y += step) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        // An empty grid counts as nothing cleared, which avoids dividing by zero.
        return total == 0 ? 0 : cleared / (float) total;
    }
}
