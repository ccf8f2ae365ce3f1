/*
 * Draws a 24-hour day as two concentric bands. Pieces ending by minute 720 fill the inner band,
 * between middleRadius and innerRadius. Pieces starting at or after 720 fill the outer band,
 * between outerRadius and middleRadius. Each band maps 720 minutes onto one full turn, starting at
 * twelve o'clock. onMeasure must run before drawing, since it derives every radius from the
 * measured size. onDraw moves the origin to the centre and paints both empty bands, the centre
 * disc and twelve ticks on each side, then draws each stored piece through drawPice, which picks
 * the band with classifyPice.
 */
package com.mibenia.itime.view.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;

import app.res.Dimens;
import app.res.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形时间线
 */
@SuppressLint("DrawAllocation")
public class SingleCircleTimeLine extends View {

	private int ringThickness;
	/**
	 * Fraction of outerRadius used as the band width in onMeasure, which overwrites the thickness
	 * read in initAttrs.
	 */
	private float ratio = 0.2f;

	private Paint fillPaint;
	private Paint circlePaint;

	private int tickCount = 12;
	private int calibrationLength;
	private Paint tickPaint;
	private Paint textPaint;

	private int outerRadius;
	private int middleRadius;
	private int innerRadius;
	private int centerRadius;

	/**
	 * Half the measured side; onDraw translates by it on both axes so all geometry is laid out
	 * around (0,0).
	 */
	private float centerOffset;

	/**
	 * Untyped list that onDraw reads back with a cast; only indices below piceCount are drawn.
	 */
	private List pices;
	private int piceCount = 0;

	private DrawHelper drawHelper = new DrawHelper();

	public SingleCircleTimeLine(Context context) {
		super(context);
		initAttrs(null, 0);
	}

