/*
 * Draws a 24-hour dial shaped like an upturned U: a left bar for minutes 0–420, a top half-ring
 * for 420–1020 and a right bar for 1020–1440, with hour ticks, a colored segment per TimeLinePice
 * and a round knob at the center. onMeasure derives the radii and bar length from the width.
 * updateCursor and onTouchEvent convert between a minute and a cursor point on the track's
 * midline, and updateSelectedIndex maps that minute to the first piece containing it. onDraw
 * paints track, ticks, pieces and cursor, then either the selected piece's details or an idle
 * prompt inside the knob. Pressing and releasing inside the knob reports the selected index to the
 * listener.
 */
package com.mibenia.itime.view.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Dimens;
import app.res.StyleableIds;

import java.util.List;

@SuppressLint("DrawAllocation")
public class TimeLine extends View {
	
	/**
	 * 设置选择改变监听器
	 * @param mOnPiceSelectedListener 选择改变监听器 
	 */
	public void setOnPiceSelectedListener(OnPiceSelectedListener mOnPiceSelectedListener) {
		this.listener = mOnPiceSelectedListener;
	}

	/**
	 * 系列切换监听器
	 */
	public interface OnPiceSelectedListener {
		/**
		 * 切换到某个系列
		 * @param index 系列索引
		 */
		void onPiceSelected(int index);
	}
	
	/**
	 * Called only from ACTION_UP in onTouchEvent; while null, knob taps report nothing.
	 */
	private OnPiceSelectedListener listener;
	
	/**
	 * Height over width: onMeasure makes the view 1.5 times as tall as it is wide.
	 */
	private float aspectRatio = 1.5f;

	private int lineThickness;
	/**
	 * Also the length of every tick mark, and part of the margin subtracted from outerRadius in
	 * onMeasure.
	 */
	private int calibration; // 表盘与刻度之间的距离
	/**
	 * onMeasure sets dialHeight = outerRadius * dialScale, so each side bar is as long as the
	 * ring's outer diameter.
	 */
	private float dialScale = 2.0f;

	private int outerRadius; // 外径
	private int innerRadius; // 内径
	private int dialHeight; // 线长度

	/**
	 * The canvas is translated by this on both axes, so the dial center sits at half the width and
	 * the same distance from the top; touch coordinates are shifted by it too.
	 */
	private float centerOffset; // 中心点位置

	private Paint trackPaint; // 绘制轨道使用 的画笔
	private Paint hourTextPaint; // 绘制时间文本使用的画笔
	private Paint tickPaint; // 绘制刻度使用的画笔
	private Paint selectedPaint;// 绘制系列线条的画笔
	private Paint dotPaint; // 绘制游标节点使用的画笔
	private Paint titlePaint;  // 绘制游标字体使用的画笔
	private Paint subtitlePaint;// 绘制游标字体使用的画笔
	private Paint durationPaint;// 绘制游标字体使用的画笔

	private DrawHelper drawHelper = new DrawHelper(); // 一个功能类，对绘制过程中文字和其边界计算
	private int hourLabelWidth;
	private int textHeight;
	private int knobRadius;
	/**
	 * Field initializers run after the View super constructor, so getContext() is already
	 * available here.
	 */
	private int dotRadius = DensityUtils.dpToPx(getContext(), 8);

	/**
	 * Center-origin coordinates, always placed on the midline radius (outerRadius + innerRadius) /
	 * 2 of the track.
	 */
	private float cursorX = 0; // 时间定位游标的位置
	private float cursorY = 0;

	/**
	 * Minute of day from 0 to 1440: 0 is the bottom of the left bar, 420 its top, 720 the top of
	 * the arc, 1020 the top of the right bar and 1440 its bottom.
	 */
	private int currentMinute = 0; // 当前时间

	/**
	 * -1 means no piece contains currentMinute, and onDraw then shows the idle knob.
	 */
	private int selectedIndex = 0; // 选中项的索引位置

	private boolean touching = false;// 是否正在触摸
	/**
	 * Set by an ACTION_DOWN inside the knob circle and cleared on UP or CANCEL; while set, onDraw
	 * passes the knob color through DrawHelper.adjustColor.
	 */
	private boolean knobPressed = false; // 点击按钮状态
	
	/**
	 * Raw list; each element is cast to TimeLinePice on access.
	 */
	private List pices;

	private int hourCount = 24; // 几个时间段
	private int tickCount = 7;
	private int arcTickCount = 10;
	/**
	 * Evaluated once at construction: (24 - 10) / 2 = 7 tick intervals on the right bar, the same
	 * as tickCount on the left.
	 */
	private int tickDivisor = (hourCount - arcTickCount) / 2;
	/**
	 * Cached by setPices; the loops still check the bounds of pices before every access.
	 */
	private int pieceCount = 0;

