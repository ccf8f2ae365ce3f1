/*
 * Draws one time piece as a coloured segment of a horizontal bar that stands for a whole day of
 * 1440 minutes, with its start and end time labels beside the segment. initAttrs builds the paints
 * and measures a sample label to get timeTextWidth. onMeasure reserves that width as a margin at
 * each end of the bar, and onDraw maps the piece's minutes into the bar. setPice must be called
 * before the first draw, since onDraw reads the piece without a check.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;

import app.res.Dimens;
import app.res.StyleableIds;

/**
 * 线形时间线
 */
@SuppressLint("DrawAllocation")
public class SingleTimeLine extends View {
	public interface OnPiceSelectedListener{
		
	}
	
	private int barLeft;
	private int barRight;
	private int barTop;
	private int barBottom;
	private int thickness;

	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Width of the widest expected label; it serves as the bar's left and right margin and as the
	 * label offset in onDraw.
	 */
	private int timeTextWidth;
	private int textHeight;

	private Paint barPaint;
	private Paint overlayPaint;
	private Paint timeTextPaint;
	private Paint hourTextPaint;
	private Paint minuteTextPaint;
	private Paint titleTextPaint;
	private Paint tickPaint;
	
	private TimeLinePice pice;
	private int piceCount = 0;
	private int selectedIndex = 0;
	private DrawHelper drawHelper = new DrawHelper();
	
	/**
	 * 设置时间线片
	 * @param pice
	 */
	public void setPice(TimeLinePice pice){
		this.pice = pice;
	}
	

	public SingleTimeLine(Context context) {
		super(context);
		initAttrs(null, 0);
	}

	public SingleTimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	public SingleTimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs, defStyle);
	}

	private void initAttrs(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.TimeLine, defStyle, 0);

		final Resources res = getContext().getResources();

		// onMeasure later replaces this with the view height.
		thickness = a.getDimensionPixelSize(
				StyleableIds.TimeLine_time_line_thickness,
				res.getDimensionPixelSize(Dimens.time_line_thickness));

		a.recycle();

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.WHITE);
	
		timeTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 10f));
		timeTextPaint.setTextAlign(Align.CENTER);
		timeTextPaint.setColor(0xAA333333);
		
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0xAA333333);
		tickPaint.setStrokeWidth(2);
		
		overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setColor(0x66202020);
		
		hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hourTextPaint.setColor(Color.WHITE);
		hourTextPaint.setTextAlign(Align.CENTER);
		hourTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 16f));
		
		
		minuteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		minuteTextPaint.setColor(Color.WHITE);
		minuteTextPaint.setTextAlign(Align.CENTER);
		minuteTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 13f));
		
		titleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titleTextPaint.setColor(Color.WHITE);
		titleTextPaint.setTextAlign(Align.CENTER);
		titleTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 15f));
		
		// "000:00" is a sample sized to fit the longest label.
		timeTextWidth = (int)drawHelper.measureTextWidth(timeTextPaint, "000:00");
		textHeight = drawHelper.getTextHeight(timeTextPaint);

	}


	@Override
	protected void onDraw(Canvas canvas) {
		barPaint.setColor(0xFFF0F0F0);
		int start = pice.getStartMinite();
		int end = pice.getEndMinite();
		barPaint.setColor(pice.getPiceColor());
		// Minute m maps to barLeft + m × barWidth / 1440 with integer division. For example, width
		// 1000 and timeTextWidth 60 give a bar from 60 to 940 (880 px), so 360–720 draws from 280
		// to 500.
		canvas.drawRect(new RectF(barLeft + start * (barRight - barLeft) / 1440, barTop, barLeft + end * (barRight - barLeft) / 1440, barBottom), barPaint);
		// Because barLeft equals timeTextWidth, this centres the start label half a label width
		// left of the segment start (250 in the example), inside the margin when start is 0.
		canvas.drawText(pice.getStartTime(), timeTextWidth / 2 + start * (barRight - barLeft) / 1440 , textHeight, timeTextPaint);
		// Centres the end label half a label width right of the segment end (530 in the example),
		// so an end of 1440 lands in the right margin.
		canvas.drawText(pice.getEndTime(), barLeft + end * (barRight - barLeft) / 1440 + timeTextWidth / 2, textHeight, timeTextPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		this.viewWidth = width;
		this.viewHeight = height;
		// The bar fills the full view height, replacing the styled thickness.
		thickness = height;
		barLeft = timeTextWidth;
		barTop = 0;
		barRight = width - timeTextWidth;
		barBottom = height;
		// Uses the offered sizes as they are, whatever the measure mode.
		setMeasuredDimension(width, height);
	}
	
	public void setOnPiceSelectedListener(OnPiceSelectedListener listener){
		
	}
}
