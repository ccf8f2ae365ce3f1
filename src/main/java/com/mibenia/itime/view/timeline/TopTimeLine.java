/*
 * Draws a flat horizontal 24-hour bar, painting each TimeLinePice as a colored span, with a label
 * in each side margin. onMeasure takes the given size and reserves a margin of labelWidth on both
 * sides. onDraw lays down the gray bar, the margin labels and then the pieces in list order, with
 * later pieces painted over earlier ones. setPices, setName and setCheck only store values that
 * onDraw reads the next time it runs.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;

import app.res.Dimens;
import app.res.StyleableIds;

import java.util.List;

@SuppressLint("DrawAllocation")
public class TopTimeLine extends View {
	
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
	private Paint textPaint; // 绘制时间文本使用的画笔
	private Paint tickPaint; // 绘制刻度使用的画笔
 	private Paint dotPaint; // 绘制游标节点使用的画笔
	private Paint titlePaint;  // 绘制游标字体使用的画笔
	private Paint subtitlePaint;// 绘制游标字体使用的画笔
	private Paint durationPaint;// 绘制游标字体使用的画笔

	private DrawHelper drawHelper = new DrawHelper(); // 一个功能类，对绘制过程中文字和其边界计算
	/**
	 * Width of each side margin, measured from a sample string so the end labels fit.
	 */
	private int labelWidth;
	/**
	 * Used as the text baseline, which puts the labels at the top of the view.
	 */
	private int labelHeight;
 
	private int width; // 视图宽度
	private int height; // 视图高度
 
	/**
	 * Bar bounds in view pixels, set by onMeasure: x from labelWidth to width - labelWidth, and y
	 * over the whole height.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;
  
	/**
	 * May be null, in which case onDraw draws no pieces.
	 */
	private List pices;
	/**
	 * An empty name shows 00:00 and 24:00 at the ends. A non-empty name replaces the left label,
	 * and the right label becomes a check mark when checked is set.
	 */
	private String name = "";
	private boolean checked = false;
	
	private int pieceIndex = 0;
 
	private int scrollPosition = 0;
	
 
	public TopTimeLine(Context context) {
		super(context);
		initView(null, 0);
	}

	public TopTimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}
	
	public TopTimeLine(Context context, AttributeSet attrs, int defStyle) {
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
		a.recycle();
		
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.WHITE);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xAA333333);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0xAA333333);
		tickPaint.setStrokeWidth(2.0f);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0x66202020);

		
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
		
		labelWidth = (int) drawHelper
				.measureTextWidth(textPaint, "00:000");
		labelHeight = drawHelper.getTextHeight(textPaint);
	}

	public void setPices(List pices) {
		this.pices = pices; 
		scrollPosition = 0;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		// Undoes the color left on the shared paint by the last piece of the previous frame.
		trackPaint.setColor(0xfff0f0f0);

        canvas.drawRect(new RectF(startX, startY , endX,endY ), trackPaint);

		if (TextUtils.isEmpty(name)){
			// Text is center-aligned, so labelWidth / 2 centers it in the left margin and endX +
			// labelWidth / 2 centers it in the right one.
			canvas.drawText("00:00", labelWidth/2, labelHeight, textPaint);  
			canvas.drawText("24:00", endX+labelWidth/2, labelHeight, textPaint);  
 
		}else {
			canvas.drawText(name, labelWidth/2, labelHeight, textPaint);  
 			if (checked){
 				canvas.drawText("✔", endX+labelWidth/2, labelHeight, textPaint); 
 			} 
		}
		
		int top = startY; 
		int bottom = endY; 
		int left = startX; 
		int right = endX; 

		if (pices != null && pices.size()>0){
			for (int j = 0; j < pices.size(); j++ ) {
				TimeLinePice pice = (TimeLinePice) (pices.get(j));
				int start = pice.getStartMinite();
				int end = pice.getEndMinite();
				 
				this.trackPaint.setColor(pice.getPiceColor());
				// Integer arithmetic over 1440 minutes: a 1000-pixel bar and a piece 360–720 give
				// left = startX + 250 and right = startX + 500.
				left = (int) (startX + start * (endX-startX) / 1440);
				right = (int) (startX + end * (endX-startX) / 1440);
				
				canvas.drawRect(new RectF(left, top , right,bottom ), trackPaint);
			}
		}
		

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// The bar is as thick as the view's full height.
		this.lineThickness = height;
		this.startX = labelWidth;
		this.startY =0;
		this.endX = width - startX;
		this.endY= height;
		// Uses the spec sizes as given, whatever their measure mode.
		setMeasuredDimension(width, height);
	}
	 
	
	public void setName(String name) {
		this.name = name;
		 
	}
	

	public void setCheck(boolean checked) {
		this.checked = checked;
		 
	}

	
}
