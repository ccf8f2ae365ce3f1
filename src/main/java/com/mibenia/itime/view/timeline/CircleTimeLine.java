/*
 * Draws a square 24-hour dial of two concentric rings: the inner ring holds minutes 0–720 and the
 * outer ring holds 720–1440. It fills the rings with coloured time slices and lets the user drag a
 * knob around either ring or tap the centre disc. onMeasure derives every radius and the centre
 * offset. setPices stores the slices and puts the knob at the middle of the last one. onTouchEvent
 * turns the touch angle into selectedMinute, moves the knob and refreshes selectedIndex. onDraw
 * reads that shared state after moving the canvas origin to the dial centre, which every
 * radius-based rectangle and coordinate relies on.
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

import com.mibenia.itime.utils.Logger;

import app.res.Dimens;
import app.res.StyleableIds;

import java.util.List;

/**
 * Silences the lint warning about allocations during drawing, since onDraw builds a new Path and
 * RectF for every ring and segment on every frame.
 */
@SuppressLint("DrawAllocation")
public class CircleTimeLine extends View {
    /**
     * Read from attributes in initPaints, but onMeasure replaces it with outerRadius *
     * thicknessRatio, so the attribute value holds only until the first measure.
     */
    private int timeLineThickness; // 时间条按钮宽度度
    /**
     * Tick length in pixels: outer ticks reach outward from outerRadius and inner ticks reach
     * inward from innerRadius, and onMeasure leaves a margin of 1.2 * (textHeight + calibration)
     * for them.
     */
    private int calibration; // 外或里的刻度线长度
    /**
     * Fraction of outerRadius used as the width of each ring and as the gap between the inner ring
     * and the centre disc.
     */
    private float thicknessRatio = 0.15f; // 按钮宽度比例
    private float ringScale = 1.5f;
    private float lineScale = 2.0f;
    private  DrawHelper drawHelper = new DrawHelper();
    /**
     * Field initializers run after the View constructor returns, so getContext() is already set
     * here.
     */
    private int knobRadius =  DensityUtils.dpToPx(getContext(), 8); // 交互按钮半径

    /**
     * Knob position relative to the dial centre, not the view's top-left corner, because it is
     * drawn after the canvas is translated.
     */
    private float pointerX = 0, pointerY = 0; // 按钮X
    private boolean touching = false; //  正在交互中
    /**
     * Values up to 720 belong to the inner ring and values above 720 belong to the outer ring.
     */
    private int selectedMinute = 0; // 选中的时间的分钟
    /**
     * Holds -1 when no slice contains selectedMinute.
     */
    private int selectedIndex = 0; // 选择的时间片的索引
    private int outerRadius; //  最外面一圈的半径
    private int middleRadius; //  中间圈半径
    private int innerRadius ; // 里圈半径
    private int centerRadius; //  中心按钮半径
    /**
     * Half the measured side: onDraw translates by it, and onTouchEvent subtracts it from touch
     * coordinates.
     */
    private float centerOffset; //  中心点距离左/上偏移量
    /**
     * Set on ACTION_DOWN inside the centre disc and cleared on UP or CANCEL; while it is set, the
     * centre paint gets alpha 200.
     */
    private boolean centerPressed = false; // 中心点按下
    /**
     * One tick per hour on each ring; onDraw computes i*360/tickCount in integer arithmetic, which
     * is exact for 12 (30° steps).
     */
    private int tickCount = 12; // 刻度总数
    /**
     * Cached by setPices; each loop also checks the list size, so a list that later shrinks is
     * never read past its end.
     */
    private int piceCount = 0; //  时间切片数量
    private Paint arcPaint;
    private Paint tickPaint;
    private Paint tickTextPaint;
    private Paint knobPaint; //  交互按钮画笔
    private Paint pointerPaint;
    private Paint titlePaint;
    private Paint timePaint;
    private Paint durationPaint;
    private int textHeight; //   时间刻度文字高度
    private int labelWidth; //   文字显示需要的宽
    private boolean inSelectableRing = false; // 在可见选择的区域内
    /**
     * Raw list; each element is cast to TimeLinePice where it is read.
     */
    private List timeLinePices; // 时间切片列表