	public SingleCircleTimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	public SingleCircleTimeLine(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs, defStyle);
	}

	/**
	 * 以原点为中心、给定半径的正方形区域
	 */
	private RectF buildRect(int radius) {
		return new RectF(-radius, -radius, radius, radius);
	}

	private void initAttrs(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.TimeLine, defStyle, 0);

		final Resources res = getContext().getResources();

		ringThickness = a.getDimensionPixelSize(
				StyleableIds.TimeLine_time_line_thickness,
				res.getDimensionPixelSize(Dimens.time_line_thickness));

		// Besides the tick length, this also sets the outer margin reserved in onMeasure.
		calibrationLength = a.getDimensionPixelSize(
				StyleableIds.TimeLine_time_line_calibration, res
						.getDimensionPixelSize(
								Dimens.time_line_calibration_short));

		a.recycle();

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
	
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 9f));
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xAA333333);
		
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0xFF333333);
		tickPaint.setStrokeWidth(2);
	}

	/**
	 * Fills the outer band: an arc forward along outerRadius, then back along middleRadius with
	 * the negated sweep, so close() seals one ring sector.
	 */
	public void drawFirstHalf(float start, float sweep, Canvas canvas) {
		Path p = new Path();
		p.arcTo(buildRect(outerRadius), start, sweep);
		p.arcTo(buildRect(middleRadius), start + sweep, -sweep);
		p.close();
		canvas.drawPath(p, fillPaint);
	}

	/**
	 * Same construction as drawFirstHalf, but between middleRadius and innerRadius, giving a
	 * sector of the inner band.
	 */
	public void drawSecondHalf(float start, float sweep, Canvas canvas) {
		Path p = new Path();
		p.arcTo(buildRect(middleRadius), start, sweep);
		p.arcTo(buildRect(innerRadius), start + sweep, -sweep);
		p.close();
		canvas.drawPath(p, fillPaint);
	}

	/**
	 * 添加时间线片
	 * @param pice
	 */
	public void addPice(TimeLinePice pice){
		// Replaces any earlier list, so only the most recent piece is ever drawn.
		pices = new ArrayList<TimeLinePice>();
		pices.add(pice);
		piceCount = 1;
		// The centre disc drawn in onDraw takes the colour of this piece.
		circlePaint.setColor(pice.getPiceColor());
	}
	
	/**
	 * 绘制时间线片
	 * @param pice
	 * @param canvas
	 */
	public void drawPice(TimeLinePice pice, Canvas canvas) {
		int start = pice.getStartMinite();
		int end = pice.getEndMinite();

		// fillPaint is shared with onDraw, which resets its colour at the start of every draw.
		fillPaint.setColor(pice.getPiceColor());

		// Minute m maps to -90 + m/2 degrees, where -90 is twelve o'clock. For example, 120–300 is
		// case 0 and starts at -30 with a 90-degree sweep on the inner band.
		switch (classifyPice(start, end)) {
		case 0:
			drawSecondHalf(-90f + start * 360f / 720, (end - start) * 360f
					/ 720, canvas);
			break;
		case 1:
			drawFirstHalf(-90f + start * 360f / 720, (end - start) * 360f / 720,
					canvas);
			break;
		case 2:
			// Splits a piece that crosses 720. For 600–780, end becomes 60, so the outer band gets
			// -90 with a 30-degree sweep and the inner band gets 210 with a 60-degree sweep.
			end -= 720;
			drawFirstHalf(-90f, end * 360f / 720, canvas);
			drawSecondHalf(-90f + start * 360f / 720,
					(720 - start) * 360f / 720, canvas);
			break;
		default:
			break;
		}
	}


	/**
	 * 判断时间段在轮盘的位置
	 * @param start
	 * @param end
	 * @return 0,后半段;1，前半段;2,跨越前后半段
	 */
	public int classifyPice(int start, int end) {
		// A piece ending exactly at 720 stays wholly in the inner band, and one starting exactly
		// at 720 goes wholly to the outer band.
		if (end <= 720) {
			return 0;
		} else if (start >= 720) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		fillPaint.setColor(0xFFF3F3F3);
		canvas.translate(centerOffset, centerOffset);
		final Path inner = new Path();
		// Uses a 359.9-degree sweep rather than 360, since arcTo treats the sweep modulo 360 and a
		// full turn would add no arc. The reverse arc from 269.9 returns to the start point to
		// close the band.
		inner.arcTo(buildRect(middleRadius), -90, 359.9f);
		inner.arcTo(buildRect(innerRadius), 269.9f, -359.9f);
		inner.close();
		canvas.drawPath(inner, fillPaint);
		fillPaint.setColor(0xFFEBEBEB);
		final Path outer = new Path();
		outer.arcTo(buildRect(outerRadius), -90, 359.9f);
		outer.arcTo(buildRect(middleRadius), 269.9f, -359.9f);
		outer.close();
		canvas.drawPath(outer, fillPaint);
		// The centre disc has radius innerRadius minus one band width and uses the colour set in
		// addPice.
		canvas.drawCircle(0, 0, centerRadius, circlePaint);
		float x1 = 0;
		for (int i = 0; i < tickCount; i++) {
			// The integer division gives 30-degree steps for 12 ticks. Subtracting 90 puts the
			// first tick at the top before the angle is converted to radians.
			x1 = (float) ((i * 360 / tickCount - 90f) / 360f * Math.PI * 2);
			// Inner ticks run from innerRadius toward the centre.
			canvas.drawLine((int) (innerRadius * Math.cos(x1)),
					(int) (innerRadius * Math.sin(x1)),
					(int) ((innerRadius - calibrationLength) * Math.cos(x1)),
					(int) ((innerRadius - calibrationLength) * Math.sin(x1)),
					tickPaint);
			
		}
		for (int i = 0; i < tickCount; i++) {
			x1 = (float) ((i * 360 / tickCount - 90f) / 360f * Math.PI * 2);
			// Outer ticks run outward into the margin that onMeasure reserves beyond outerRadius.
			canvas.drawLine((int) (outerRadius * Math.cos(x1)),
					(int) (outerRadius * Math.sin(x1)),
					(int) ((outerRadius + calibrationLength) * Math.cos(x1)),
					(int) ((outerRadius + calibrationLength) * Math.sin(x1)),
					tickPaint);
			
		}
		// Pieces are drawn last so they cover the empty bands.
		for (int i = 0; i < piceCount; i++) {
			this.drawPice((TimeLinePice)pices.get(i), canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Keeps the view square, using the smaller of the two offered sizes.
		int mWidth = Math.min(width, height);
		int mHeight = mWidth;

		setMeasuredDimension(mWidth, mHeight);

		centerOffset = mWidth * 0.5f;
		// Example: a 400 px side with calibration 10 gives outerRadius 188, band width 37 (188 ×
		// 0.2 = 37.6, truncated), then middle 151, inner 114 and centre 77.
		outerRadius = (int) ((mWidth / 2) - calibrationLength * 1.2);

		ringThickness = (int) (outerRadius * ratio);

		middleRadius = (outerRadius - ringThickness);
		innerRadius = (middleRadius - ringThickness);
		centerRadius = innerRadius - ringThickness;

	}
}
