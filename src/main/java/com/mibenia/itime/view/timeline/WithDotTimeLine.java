/*
 * Draws a narrow vertical 24-hour bar, minute 0 at the top and 1440 at the bottom, with each
 * TimeLinePice as a colored band and its boundary times written in a column to its left. onMeasure
 * fixes the width to that label column plus lineThickness and uses the full given height. onDraw
 * paints all bands first and writes labels in a second pass, so no band covers text. onTouchEvent
 * turns a tap inside the bar into a minute, and updateSelectedIndex finds the first piece
 * containing it.
 */
package com.mibenia.itime.view.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class WithDotTimeLine extends View {
	
	/**
	 * 设置选择改变监听器
	 * @param mOnPiceSelectedListener 选择改变监听器 
	 */
	public void setOnPiceSelectedListener( OnPiceSelectedListener mOnPiceSelectedListener) {
		 
	}

 

	/**
	 * 系列切换监听器
	 */
	public interface OnPiceSelectedListener {
		 
	}
	
 

	private int lineThickness; 

	private Paint trackPaint; // 绘制轨道使用 的画笔
	private Paint textPaint; // 绘制文字使用的画笔 
 	private Paint dotPaint; // 绘制游标节点使用的画笔
 
	private DrawHelper drawHelper = new DrawHelper(); // 一个功能类，对绘制过程中文字和其边界计算
	/**
	 * Width of the time column to the left of the bar.
	 */
	private int labelWidth;
	/**
	 * From the font height; moves the first and last labels inward from the view edges.
	 */
	private int labelHeight;
 
	private int width; // 视图宽度
	private int height; // 视图高度
 
	private int startX;
	private int startY;
	private int endX;
	private int endY;
 
	/**
	 * Equal to the view height; minute m sits at y = dialHeight * m / 1440.
	 */
	private int dialHeight; // 线长度
 
 
	private int currentMinute = 0;

	private int selectedIndex = 0; // 选中项的索引位置
	 
	private List pices;

	/**
	 * Stays 0 until setPices, so no loop reads the list before one is set.
	 */
	private int pieceCount = 0;

	public WithDotTimeLine(Context context) {
		super(context);
		initView( null, 0);
	}

	public WithDotTimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView( attrs, 0);
	}
	
	public WithDotTimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView( attrs, defStyle);
	}
 
    /**
     * 初始化过程
     */
	private void initView( AttributeSet attrs, int defStyle) {
		// Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.TimeLine, defStyle, 0);
        
        Resources ap = getContext().getResources();
        lineThickness = a.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_thickness,
                ap.getDimensionPixelSize( Dimens.time_line_thickness));
		a.recycle();
		
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.WHITE);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 9));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF000000);

 
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		
		labelWidth = (int) drawHelper
				.measureTextWidth(textPaint, "00:000");
		labelHeight = drawHelper.getFontHeight(textPaint);
	}

	/**
	 * The first piece in list order whose inclusive range holds currentMinute wins; -1 when none
	 * does.
	 */
	public void updateSelectedIndex() {

		for (int i = 0; i < pieceCount; i++) {
			TimeLinePice pice = (TimeLinePice) pices.get(i);
			if (currentMinute >= pice.getStartMinite()
					&& currentMinute <= pice.getEndMinite()) {
				selectedIndex = i;
				return;
			}
		}
		selectedIndex = -1;
	}

 
	/**
	 * size() is called directly, so the list must not be null; currentMinute resets to 0, while
	 * selectedIndex is left as it was.
	 */
	public void setPices(List pices) {
		this.pices = pices;
		pieceCount = pices.size();

		currentMinute = 0;
	}
	 

	@Override
	protected void onDraw(Canvas canvas) {
		trackPaint.setColor(0xfff0f0f0);
 

		canvas.drawRect(new RectF(startX, startY, endX, endY), trackPaint);
		
		for (int i = 0; i < pieceCount; i++) {
			TimeLinePice pice = (TimeLinePice) (pices.get(i));
			int start = pice.getStartMinite();
			int end = pice.getEndMinite();
			trackPaint.setColor(pice.getPiceColor());
			dotPaint.setColor(pice.getPiceColor());
			dotPaint.setAlpha(150);
			// Example: height 720 and a piece 360–720 give a band from y 180 to y 360.
			canvas.drawRect(  new RectF(startX, dialHeight * start/1440, endX, dialHeight * end/1440  ), trackPaint); 
 			 
		} 
		
		for (int i = 0; i < pieceCount; i++) {
			TimeLinePice pice = (TimeLinePice) (pices.get(i));
			int start = pice.getStartMinite();
			int end = pice.getEndMinite();
			int startY = dialHeight * start/1440;
			int endY =dialHeight * end/1440;
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();   
			// top is negative and bottom positive, so half their sum is the baseline shift that
			// centers text vertically on a given y.
			float fontTotalHeight = fontMetrics.top+fontMetrics.bottom;   
			float offY = fontTotalHeight / 2; // 这里就是算出文字的baseline位于中间的距离
			// Only the first piece writes its start time, shifted down half a label height to stay
			// inside the top edge. Every piece writes its end time, and the last one is shifted up
			// to stay above the bottom edge.
			if (i==0) {
				canvas.drawText(pice.getStartTime(), labelWidth/2, startY - offY+labelHeight/2, textPaint); 
			}
			if (i==pieceCount-1) {
				canvas.drawText(pice.getEndTime(), labelWidth/2, endY - offY-labelHeight/2, textPaint); 
			}else{
				canvas.drawText(pice.getEndTime(), labelWidth/2, endY - offY , textPaint); 
			}
			 
		} 

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		this.startY =0;
		// The width spec is not applied: the view is always labelWidth + lineThickness wide.
		this.width = labelWidth+lineThickness;
		this.startX = labelWidth;
		this.endX = width;
		this.endY= height;
		
		this.dialHeight = height;
		
 
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tapX = event.getX();
		float tapY = event.getY();

		// Only taps horizontally inside the bar change currentMinute. The cast covers tapY alone,
		// so height 720 and tapY 360 give 360 * 1440 / 720 = 720.
		if (tapX>startX&& tapX <endX ){
			
			currentMinute = (int) tapY * 1440/height;
		}
 
		updateSelectedIndex();

		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}
	
	
	
}
