/*
 * Draws a segmented selector from styled attributes and reports selections through one listener.
 * The constructor reads colours, sizes, the tab texts and an optional asset font into fields and
 * paints. onMeasure sizes the height from the text, and onDraw splits the inset outline into equal
 * columns. A finger lift in onTouchEvent maps its x to a column and goes through setSelectedTab,
 * the same path code uses, which stores the index, redraws and calls the listener. Drawing fills
 * only an index inside the tabs, and the listener gets empty text for an index past them.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.res.StyleableIds;

/**
 * A row of equal tabs inside a rounded outline; the selected tab is filled. A tap selects the
 * tab under the finger and tells the listener its position and text.
 */
public class SwitchMultiButton extends View {

    /**
     * Called after each selection change made by a tap or by setSelectedTab, with the index and
     * that tab's text.
     */
    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    /**
     * Never null: it stays empty when the switchTabs attribute is absent, and an empty array draws
     * only the outline and ignores touches.
     */
    private String[] tabs = new String[0];
    private int selectedTab;
    private int selectedColor;
    private int selectedTextColor;
    private float strokeRadius;
    private float strokeWidth;
    private OnSwitchListener onSwitchListener;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path clip = new Path();

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Every attribute value is copied out before recycle, since a TypedArray must not be read
        // after it is recycled.
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.SwitchMultiButton, defStyleAttr, 0);
        selectedColor = t.getColor(StyleableIds.SwitchMultiButton_selectedColor, 0xffeb7b77);
        selectedTab = t.getInt(StyleableIds.SwitchMultiButton_selectedTab, 0);
        selectedTextColor = t.getColor(StyleableIds.SwitchMultiButton_selectedTextColor, Color.WHITE);
        // Dimension defaults follow the screen density: a 4 dp corner radius, a 1 dp stroke, and
        // 14 sp text below.
        strokeRadius = t.getDimension(StyleableIds.SwitchMultiButton_strokeRadius, 4 * density);
        strokeWidth = t.getDimension(StyleableIds.SwitchMultiButton_strokeWidth, density);
        CharSequence[] entries = t.getTextArray(StyleableIds.SwitchMultiButton_switchTabs);
        float textSize = t.getDimension(StyleableIds.SwitchMultiButton_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        String typeface = t.getString(StyleableIds.SwitchMultiButton_typeface);
        t.recycle();
        // Each entry becomes a String once here, so drawing and the listener work on plain
        // strings.
        if (entries != null) {
            tabs = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                tabs[i] = String.valueOf(entries[i]);
            }
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The attribute names a font file under assets; a missing or empty value leaves the
        // paint's default typeface.
        if (typeface != null && !typeface.isEmpty()) {
            try {
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), typeface));
            } catch (RuntimeException e) {
                // an unknown font file keeps the default typeface
            }
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    /** Selects a tab from code; the listener hears of it as of a tap, so screens set up alike. */
    public void setSelectedTab(int position) {
        // The index is stored as given; a negative one or one past the tabs makes onDraw fill no
        // tab.
        selectedTab = position;
        invalidate();
        // A negative index is not reported; one at or past the end is reported with empty text.
        if (onSwitchListener != null && position >= 0) {
            onSwitchListener.onSwitch(position, position < tabs.length ? tabs[position] : "");
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The wanted height is the text's ascent-to-descent span plus 16 dp of padding plus the
        // stroke on both sides: a 30 px span at density 2 with the default 2 px stroke gives 30 +
        // 32 + 4 = 66 px.
        int wanted = (int) (fm.descent - fm.ascent + 16 * getResources().getDisplayMetrics().density + 2 * strokeWidth);
        // Width takes the size the parent offers, while resolveSize lets an exact or smaller
        // height spec override the wanted height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        // Insetting by half the stroke keeps the whole outline inside the view, since a stroke is
        // centred on its path.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        strokePaint.setColor(selectedColor);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(selectedColor);
        int count = tabs.length;
        if (count > 0) {
            float tabWidth = bounds.width() / count;
            canvas.save();
            clip.reset();
            // Clipping to the rounded outline makes the fill of the first or last tab follow the
            // rounded corners instead of ending square.
            clip.addRoundRect(bounds, strokeRadius, strokeRadius, Path.Direction.CW);
            canvas.clipPath(clip);
            if (selectedTab >= 0 && selectedTab < count) {
                canvas.drawRect(bounds.left + tabWidth * selectedTab, bounds.top,
                        bounds.left + tabWidth * (selectedTab + 1), bounds.bottom, fillPaint);
            }
            // The clip is dropped before text and dividers are drawn, because they need none.
            canvas.restore();
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent puts the middle of
            // the glyphs on the outline's middle.
            float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2;
            for (int i = 0; i < count; i++) {
                // Dividers sit on the borders between columns, so none is drawn before the first
                // tab.
                if (i > 0) {
                    float x = bounds.left + tabWidth * i;
                    canvas.drawLine(x, bounds.top, x, bounds.bottom, strokePaint);
                }
                // The selected tab's text uses the contrasting text colour over the fill; the
                // other tabs use the fill colour on the empty background.
                textPaint.setColor(i == selectedTab ? selectedTextColor : selectedColor);
                canvas.drawText(tabs[i], bounds.left + tabWidth * (i + 0.5f), baseline, textPaint);
            }
        }
        // The outline is drawn last so it covers the edges of the fill, and it is drawn even when
        // there are no tabs.
        canvas.drawRoundRect(bounds, strokeRadius, strokeRadius, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to the views behind when this view is disabled or has
        // no tabs.
        if (!isEnabled() || tabs.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Columns are measured over the full view width: with width 300 and three tabs, x =
            // 250 gives 250 / 100 = 2.
            int position = (int) (event.getX() / (getWidth() / (float) tabs.length));
            // Tapping the tab that is already selected changes nothing and does not call the
            // listener.
            if (position >= 0 && position < tabs.length && position != selectedTab) {
                setSelectedTab(position);
            }
        }
        // Consuming the down event is what makes the framework deliver the later up event to this
        // view.
        return true;
    }
}
