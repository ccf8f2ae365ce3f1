/*
 * Draws a narrow vertical bar for a 1440-minute day, top to bottom, filling each TimeLinePice in
 * its color between its start and end minutes. setPieces supplies the list and onMeasure sizes the
 * bar from the label font. A touch on the bar converts its y to a minute and refreshes
 * selectedIndex, without invalidating.
 */
package com.mibenia.itime.view.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;

import app.res.Dimens;
import app.res.StyleableIds;

import java.util.List;

@SuppressLint("DrawAllocation")
public class LeftTimeLine extends View {

	// 时间分片
	private List pieces;
	// 选中的分片的索引
	private int selectedIndex = 0;
	// 时间条的宽度
	private int lineThickness;
	// 画笔
	private Paint basePaint;
	private Paint labelPaint;
	private Paint segmentPaint;
	private int labelWidth;
	private int labelHeight;

	private DrawHelper drawHelper = new DrawHelper();

	private int viewWidth;
	private int viewHeight;
	// 指针所在位置时间
	private int minute = 0;
	/**
	 * Loops use this cached size rather than pieces.size(), so a null list is never read while it
	 * is 0, and setPieces must be called again after the list changes.
	 */
	private int pieceCount = 0;
	// 时间条的位置
	private int barLeft;
	private int barRight;
	private int barTop;
	private int barBottom;
	private int trackHeight;

	public LeftTimeLine(Context context) {

		super(context);
		init(null, 0);
	}

	public LeftTimeLine(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(attrs, 0);
	}

	public LeftTimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.TimeLine, defStyle, 0);

		Resources resources = getContext().getResources();

		lineThickness = a.getDimensionPixelSize(StyleableIds.TimeLine_time_line_thickness, resources.getDimensionPixelSize(Dimens.time_line_thickness));

		a.recycle();

		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setColor(0xffffffff);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(DensityUtils.sp2px(getContext(), 5));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(0xff000000);

		segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint.setStyle(Paint.Style.FILL);

		labelWidth = (int) drawHelper.getTextWidth(labelPaint, "00:00");
		labelHeight = drawHelper.getFontHeight(labelPaint);

	}

	/**
	 * Uses a closed range start ≤ minute ≤ end, so a minute on a shared boundary goes to the
	 * earlier piece; −1 when none matches.
	 */
	public void updateSelection() {
		TimeLinePice currentPice = null;

		for (int i = 0; i < pieceCount; i++) {
			currentPice = (TimeLinePice) pieces.get(i);
			if (minute >= currentPice.getStartMinite() && minute <= currentPice.getEndMinite()) {
				selectedIndex = i;
				return;
			}
		}
		selectedIndex = -1;
	}

	public interface OnPiceSelectedListener {
	}

	public void setOnPiceSelectedListener(OnPiceSelectedListener listener) {
	}

	/**
	 * Stores the caller's list itself and resets the minute to 0; selectedIndex keeps its old
	 * value until the next updateSelection.
	 */
	public void setPieces(List pieces) {
		this.pieces = pieces;
		pieceCount = pieces.size();
		minute = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		basePaint.setColor(0xfff0f0f0);

		RectF arcRect = new RectF(barLeft, barTop, barRight, barBottom);
		canvas.drawRect(arcRect, basePaint);
		TimeLinePice pice;
		int startMinite;
		int endMinite;

		for (int i = 0; i < pieceCount; i++) {
			pice = (TimeLinePice) pieces.get(i);
			startMinite = pice.getStartMinite();
			endMinite = pice.getEndMinite();
			basePaint.setColor(pice.getPiceColor());
			segmentPaint.setColor(pice.getPiceColor());
			segmentPaint.setAlpha(150);
			// Minutes map onto the track with integer division: trackHeight 720 puts minute 600 at
			// y 300.
			arcRect = new RectF(barLeft, trackHeight * (startMinite) / 1440,
					barRight,
					(int) (trackHeight * (endMinite) / 1440));

			canvas.drawRect(arcRect, basePaint);

		}
		for (int i = 0; i < pieceCount; i++) {
			pice = (TimeLinePice) pieces.get(i);
			startMinite = pice.getStartMinite();
			endMinite = pice.getEndMinite();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The bar width is half the width of "00:00" in the label font, replacing the thickness
		// read in init; the view measures to exactly that width and the full height spec.
		lineThickness = labelWidth / 2;
		barLeft = 0;
		barRight = lineThickness;
		barTop = 0;
		barBottom = viewHeight;
		trackHeight = viewHeight;

		setMeasuredDimension(lineThickness, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x =  event.getX();
		float y =  event.getY();
		if(x>barLeft&&x<barRight){
			// With viewHeight 720, a touch at y 360 gives minute 720; a touch beside the bar keeps
			// the old minute but still reruns the selection.
			minute = (int)y * 1440 / viewHeight;
		}
		updateSelection();

		return true;
	}
	
	
}