    public CircleTimeLine(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public CircleTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public CircleTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs, defStyle);
    }


    /**
     * Square bounds centred on the origin, which matches the dial only after onDraw has translated
     * the canvas to the view centre.
     */
    private RectF radiusRect(int radius) {
        return new RectF(
                -radius, -radius,
                radius, radius);
    }



    /**
     * 初始化 画笔 配置
     */
    private void initPaints(AttributeSet attrs, int defStyle) {
        // When attrs is null, as from the one-argument constructor, both reads below fall back to
        // the dimension resources.
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, StyleableIds.TimeLine, defStyle, 0);
        Resources resources = getContext().getResources();
        timeLineThickness = typedArray.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_thickness, resources.getDimensionPixelSize(Dimens.time_line_thickness));
        calibration = typedArray.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_calibration,resources.getDimensionPixelSize(Dimens.time_line_calibration));
        // Recycled only after both values have been read, because a TypedArray must not be used
        // after recycle.
        typedArray.recycle();
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.WHITE);

        tickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 9));
        tickTextPaint.setTextAlign(Paint.Align.CENTER);
        tickTextPaint.setColor(0xaa333333);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(0xaa333333);
        tickPaint.setStrokeWidth(2);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(0x66202020);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setStrokeWidth(2);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(DensityUtils.spToPx(getContext(), 15));

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(DensityUtils.spToPx(getContext(), 12));

        durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationPaint.setColor(Color.WHITE);
        durationPaint.setTextAlign(Paint.Align.CENTER);
        durationPaint.setTextSize(DensityUtils.spToPx(getContext(), 14));

        // onDraw uses half of labelWidth as the gap between a tick's end and its label; onMeasure
        // uses textHeight to size the outer margin.
        labelWidth = (int) drawHelper.getTextWidth(tickTextPaint, "24");
        textHeight = drawHelper.getTextHeight(tickTextPaint);
    }

    /**
     *  计算 点选择的 的位置(x,y)
     */
    private void updatePointer() {
        // Folds the minute into one 12-hour turn; both branches equal value*π/360 - π/2, so minute
        // 0 is at the top and the angle grows clockwise. Example: 900 becomes 180, the angle is 0,
        // and the knob sits at 3 o'clock on the outer ring.
        int value = selectedMinute;
        if (value > 720) {
            value -= 720;
        }
        float angle;
        if (value < 540) {
            value -= 180;
            angle = (float) (value * Math.PI / 2 / 180);
        } else {
            value -= 540;
            angle = (float) (value * Math.PI / 2 / 180 - Math.PI);
        }
        // Exactly 720 stays on the inner ring at the top, matching classifySegment, which treats
        // an end of 720 as inner.
        if (selectedMinute > 720) {
            // (middleRadius + outerRadius) / 2 is the midline of the outer ring, so the knob sits
            // centred in its band.
            pointerX = (float) ((middleRadius + outerRadius) * Math.cos(angle) / 2);
            pointerY = (float) ((middleRadius + outerRadius) * Math.sin(angle) / 2);
        } else {
            pointerX = (float) ((middleRadius + innerRadius) * Math.cos(angle) / 2);
            pointerY = (float) ((middleRadius + innerRadius) * Math.sin(angle) / 2);
        }
    }

    /**
     * 更新选中项索引
     */
    public void updateSelectedIndex() {
        // The first slice whose inclusive range contains the minute wins, so when two slices share
        // a boundary minute the lower index is chosen.
        for (int i = 0; i < piceCount; i++) {
            if(timeLinePices!=null && timeLinePices.size()>i){
                TimeLinePice pice = (TimeLinePice) timeLinePices.get(i);
                if (selectedMinute >= pice.getStartMinite()
                        && selectedMinute <= pice.getEndMinite()){
                    selectedIndex = i;
                    return;
                }
            }
        }
        // Reached when the list is null, empty, or has no slice covering selectedMinute.
        selectedIndex = -1;
    }

    /**
     * 画大于12份的 外圆区域
     * @param startAngle 开始绘制圆弧的角度
     * @param sweepAngle 要绘制多少度圆弧
     * @param canvas    画布
     */
    public void drawOuterSegment(float startAngle,float sweepAngle, Canvas canvas) {
        // The exact float comparison catches full-ring slices such as a 0–720 slice, whose sweep
        // is exactly 360.
        if (sweepAngle == 360) {
            //比 360 稍小一点，避免绘制起始点和绘制终点重合
            sweepAngle = 359.99f;
        }
        Path path = new Path();
        // Outer arc forward, then the middle arc backward from the far end, so close() joins the
        // ends into a ring sector. Example: start -90 with sweep 90 fills the outer band from 12
        // to 3 o'clock.
        path.arcTo(radiusRect(outerRadius), startAngle, sweepAngle);
        path.arcTo(radiusRect(middleRadius), startAngle+sweepAngle, -sweepAngle);
        path.close();
        canvas.drawPath(path, arcPaint);
    }

    /**
     * 画小于12份的 内圆区域
     * @param startAngle 开始绘制圆弧的角度
     * @param sweepAngle 要绘制多少度圆弧
     * @param canvas    画布
     */
    public void drawInnerSegment(float startAngle,float sweepAngle, Canvas canvas) {
        if (sweepAngle == 360) {
            //比 360 稍小一点，避免绘制起始点和绘制终点重合
            sweepAngle = 359.99f;
        }
        Path path = new Path();
        // The same sector construction as drawOuterSegment, bounded by the middle and inner
        // circles instead.
        path.arcTo(radiusRect(middleRadius), startAngle, sweepAngle);
        path.arcTo(radiusRect(innerRadius), startAngle+sweepAngle, -sweepAngle);
        path.close();
        canvas.drawPath(path, arcPaint);
    }

    /**
     * 画 自定义的 时间片块
     * @param pice 时间切片实体
     * @param canvas 画布
     */
    public void drawPice(TimeLinePice pice, Canvas canvas) {
        // One ring is 720 minutes over 360°, so each minute is 0.5°; subtracting 90 puts minute 0
        // at the top.
        int start = pice.getStartMinite();
        int end = pice.getEndMinite();

        int color = pice.getPiceColor();
        // Leaves arcPaint with this slice's colour; onDraw sets it again before drawing the
        // background rings.
        arcPaint.setColor(color);

        switch (classifySegment(start, end)) {
            case 0:
                //在里面
                drawInnerSegment(start* 360f / 720f - 90f,
                        (end-start)* 360f / 720f, canvas);
                break;
            case 1:
                //在外面
                drawOuterSegment(start* 360f / 720f - 90f,
                        (end-start)* 360f / 720f, canvas);
                break;
            case 2:
                //跨越
                drawOuterSegment(-90f,(end -720)* 360f / 720f, canvas);
                drawInnerSegment((start* 360f / 720f - 90f),
                        (720 -start)* 360f / 720f, canvas);
                break;
        }
    }

    /**
     * 设置时间切片数据
     * @param pices
     */
    public void setPices(List pices){
        // pices must not be null, since its size is read directly.
        timeLinePices = pices;
        piceCount = pices.size();
        if(pices.size()>0){
            // Picks the last slice and sets the minute to its integer midpoint. Example: 600–840
            // gives 720, the top of the inner ring.
            selectedIndex = pices.size()-1;
            TimeLinePice timeLinePice = (TimeLinePice)pices.get(selectedIndex);
            selectedMinute = (timeLinePice.getStartMinite()
                    +timeLinePice.getEndMinite())/2;
            // Before the first measure all radii are 0, so the knob sits at the centre until
            // onMeasure calls updatePointer again.
            updatePointer();
        }else{
            selectedIndex = -1;
            selectedMinute = 0;
            pointerX = 0;;
            pointerY = 0;;
        }
    }

    /**
     * 分类时间片,用于两次定位绘制
     * @param start 起始分钟
     * @param end 结束分钟
     * @return 0:在里面，1:在外面，2:跨越
     */
    public int classifySegment(int start, int end) {
        // 720 is the boundary: a slice ending at 720 is inner only. One starting at or after 720
        // with a later end is outer. Example: 600–840 spans both and returns 2.
        if(end<=720){
            //在里面
            return 0;
        }else if(start >= 720){
            //在外面
            return 1;
        }else{
            //跨越
            return 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画不可用区域
        arcPaint.setColor(0xfff0f0f0);
        // 平移当前坐标
        canvas.translate(centerOffset, centerOffset);

        // 画里面不可用区域
        Path path = new Path();
        // A 359.9° sweep keeps the arc's start and end apart, so the path forms a full band
        // instead of collapsing.
        path.arcTo(radiusRect(middleRadius), -90,
                359.9f);
        path.arcTo(radiusRect(innerRadius),
                -90+359.9f, -359.9f);
        path.close();
        canvas.drawPath(path, arcPaint);

        // 画外面不可用区域
        arcPaint.setColor(0xffe8e8e8);
        path = new Path();
        path.arcTo(radiusRect(outerRadius), -90,
                359.9f);
        path.arcTo(radiusRect(middleRadius),
                -90+359.9f, -359.9f);
        path.close();
        canvas.drawPath(path, arcPaint);

        // 画里圈刻度
        for(int i =0;i<tickCount;i++){
            // i=0 gives -90°, the top, and each step adds 30° clockwise before conversion to
            // radians.
            float startAngle = i * 360 / tickCount - 90;
            startAngle = (float) (startAngle / 360 * 2 * Math.PI);
            int lineStartX = (int) (innerRadius * Math.cos(startAngle));
            int lineStartY = (int) (innerRadius * Math.sin(startAngle));
            int lineEndX = (int) ((innerRadius-calibration) * Math.cos(startAngle));
            int lineEndY = (int) ((innerRadius-calibration)*Math.sin(startAngle));
            // The label sits half a label width further inward than the tick's inner end.
            int textX = (int) ((innerRadius-calibration-labelWidth/2) * Math.cos(startAngle));
            int textY = (int) ((innerRadius-calibration-labelWidth/2) * Math.sin(startAngle));
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, tickPaint);
            // The top of the inner ring is labelled 12 instead of 0; the other ticks read 1 to 11.
            if (i == 0) {
                canvas.drawText("12", textX, textY, tickTextPaint);
            } else {
                canvas.drawText(i + "", textX, textY, tickTextPaint);
            }
        }
        // 画外圈刻度
        for(int i =0;i<tickCount;i++){
            float startAngle = i * 360 / tickCount - 90;
            startAngle = (float) (startAngle / 360 * 2 * Math.PI);
            int lineStartX = (int) (outerRadius * Math.cos(startAngle));
            int lineStartY = (int) (outerRadius * Math.sin(startAngle));
            int lineEndX = (int) ((outerRadius+calibration) * Math.cos(startAngle));
            int lineEndY = (int) ((outerRadius+calibration)*Math.sin(startAngle));
            // Outer labels sit half a label width beyond the tick's outer end.
            int textX = (int) ((outerRadius+calibration+labelWidth/2) * Math.cos(startAngle));
            int textY = (int) ((outerRadius+calibration+labelWidth/2) * Math.sin(startAngle));
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, tickPaint);
            // The top of the outer ring reads 24; the other ticks read 13 to 23.
            if (i == 0) {
                canvas.drawText("24", textX, textY, tickTextPaint);
            } else {
                canvas.drawText((i+12) + "", textX, textY, tickTextPaint);
            }
        }
        // 画 自定义时间切片
        for (int i = 0; i < piceCount; i++) {
            if(timeLinePices!=null && timeLinePices.size()>i){
                TimeLinePice pice = (TimeLinePice) timeLinePices.get(i);
                drawPice(pice, canvas);
            }
        }

        // 画可交互按钮
        canvas.drawCircle(pointerX, pointerY, knobRadius, knobPaint);

        // 当选择了时间切片
        if(selectedIndex!=-1){
            if(timeLinePices!=null&&timeLinePices.size()>selectedIndex){
                // 获取选择的时间切片
                TimeLinePice pice = (TimeLinePice) timeLinePices.get(selectedIndex);
                pointerPaint.setColor(pice.getPiceColor());
                if (centerPressed) {
                    // While the centre disc is held, the slice colour is passed through
                    // colorWithAlpha with 200.
                    pointerPaint.setColor(drawHelper.colorWithAlpha(pointerPaint, 200));
                }
                // 画连接中心线
                canvas.drawLine(pointerX, pointerY, 0, 0, pointerPaint);
                // 画中心按钮
                canvas.drawCircle(0, 0, centerRadius, pointerPaint);
                // 显示标题
                titlePaint.setColor(Color.WHITE);
                // 显示时间
                timePaint.setColor(Color.WHITE);
                durationPaint.setColor(Color.WHITE);
                // Title a third of the radius above the centre, duration (end minus start minutes)
                // at the centre, and the time range a third below.
                canvas.drawText(pice.getTypeName(), 0, -centerRadius / 3, titlePaint);
                canvas.drawText(TimeFormatter.formatMinutesChinese(pice.getEndMinite()-pice.getStartMinite()), 0, 0, durationPaint);
                canvas.drawText(pice.getStartTime()+"至"+pice.getEndTime(), 0, centerRadius/3, timePaint);
            }
        }else{
            // 没有选择了时间切片
            pointerPaint.setColor(0xfff0f0f0);
            if (centerPressed) {
                pointerPaint.setColor(drawHelper.colorWithAlpha(pointerPaint, 200));
            }
            // 画连接中心线
            canvas.drawLine(pointerX, pointerY, 0, 0, pointerPaint);
            // 画中心按钮
            canvas.drawCircle(0, 0, centerRadius, pointerPaint);
            // 显示标题
            titlePaint.setColor(0xaa333333);
            timePaint.setColor(0xaa333333);
            canvas.drawText("开始计时", 0, -centerRadius / 4, titlePaint);
            canvas.drawText("点击开始计时", 0, centerRadius / 4, timePaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure-spec modes and takes the smaller size, which forces a square view.
        int minimum = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(minimum, minimum);
        centerOffset = 0.5f * minimum;

        // Example: side 600, textHeight 12, calibration 10 gives outer 273. The band is
        // (int)(273*0.15) = 40, so middle is 233, inner 193 and the centre disc 153.
        outerRadius = (int) (minimum / 2 - 1.2 * (textHeight + calibration));
        timeLineThickness = (int) (outerRadius * thicknessRatio);
        middleRadius = outerRadius - timeLineThickness;
        innerRadius = middleRadius - timeLineThickness;
        centerRadius = innerRadius - timeLineThickness;
        // The knob position depends on the radii, so it is recomputed whenever they change.
        updatePointer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts touch coordinates to the centre-based system used for drawing.
        float localX = event.getX() - centerOffset;
        float localY = event.getY() - centerOffset;
        // Compares squared distances to avoid a square root; the strict bounds mean a touch
        // exactly on a circle counts as outside both rings.
        float distanceSquare = localX * localX + localY * localY;
        float angle;
        if (distanceSquare > innerRadius*innerRadius && distanceSquare<middleRadius*middleRadius) {

            // atan2 returns (-π, π] with 0 at 3 o'clock; screen y grows downward, so positive
            // angles run clockwise.
            angle = (float) Math.atan2(localY, localX);

            pointerX = (float) ((middleRadius + innerRadius) * Math.cos(angle) / 2);
            pointerY = (float) ((middleRadius + innerRadius) * Math.sin(angle) / 2);
            selectedMinute = (int) ((angle + 3*Math.PI / 2)* 720 / (2 * Math.PI));

            if (angle > -Math.PI/2 && angle <= (float) Math.PI) {
                // Example: angle π/2 (6 o'clock) gives 180 + 180 = 360. Angles from -π/2 to π
                // cover minutes 0 to 540.
                selectedMinute = (int) (180 * angle / (Math.PI / 2)) + 180;
            } else {
                // Example: angle -3π/4 (10:30 position) gives 180 * (π/4) / (π/2) + 540 = 630.
                selectedMinute = (int) (180 * (angle + Math.PI) / (Math.PI / 2)) + 540;
            }

            Logger.log("angle:" + angle+",selectValue:"+selectedMinute);
            inSelectableRing = true;
        } else if(distanceSquare > middleRadius*middleRadius && distanceSquare<outerRadius*outerRadius) {
            // 12-24小时
            angle = (float) Math.atan2(localY, localX);

            pointerX = (float) ((middleRadius + outerRadius) * Math.cos(angle) / 2);
            pointerY = (float) ((middleRadius + outerRadius) * Math.sin(angle) / 2);

            if (angle > -Math.PI/2 && angle <= (float) Math.PI) {
                selectedMinute = (int) (180 * angle / (Math.PI / 2)) + 180;
            } else {
                selectedMinute = (int) (180 * (angle + Math.PI) / (Math.PI / 2)) + 540;
            }
            // Moves the outer ring into the second half of the day. Example: 3 o'clock gives 180 +
            // 720 = 900.
            selectedMinute += 720;
            Logger.log("angle:" + angle+",selectValue:"+selectedMinute);
            inSelectableRing = true;
        } else {
            // Outside both rings, selectedMinute and the knob keep their previous values.
            inSelectableRing = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The centre disc lies inside innerRadius, so a centre press never changes
                // selectedMinute.
                if(distanceSquare < centerRadius*centerRadius){
                    centerPressed = true;
                }
                if (inSelectableRing || centerPressed) {
                    // Stops a scrolling parent from taking over the gesture while the finger is on
                    // a ring or the disc.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    invalidate();
                } else {
                    // Returns false for a move with no preceding down, before selectedIndex is
                    // recomputed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if(centerPressed){
                    // The listener fires only if the finger lifts inside the disc it pressed; it
                    // receives selectedIndex, which may be -1.
                    if(distanceSquare<centerRadius*centerRadius){
                        if(onPiceSelectedListener!=null){
                            onPiceSelectedListener.onPiceSelected(selectedIndex);
                        }
                    }
                    centerPressed=false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                centerPressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
        }
        // Recomputes the index from the possibly changed minute after every handled event.
        updateSelectedIndex();
        return true;
    }

    /**
     * May stay null; the touch handler checks it before calling.
     */
    private OnPiceSelectedListener onPiceSelectedListener;

    public void setOnPiceSelectedListener(OnPiceSelectedListener onPiceSelectedListener) {
        this.onPiceSelectedListener = onPiceSelectedListener;
    }

    /**
     * Receives the index into the list given to setPices, or -1 when the knob is on no slice.
     */
    public interface OnPiceSelectedListener {
        /**
         * 当切片被选中时
         * @param index 选中的索引
         */
        void onPiceSelected(int index);
    }

}
