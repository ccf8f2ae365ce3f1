/*
 * Draws a 24-hour day as a door-shaped track around a center point: minutes 0–420 run up a left
 * vertical bar, 420–1020 sweep across an upper half ring, and 1020–1440 run down a right bar.
 * setTimeSegments loads colored TimeSegment intervals and places the cursor on one of them. onDraw
 * paints the track, hour ticks, segments, cursor and a center disc describing the selected
 * segment. onTouchEvent maps a touch on the track back to a minute and recomputes selectedIndex
 * through updateSelection. onMeasure must run before drawing, since it derives every radius and
 * the bar height from the view width.
 */
package com.mibenia.itime.view.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.TimeSegment;

import app.res.Dimens;
import app.res.StyleableIds;

import com.mibenia.itime.utils.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DrawAllocation")
public class DoorTimeLine extends View {

	/**
	 * Raw list of TimeSegment objects; setTimeSegments replaces its contents, and drawing and
	 * selection cast each element back.
	 */
	private List segments;

	private int lineThickness;
	private int calibration;

	/**
	 * Shared fill paint: drawSegment overwrites its color with each segment's color, so onDraw
	 * must reset the background color at the start of every pass.
	 */
	private Paint basePaint;
	private Paint labelPaint;
	private Paint tickPaint;

	private Paint cursorPaint;
	private Paint selectPaint;

	// 圆弧的半径
	private int outerRadius;
	private int innerRadius;
	/**
	 * Radius of the center disc showing the selected segment; a touch that goes down inside it
	 * starts a press.
	 */
	private int selectRadius;

	// 直线部分的高度
	private int height;
	// 直线部分高度与外半径的比例
	private float sizeRatio = 2f;
	// 容器的宽高比例
	private float heightRatio = 1.4f;

	private DrawHelper drawHelper = new DrawHelper();

	private int labelWidth;
	private int labelHeight;
	private int cursorRadius = DensityUtils.dip2px(getContext(), 8);
	private float cursorX = 0;
	private float cursorY = 0;
	/**
	 * Serves as both x and y of the track center, equal to half the width; onDraw translates by it
	 * and onTouchEvent subtracts it, so all geometry is relative to that center.
	 */
	private float centerOffset;

	private boolean touching = false;

	// 指针所在位置对应的时间
	private int minute = 0;
	// 选中的时间段的索引
	private int selectedIndex = 0;
	/**
	 * True while a finger that went down inside the center disc is still down; it changes the disc
	 * color and arms the selection callback on release.
	 */
	private boolean pressing = false;
	private Paint timeTextPaint;
	private Paint titlePaint;
	private Paint durationPaint;
	private int maxHour = 24;
	/**
	 * These hour counts shape only the tick loop in onDraw; segment, cursor and touch math
	 * hard-code the minute bounds 420 and 1020, so changing a split means changing both.
	 */
	private int straightHours = 7;
	private int arcHours = 10;
	private int lowerHours = 7;
	private boolean inRing = false;

	public DoorTimeLine(Context context) {
		super(context);
		init(null, 0);
	}

	public DoorTimeLine(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(attrs, 0);
	}