	public TimeLine(Context context) {
		super(context);
		initView(null, 0);
	}

	public TimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}
	
	public TimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}
	
    /**
     * 初始化过程
     */
	private void initView(AttributeSet attrs, int defStyle) {
		// Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.TimeLine, defStyle, 0);
        
        Resources ap = getContext().getResources();
        lineThickness = a.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_thickness,
                ap.getDimensionPixelSize( Dimens.time_line_thickness));
        calibration = a.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_calibration,
                ap.getDimensionPixelSize( Dimens.time_line_calibration));
		a.recycle();
		
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.WHITE);

		hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hourTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 13));
		hourTextPaint.setTextAlign(Paint.Align.CENTER);
		hourTextPaint.setColor(0xAA333333);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0xAA333333);
		tickPaint.setStrokeWidth(2.0f);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0x66202020);

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStrokeWidth(2.0f);
		
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(DensityUtils.spToPx(getContext(), 16)); 

		subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		subtitlePaint.setColor(Color.WHITE);
		subtitlePaint.setTextAlign(Paint.Align.CENTER);
		subtitlePaint.setTextSize(DensityUtils.spToPx(getContext(), 13)); 

		durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		durationPaint.setColor(Color.WHITE);
		durationPaint.setTextAlign(Paint.Align.CENTER);
		durationPaint.setTextSize(DensityUtils.spToPx(getContext(), 15));
		
		// Measured from the widest label, it offsets left and right labels so they clear the
		// ticks.
		hourLabelWidth = (int) drawHelper
				.measureTextWidth(hourTextPaint, "24");
		textHeight = drawHelper.getTextHeight(hourTextPaint);
	}

	/**
	 * Linear scan in list order over inclusive ranges, so the first match wins when pieces share a
	 * boundary: pieces 480–600 and 600–700 with currentMinute 600 select index 0.
	 */
	public void updateSelectedIndex() {

		for (int i = 0; i < pieceCount; i++) {
			if ( (pices!=null)&&(pices.size()>i)) {
				TimeLinePice pice = (TimeLinePice) pices.get(i);
				if (currentMinute >= pice.getStartMinite()
						&& currentMinute <= pice.getEndMinite()) {
					selectedIndex = i;
					return;
				}
			}
			
		}
		selectedIndex = -1;
	}

	/**
	 * y1 and y2 are center-origin values where 0 is the top of the bars and dialHeight the bottom;
	 * the fill uses whatever color trackPaint currently has.
	 */
	public void drawSideRect(boolean left, float y1, float y2, Canvas canvas) {
		if (left) {
			canvas.drawRect(new RectF(-outerRadius, y1, -innerRadius, y2),
					trackPaint);
		} else {
			canvas.drawRect(new RectF(innerRadius, y1, outerRadius, y2),
					trackPaint);
		}
	}

	/**
	 * Fills an annular sector: the outer arc runs forward from startAngle, the inner arc runs back
	 * over the same angles, and close() joins the ends. Degrees turn clockwise on screen, with 180
	 * at the left and 270 at the top.
	 */
	public void drawArc(float startAngle, float sweepAngle, Canvas canvas) {
		Path path = new Path();

		RectF oval = new RectF(-outerRadius, -outerRadius, outerRadius,
				outerRadius);
		path.arcTo(oval, startAngle, sweepAngle);

		RectF oval2 = new RectF(-innerRadius, -innerRadius, innerRadius,
				innerRadius);
		path.arcTo(oval2, startAngle + sweepAngle, -sweepAngle);

		path.close();

		canvas.drawPath(path, trackPaint);
	}

	/**
	 * Converts minutes to geometry at 420 minutes per bar length and 600 minutes per 180 degrees.
	 * Example: a piece 720–900 is class 1, drawn from 180 + 300 * 180 / 600 = 270 degrees with a
	 * 54-degree sweep.
	 */
	public void drawPice(TimeLinePice pice, Canvas canvas) {
		int startMinite = pice.getStartMinite();
		int endMinite = pice.getEndMinite();
		
		// Overwrites the shared track color; onDraw resets it to gray at the start of each frame.
		trackPaint.setColor(pice.getPiceColor());
		
		int p = classifyPice(startMinite, endMinite);
		switch (p) {
		case 0: {
			// Example: a piece 0–210 fills from dialHeight / 2 down to dialHeight.
			drawSideRect(true, dialHeight * (420 - endMinite) / 420f,
					dialHeight * (420 - startMinite) / 420f, canvas);
			break;
		}
		case 1: {
			drawArc(180 + (startMinite - 420) * 180f / 600,
					180 * (endMinite - startMinite) / 600f, canvas);
			break;
		}
		case 2: {
			drawSideRect(false, dialHeight * (startMinite - 1020) / 420f,
					dialHeight * (endMinite - 1020) / 420f, canvas);
			break;
		}
		case 3: {
			// The bar part starts at y = -1, one pixel above the bar top, and the arc then starts
			// at 180 degrees where that bar meets the ring.
			drawSideRect(true, -1,
					dialHeight * (420 - startMinite) / 420f, canvas);
			drawArc(180, 180 * (endMinite - 420) / 600f, canvas);
			break;
		}
		case 4: {
			drawArc(180 + (startMinite - 420) * 180 / 600f, 180
					* (1020 - startMinite) / 600f, canvas);
			drawSideRect(false, -1, dialHeight * (endMinite - 1020) / 420f,
					canvas);
			break;
		}
		case 5: {
			drawSideRect(true, -1, dialHeight * (420 - startMinite) / 420f,
					canvas);
			drawArc(180, 180, canvas);
			drawSideRect(false, -1, dialHeight * (endMinite - 1020) / 420f,
					canvas);
			break;
		}
		// classifyPice only returns 0 to 5, so this branch draws nothing.
		default: {

			break;
			}
		}
	}

	/**
	 * size() is called directly, so the list must not be null. The last piece becomes selected and
	 * the cursor goes to its midpoint: 480–600 gives minute 540.
	 */
	public void setPices(List pices) {
		this.pices = pices;
		
		pieceCount = pices.size();
		
		if (pices.size()>0){
			selectedIndex = pices.size() - 1;
			TimeLinePice pice =  (TimeLinePice) pices.get(selectedIndex);
			this.currentMinute = (pice.getStartMinite()+pice.getEndMinite()) / 2;
			
		}else{
			// With an empty list, no piece is selected, so onDraw draws the idle knob.
			selectedIndex = -1;
			this.currentMinute = 0;
		}
		// Before the first onMeasure the radii are 0, so the cursor lands on the origin; onMeasure
		// calls updateCursor again.
		updateCursor();
	}
	
    /**
     * Inverse of the touch mapping. On the arc each minute is π/600 radians measured from the left
     * end, so minute 570 gives π/4 and the point (-r·cos, -r·sin) up and to the left of center.
     */
    public void updateCursor(){
		if (currentMinute<=420){
			cursorX = (-outerRadius - innerRadius) / 2f;
			// Integer arithmetic: minute 210 gives dialHeight * 210 / 420, truncated to half of
			// dialHeight.
			cursorY = dialHeight*(420 - currentMinute) / 420;
			
		}else if (currentMinute<=720){
			double  cx = (currentMinute - 420) * Math.PI / 2 / 300;
			double  r = (outerRadius + innerRadius) / 2f;
			cursorX = - (float) (r * java.lang.Math.cos(cx));
			cursorY = -  (float) (r * java.lang.Math.sin(cx));
		}else if (currentMinute<=1020){
			// Measured back from 1020, so the positive cosine places the point on the right half.
			double  cx = (1020 - currentMinute) * Math.PI / 2 / 300;
			double  r = (outerRadius + innerRadius) / 2f;
			cursorX =   (float) (r * java.lang.Math.cos(cx));
			cursorY = -  (float) (r * java.lang.Math.sin(cx));
			
		}else { 
			cursorX = (outerRadius + innerRadius) / 2f;
			cursorY = dialHeight*(currentMinute - 1020) / 420;
		
		}
	}
	
	/**
	 * 0 left bar only, 1 arc only, 2 right bar only, 3 left bar into arc, 4 arc into right bar, 5
	 * all three. Tests run in order and anything unmatched falls to 5, so 420–1100 and 300–1020
	 * both return 5.
	 */
	public int classifyPice( int start, int end){
		if (end<=420){
			return 0;
		}
		if (( start >=420)&&(end<=1020)){
			return 1;
		}
		
		if (start>=1020 ){
			return 2;
			
		}
		
		if (( start <420)&&(end>420)&&(end<1020)){
			return 3;
			
		}
		if (( start >420)&&(end>1020)){
			return 4;
			
		}
		
		return 5;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Undoes the color drawPice left on the shared paint in the previous frame.
		trackPaint.setColor(0xfff0f0f0);

		// Every later coordinate is relative to the dial center.
		canvas.translate(centerOffset, centerOffset);


		Path p = new Path();
		RectF oval = new RectF(-outerRadius, -outerRadius, outerRadius,
				outerRadius);
		// Gray base ring from 180 to 360 degrees, built like drawArc, followed by the two
		// full-length gray bars.
		p.arcTo(oval, 180, 180);

		RectF oval2 = new RectF(-innerRadius, -innerRadius, innerRadius,
				innerRadius);
		p.arcTo(oval2, 360, -180);

		p.close();

		canvas.drawPath(p, trackPaint);

		canvas.drawRect(new RectF(-outerRadius, 0, -innerRadius, dialHeight),
				trackPaint);
		canvas.drawRect(new RectF(innerRadius, 0, outerRadius, dialHeight),
				trackPaint);

		// draw ticks and labels
		for (int i = 0; i <= hourCount; i++) {
			int startX = 0;
			int endX = 0;
			int startY = 0;
			int endY = 0;
			int labelX = 0;
			int labelY = 0;
			// Labels 0–7 go up the left bar, 8–16 sit around the arc, and 17–24 go down the right
			// bar.
			if (i <= tickCount) {
				startX = -outerRadius - calibration;
				// i = 0 is at the bottom (y = dialHeight) and i = 7 at the top (y = 0).
				startY = dialHeight - i * dialHeight / tickCount;
				endX = startX + calibration;
				endY = startY;
				labelX = -outerRadius - calibration - hourLabelWidth / 2;
				labelY = startY;
			} else if (i < tickCount + arcTickCount) {
				// Integer division happens before the float assignment: i = 8 gives 180 / 10 = 18
				// degrees past the left end.
				float d = (i - tickCount) * 180 / arcTickCount;
				float h = (float) ((180 + d) / 360 * Math.PI * 2);

				startX = (int) (outerRadius * Math.cos(h));
				startY = (int) (outerRadius * Math.sin(h));

				endX = (int) ((outerRadius + calibration) * Math.cos(h));
				endY = (int) ((outerRadius + calibration) * Math.sin(h));

				labelX = (int) ((outerRadius + calibration + hourLabelWidth / 2) * Math
						.cos(h));
				labelY = (int) ((outerRadius + calibration + hourLabelWidth / 2) * Math
						.sin(h));
			} else if (i <= hourCount) {
				startX = outerRadius;
				// i = 17 is at y = 0 and i = 24 reaches dialHeight.
				startY = (i - tickCount - arcTickCount) * dialHeight
						/ tickDivisor;
				endX = startX + calibration;
				endY = startY;
				labelX = startX + calibration + hourLabelWidth / 2;
				labelY = startY;
			}
			canvas.drawLine(startX, startY, endX, endY, tickPaint);
			canvas.drawText(i + "", labelX, labelY, hourTextPaint);
		}
		// draw piece
		for (int i = 0; i < pieceCount; i++) {
			if ((pices==null) ||(pices.size()<=i)){
				continue;
			}
			TimeLinePice pice = (TimeLinePice) (pices.get(i));
			drawPice(pice,canvas);
		}

		// The cursor dot is drawn over the pieces and under the knob line.
		canvas.drawCircle(cursorX, cursorY, dotRadius, dotPaint);

		// With a selection, the knob takes the piece color and shows its type name, duration and
		// start-to-end times, then returns before the idle knob is drawn.
		if (selectedIndex != -1 && pices!=null) {
			if (pices.size() > selectedIndex) {
				TimeLinePice pice = (TimeLinePice) (pices.get(selectedIndex));

				selectedPaint.setColor(pice.getPiceColor());

				if (knobPressed) {
					selectedPaint
							.setColor(drawHelper.adjustColor(selectedPaint, 200));
				}
				// The line runs from cursor to center before the filled knob, so the knob covers
				// its inner end.
				canvas.drawLine(cursorX, cursorY, 0, 0, selectedPaint);
				canvas.drawCircle(0, 0, knobRadius, selectedPaint);

				titlePaint.setColor(0xFFFFFFFF);
				subtitlePaint.setColor(0xFFFFFFFF);
				durationPaint.setColor(0xFFFFFFFF);
				canvas.drawText(pice.getTypeName(), 0, -knobRadius / 3,
						titlePaint);
				canvas.drawText(
						TimeFormatter.formatMinutesChinese(pice.getEndMinite()
								- pice.getStartMinite()), 0, 0, durationPaint);
				canvas.drawText(
						String.format("%s至%s", pice.getStartTime(),
								pice.getEndTime()), 0, knobRadius / 3,
						subtitlePaint);
			}
			return;
		}

		// Idle state: a gray knob with two prompt lines in dark text.
		selectedPaint.setColor(0xFFF0F0F0);
		if (knobPressed) {
			selectedPaint
					.setColor(drawHelper.adjustColor(selectedPaint, 200));
		}
		canvas.drawLine(cursorX, cursorY, 0, 0, selectedPaint);
		canvas.drawCircle(0, 0, knobRadius, selectedPaint);

		titlePaint.setColor(0xAA333333);
		subtitlePaint.setColor(0xAA333333);
		canvas.drawText("开始计时", 0, -knobRadius / 4, titlePaint);
		canvas.drawText("点击开始计时", 0, knobRadius / 4, subtitlePaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Caps the width so the 1.5-times height fits: specs of 600 wide and 1200 tall give
		// min(600, 800) = 600 wide and 900 tall.
		final int measuredWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), 
				(int) (MeasureSpec.getSize(heightMeasureSpec) / aspectRatio));
		float da = measuredWidth;

		setMeasuredDimension(measuredWidth, (int) (da * aspectRatio));

		this.centerOffset = measuredWidth * 0.5f;

		// Leaves room for ticks and labels outside the ring. Example: width 600, textHeight 20 and
		// calibration 10 give 300 - 24 - 10 = 266; with lineThickness 30, innerRadius is 236,
		// knobRadius 206 and dialHeight 532.
		this.outerRadius = (int) (measuredWidth / 2 - textHeight * 1.2
				- calibration);
		this.innerRadius = outerRadius - lineThickness;
		dialHeight = (int) (outerRadius * dialScale);
		
		knobRadius = innerRadius - lineThickness;
		// The radii just changed, so the cursor point is recomputed from currentMinute.
		updateCursor();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tapX = event.getX();
		float tapY = event.getY();
		// Same center-origin coordinates that onDraw uses after its translate.
		float x = tapX - centerOffset;
		float y = tapY - centerOffset;

		boolean touchInArea = false;
		// The cursor and minute follow the finger on every action, before the action switch. On
		// the left bar, y = dialHeight / 2 gives minute 210.
		if (y >= 0 && y < dialHeight && x > -outerRadius && x < -innerRadius) {
			touchInArea = true;
			cursorX = (-outerRadius - innerRadius) / 2f;
			cursorY = y;
			currentMinute = (int) ((dialHeight - y) * 420 / dialHeight);

		} else if (y > 0 && y < dialHeight && x > innerRadius
				&& x < outerRadius) {
			// On the right bar, y = dialHeight / 2 gives 420 * 0.5 + 1020 = 1230.
			touchInArea = true;
			cursorX = (outerRadius + innerRadius) / 2f;
			cursorY = y;
			currentMinute = (int) (420 * y / dialHeight) + 1020;
		} else if (y > 0 || x * x + y * y <= (innerRadius * innerRadius)
				|| x * x + y * y >= (outerRadius * outerRadius)) {
			// A touch below the ring with no bar hit, or off the ring, leaves the cursor and
			// minute unchanged.
			touchInArea = false;
		} else {
			// Here y ≤ 0, so atan2 lies in [-π, 0], and (a + π) * 600 / π + 420 maps it to
			// 420–1020; straight up, a = -π/2, gives 720.
			float a = (float) java.lang.Math.atan2(y, x);
			cursorX = (float) ((outerRadius + innerRadius)
					* java.lang.Math.cos(a) / 2.0);
			cursorY = (float) ((outerRadius + innerRadius)
					* java.lang.Math.sin(a) / 2.0);
			currentMinute = (int) ((a + java.lang.Math.PI) * 600
					/ java.lang.Math.PI + 420);
			touchInArea = true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if ((x * x + y * y) < (knobRadius * knobRadius)) {
				knobPressed = true;
			}
			// The gesture is claimed from the parent only when it starts on the track or knob, so
			// other touches can still reach the parent.
			if (touchInArea || knobPressed) {
				// 请求父视图不要干涉时间事件
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no earlier DOWN is declined and also skips updateSelectedIndex.
			if (!touching)
				return false;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;

			getParent().requestDisallowInterceptTouchEvent(false);

			// Fires only when the press both started and ended inside the knob. selectedIndex
			// still holds the value from the end of the previous event and may be -1.
			if (knobPressed && (x * x + y * y) < (knobRadius * knobRadius)
					&& listener != null) {
				listener.onPiceSelected(selectedIndex);
			}
			knobPressed = false;
			invalidate();
			
		break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			knobPressed = false;
			invalidate();
			break;
		default:
			break;
		}
		// Reselects after each handled event; the redraw requested above runs after this returns,
		// so it shows the new index.
		updateSelectedIndex();
		return true;
	}

	
}