	public DoorTimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.TimeLine, defStyle, 0);

		Resources resources = getContext().getResources();

		lineThickness = a.getDimensionPixelSize(StyleableIds.TimeLine_time_line_thickness, resources.getDimensionPixelSize(Dimens.time_line_thickness));
		calibration = a.getDimensionPixelSize(StyleableIds.TimeLine_time_line_calibration, resources.getDimensionPixelSize(Dimens.time_line_calibration));

		a.recycle();

		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setColor(0xffffffff);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(DensityUtils.sp2px(getContext(), 11));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(0xaa333333);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0xaa333333);
		tickPaint.setStrokeWidth(2);

		cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cursorPaint.setColor(0x66202020);

		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setStrokeWidth(2);

		timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeTextPaint.setColor(0xffffffff);
		timeTextPaint.setTextAlign(Paint.Align.CENTER);
		timeTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 13));

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(0xffffffff);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(DensityUtils.sp2px(getContext(), 16));

		durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		durationPaint.setColor(0xffffffff);
		durationPaint.setTextAlign(Paint.Align.CENTER);
		durationPaint.setTextSize(DensityUtils.sp2px(getContext(), 13));


		labelWidth = (int) drawHelper.getTextWidth(labelPaint, "24");
		labelHeight = drawHelper.getTextHeight(labelPaint);

		segments = new ArrayList();
	}

	/**
	 * Picks the first segment whose half-open range start ≤ minute < end holds the cursor minute,
	 * or −1 when none does; overlapping segments resolve to the earlier one in the list.
	 */
	public void updateSelection() {
		TimeSegment curSegment = null;

		for (int i = 0; i < segments.size(); i++) {
			curSegment = (TimeSegment) segments.get(i);
			if (minute >= curSegment.start && minute < curSegment.end) {
				selectedIndex = i;
				return;
			}
		}
		selectedIndex = -1;
	}

	/**
	 * right=true fills the strip at negative x (the 0–420 bar), false the strip at positive x (the
	 * 1020–1440 bar); y grows downward from the ring's center line.
	 */
	public void drawStraightSegment(boolean right, float startY, float endY,
			Canvas canvas) {

		if (right) {
			RectF arcRect = new RectF(-outerRadius, startY, -innerRadius, endY);
			canvas.drawRect(arcRect, basePaint);
		} else {
			RectF arcRect = new RectF(innerRadius, startY, outerRadius, endY);
			canvas.drawRect(arcRect, basePaint);

		}
	}

	/**
	 * Traces the outer arc forward, then the inner arc backward over the same angles, so close()
	 * joins the ends into a filled band; angles are degrees clockwise from +x, so 180–360 is the
	 * upper half.
	 */
	public void drawArcSegment(float startAngle, float sweepAngle, Canvas canvas) {
		Path path = new Path();

		RectF arcRect = new RectF(-outerRadius, -outerRadius, outerRadius,
				outerRadius);
		path.arcTo(arcRect, startAngle, sweepAngle);

		arcRect = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
		path.arcTo(arcRect, startAngle + sweepAngle, -sweepAngle);
		path.close();
		canvas.drawPath(path, basePaint);

	}

	public void drawSegment(TimeSegment segment, Canvas canvas) {
		int startMinute = segment.start;
		int endMinute = segment.end;
		int type = 0;

		basePaint.setColor(segment.color);

		type = segmentType(startMinute, endMinute);

		switch (type) {
		case 0:
			// The left bar maps minute m to y = height·(420−m)/420, so the later end is the top
			// edge; with height 400, minutes 0–210 fill y 200 to 400.
			drawStraightSegment(true, this.height * (420 - endMinute) / 420f,
					this.height * (420 - startMinute) / 420f, canvas);
			break;
	
		case 1:
			// Minute 420 maps to 180° and 1020 to 360°; an interval 720–780 gives start 270° and
			// sweep 18°.
			float sAngle = (float) (180f + (startMinute - 420) * 180f / 600f);
			float sweepAngle = (float) ((endMinute - startMinute) * 180f / 600f);
			drawArcSegment(sAngle, sweepAngle, canvas);
			break;
		case 2:
			drawStraightSegment(false,
					this.height * (startMinute - 1020) / 420f, this.height
							* (endMinute - 1020) / 420f, canvas);
			break;
		case 3:
			// Starting at y −1 overlaps the ring's base line by one pixel so no gap shows at the
			// joint.
			drawStraightSegment(true, -1,
					this.height * (420 - startMinute) / 420f, canvas);
			float sweepAngle3 = (float) ((endMinute - 420) * 180f / 600f);

			drawArcSegment(180, sweepAngle3, canvas);
			break;
		case 4:
			float sAngle2 = (float) (180f + (startMinute - 420) * 180f / 600f);
			float sweepAngle2 = (float) ((1020 - startMinute) * 180f / 600f);

			drawArcSegment(sAngle2, sweepAngle2, canvas);
			drawStraightSegment(false, -1, this.height * (endMinute - 1020)
					/ 420f, canvas);
			break;

		case 5:
			drawStraightSegment(true, -1,
					this.height * (420 - startMinute) / 420f, canvas);
			drawArcSegment(180, 180, canvas);
			drawStraightSegment(false, -1, this.height * (endMinute - 1020)
					/ 420f, canvas);
			break;

		default:
			break;

		}

	}

	/**
	 * 更新时间指针的坐标
	 */
	public void updateCursor() {

		// 直线段：时间转化为长度
		if (minute <= 420) {
			// Centers the cursor across the bar's width with the same mapping drawSegment uses, so
			// with height 400 minute 210 lands at y 200.
			cursorX = (-outerRadius - innerRadius) / 2f;
			cursorY = (float) (height * (420 - minute) / 420f);
		} else if (minute <= 720) {
			// 转化为弧度
			double hu = (minute - 420) * Math.PI / 2 / 300;
			// 取内外半径的中间值
			double amid = (innerRadius + outerRadius) / 2f;
			// The angle counts from the ring's left end, 0 at minute 420 and π/2 at 720, so 720
			// sits straight above the center at y = −amid.
			cursorX = -(float) (amid * Math.cos(hu));
			cursorY = -(float) (amid * Math.sin(hu));

		} else if (minute <= 1020) {
			// 转化为弧度
			double hu = (1020 - minute) * Math.PI / 2 / 300;
			// 取内外半径的中间值
			double amid = (innerRadius + outerRadius) / 2f;
			// The second quarter measures the angle back from the right end, which is 0 at minute
			// 1020, so x stays positive.
			cursorX = +(float) (amid * Math.cos(hu));
			cursorY = -(float) (amid * Math.sin(hu));

		} else {
			cursorX = (outerRadius + innerRadius) / 2f;
			cursorY = (float) (height * (minute - 1020) / 420f);
		}

	}

	/**
	 * Classifies by where the ends fall against 420 and 1020: 0 left bar, 1 ring, 2 right bar, 3
	 * left bar into ring, 4 ring into right bar, 5 all three. Checks run in order, so 420–1100
	 * misses 1 and 4 and falls to 5, whose left-bar part shrinks to a one-pixel strip.
	 */
	public int segmentType(int start, int end) {
		if (end <= 420) {
			return 0;
		} else if (start >= 420 && end <= 1020) {
			return 1;
		} else if (start >= 1020) {
			return 2;
		} else if (start < 420 && (end > 420 && end < 1020)) {
			return 3;
		} else if (start > 420 && end > 1020) {
			return 4;
		} else {
			return 5;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		basePaint.setColor(0xfff0f0f0);

		// 圆心位于宽度的一半处
		canvas.translate(centerOffset, centerOffset);

		// 画容器基本图形
		Path path = new Path();
		RectF arcRect = new RectF(-outerRadius, -outerRadius, outerRadius,
				outerRadius);

		path.arcTo(arcRect, 180, 180);
		arcRect = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
		path.arcTo(arcRect, 360, -180);
		path.close();
		canvas.drawPath(path, basePaint);

		RectF outer = new RectF(-outerRadius, 0, -innerRadius, height);

		canvas.drawRect(outer, basePaint);

		RectF inner = new RectF(innerRadius, 0, outerRadius, height);
		canvas.drawRect(inner, basePaint);

		float hu = 0;
		int startX = 0;
		int startY = 0;
		int stopX = 0;
		int stopY = 0;
		int labelX = 0;
		int labelY = 0;

		for (int i = 0; i <= maxHour; i++) {

			// 绘制刻度，高度平均分配
			if (i <= straightHours) {
				startX = -outerRadius - calibration;
				// Spreads left-bar ticks evenly with integer math: with height 700, hour 3 lands
				// at y 400.
				startY = height - (height * i / straightHours);
				stopX = startX + calibration;
				stopY = startY;

				labelX = -outerRadius - calibration - labelWidth / 2;
				labelY = startY;
			} else if (i < straightHours + arcHours) { // 绘制弧形

				// Hours 8–16 sit on the ring at 18° steps from 180°, so hour 12 is at 270°,
				// straight up; the degree value is converted to radians.
				hu = (float) (((i - straightHours) * 180 / arcHours + 180f) / 360f * 2 * Math.PI);

				startX = (int) (outerRadius * (Math.cos(hu)));
				startY = (int) (outerRadius * Math.sin(hu));

				stopX = (int) ((outerRadius + calibration) * Math.cos(hu));
				stopY = (int) ((outerRadius + calibration) * Math.sin(hu));

				labelX = (int) ((outerRadius + calibration + labelWidth / 2) * Math
						.cos(hu));
				labelY = (int) ((outerRadius + calibration + labelWidth / 2) * Math
						.sin(hu));
			} else if (i <= maxHour) {
				startX = outerRadius;
				// Right-bar ticks restart at y 0 for hour 17, where the ring ends, and reach
				// height at hour 24.
				startY = height * (i - straightHours - arcHours) / (lowerHours);
				stopX = startX + calibration;
				stopY = startY;

				labelX = stopX + labelWidth / 2;
				labelY = startY;
			}

			canvas.drawLine(startX, startY, stopX, stopY, tickPaint);

			Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
			// 文字垂直居中的偏移量
			float baseline = (fontMetrics.top + fontMetrics.bottom) / 2;

			// Subtracting the midpoint of top and bottom centers the digits vertically on the
			// tick.
			canvas.drawText(i + "", labelX, labelY - baseline, labelPaint);

		}

		Iterator iterator = segments.iterator();
		TimeSegment segment = null;
		while (iterator.hasNext()) {
			segment = (TimeSegment) iterator.next();
			// Segments draw in list order over the background, so a later segment covers an
			// earlier one that overlaps it.
			drawSegment(segment, canvas);
		}

		canvas.drawCircle(cursorX, cursorY, cursorRadius, cursorPaint);

		// The size check also covers an empty list, where setTimeSegments leaves selectedIndex at
		// 0.
		if (selectedIndex != -1 && segments != null && segments.size() > selectedIndex) {
			TimeSegment selectSegment = (TimeSegment) segments
					.get(selectedIndex);

			selectPaint.setColor(selectSegment.color);
			if (pressing) {
				selectPaint.setColor(drawHelper.getAlphaColor(selectPaint, 200));
			}

			canvas.drawLine(cursorX, cursorY, 0, 0, selectPaint);

			canvas.drawCircle(0, 0, selectRadius, selectPaint);

			timeTextPaint.setColor(0xffffffff);
			titlePaint.setColor(0xffffffff);
			durationPaint.setColor(0xffffffff);
			if(selectSegment.record.getTypeId() == -2){
				timeTextPaint.setColor(0xff000000);
				titlePaint.setColor(0xff000000);
				durationPaint.setColor(0xff000000);
			}

			// Three text lines are stacked a third of the disc radius apart: time range above,
			// title on the center line, formatted duration below.
			canvas.drawText(selectSegment.record.getStartTime()+"~"+selectSegment.record.getEndTime(), 0, -selectRadius / 3,
					timeTextPaint);
			canvas.drawText(selectSegment.getTitle(), 0, 0, titlePaint);

			canvas.drawText(
					TimeFormatter.formatMinutesChinese(selectSegment.record
							.getIntervalMinites()), 0, selectRadius / 3,
					durationPaint);
		}

	}

	/**
	 * The height spec is not read; the measured height is always 1.4 × width. With width 1000,
	 * labelHeight 30 and calibration 20, outerRadius is 444 and the bars reach y 500 + 888 = 1388
	 * inside the 1400-pixel view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, (int) (widthSize * heightRatio));
		centerOffset = widthSize * 0.5f;
	
		outerRadius = (int) (widthSize / 2 - labelHeight * 1.2 - calibration);
		innerRadius = outerRadius-lineThickness;
		height = (int) (outerRadius*sizeRatio);
		selectRadius = innerRadius-lineThickness;

		updateCursor();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float x =  event.getX() - centerOffset;
		float y =  event.getY() - centerOffset;

		// 判断触点落在左右直线段还是上方圆弧内，并换算成时间
		if (y >= 0 && y < height) {
			if (x > -outerRadius && x < -innerRadius) {
				cursorX = (-outerRadius - innerRadius) / 2f;
				cursorY = y;
				// Inverse of the left-bar mapping: with height 400, y 100 gives minute 315.
				minute = (int) ((height - y) * 420 / height);
				inRing = true;
			} else if (x > innerRadius && x < outerRadius) {
				cursorX = (outerRadius + innerRadius) / 2f;
				cursorY = y;
				minute = 1020 + (int) (420 * y / height);
				inRing = true;
			} else {
				inRing = false;
			}
		} else if (y <= 0) {
			float distance = x * x + y * y;
			if (distance > innerRadius * innerRadius && distance < outerRadius * outerRadius) {
				// With y < 0, atan2 lies between −π and 0, so the left end maps to 420, the top
				// (−π/2) to 720 and the right end to 1020.
				float hu = (float) Math.atan2(y, x);
				cursorX = (float) ((outerRadius + innerRadius) * Math.cos(hu) / 2);
				cursorY = (float) ((outerRadius + innerRadius) * Math.sin(hu) / 2);
				minute = (int) ((hu + Math.PI) * 600 / Math.PI + 420);
				inRing = true;
			} else {
				inRing = false;
			}
		} else {
			inRing = false;
		}

		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if((x*x + y * y) < (selectRadius*selectRadius)){
				pressing = true;
			}
			// Blocking parent interception keeps a drag along the track or a press on the disc
			// from being taken by a scrolling parent.
			if(inRing || pressing){
				getParent().requestDisallowInterceptTouchEvent(true);
			}else{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				return false;
			}
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			
			getParent().requestDisallowInterceptTouchEvent(false);
			// The callback fires only if the finger is released still inside the disc, and it
			// passes the index from the previous updateSelection, which may be −1.
			if (pressing) {
				if ((x * x + y * y) < (selectRadius*selectRadius)) {
					if(pieceSelectedListener!=null){
						pieceSelectedListener.onSelected(selectedIndex);
					}
				}
				pressing = false;
			} 
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			pressing = false;
			invalidate();
			break;

		default:
			break;
		}
		updateSelection();

		return true;
	}
	
	private OnPiceSelectedListener pieceSelectedListener;

	public void setOnPiceSelectedListener(OnPiceSelectedListener pieceSelectedListener) {
		this.pieceSelectedListener = pieceSelectedListener;
	}
	
	/**
	 * Copies the items, selects the last one and puts the cursor at the midpoint of its range, so
	 * 600–660 gives minute 630. If getTimelineCheckLastTime is false, the last record's type id is
	 * −2 and there are at least two items, the one before it is chosen instead. With an empty
	 * list, updateCursor puts the cursor at the bottom of the 0–420 bar. No invalidate is called
	 * here.
	 */
	public void setTimeSegments(List<TimeSegment> data){
		segments.clear();
		segments.addAll(data);
		
		if(data.size()>0){
			selectedIndex = data.size()-1;
			TimeSegment itemSegment = data.get(selectedIndex);
			minute = (itemSegment.start+itemSegment.end);
			minute /= 2;
			PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
			if(!preferenceManager.getTimelineCheckLastTime()
					&&itemSegment.record.getTypeId()==-2
					&&data.size()>=2){
				selectedIndex = data.size()-2;
				itemSegment = data.get(selectedIndex);
				minute = (itemSegment.start+itemSegment.end);
				minute /= 2;
			}
		}else{
			selectedIndex = 0;
			minute = 0;
			cursorX = 0;
			cursorY = 0;
		}
		updateCursor();
	}
	
	public interface OnPiceSelectedListener{
		void onSelected(int index);
	}
}
