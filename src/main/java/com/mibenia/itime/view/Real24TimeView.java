/*
 * Draws a 24-hour day as a spiral of four half-ring bands and lets the user pick a time segment by
 * dragging a thumb around it. Values run from 0 to 1440, with hour labels every 60 units and 360
 * units to each half band. The order is the right outer band, then the left outer band around a
 * centre shifted down by ringWidth, then the right inner band, then the left inner band, so the
 * bands meet end to end at 12 and 6 o'clock. onMeasure derives the radii and rectangles that
 * onDraw and onTouchEvent share, and setTimeSegments loads segments and places the thumb. A touch
 * sets selectedAngle, which selects a segment and snaps to its midpoint on release; tapping the
 * centre disc reports the selected index to a listener.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class Real24TimeView extends View {
    private Paint outlinePaint;// 轮廓画笔
    private Paint fillPaint;// 填充画笔
    private Paint tickPaint;// 刻度画笔
    private int dialOuterRadius;//拨盘 外圆半径
    private int dialMiddleRadius;//拨盘 中圆半径
    private int dialInnerRadius;//拨盘 内圆半径
    private int outerRadius;//模式外圆半径
    private int middleRadius;//模式中圆半径
    private int innerRingRadius;//模式内圆半径
    /**
     * A tenth of outerRadius. Each band is two ringWidths wide, and the left-hand (dial) circles
     * sit ringWidth lower and are ringWidth smaller than the right-hand ones.
     */
    private int ringWidth;
    private RectF outerArcRect;//模式外圆矩形
    private RectF middleArcRect;//模式中圆矩形
    private RectF innerArcRect;//模式内圆矩形
    private RectF outerDialRect;//拨盘外圆矩形
    private RectF middleDialRect;//拨盘中圆矩形
    private RectF innerDialRect;//拨盘内圆矩形

    /**
     * Set in onMeasure as a square two ringWidths wide, level with the top of the right outer band
     * and just left of 12 o'clock.
     */
    private RectF indicatorRect;//附加时段指示器

    /**
     * centerX/centerY centre the right-hand arcs. dialCenterX/dialCenterY sit ringWidth lower and
     * centre the left-hand arcs, the centre disc and the centre text.
     */
    private int centerX, centerY, dialCenterX, dialCenterY;
    /**
     * Each segment's start and end use the 0 to 1440 scale. The list is created once in initPaints
     * and only cleared and refilled afterwards, so it is not null after construction.
     */
    private List<TimeSegment> timeSegments;

    /**
     * -1 when selectedAngle lies in no segment; onDraw draws the centre disc and text only for an
     * index that fits the list.
     */
    private int selectedIndex = 0;//当前选中的时间段
    private float thumbX = 0, thumbY = 0; // 滑块的坐标
    private boolean dragging = false; // 是否正在拖动滑块
    /**
     * Not degrees: a position on the 0 to 1440 scale, at two units per degree of arc.
     */
    private int selectedAngle = 0; // 当前选中的角度

    private Paint numberPaint;//文本画笔
    private Paint thumbShadowPaint;
    private Paint thumbPaint;//滑块画笔

    private DrawHelper drawHelper = new DrawHelper();
    /**
     * True when the latest touch fell on a band rather than inside the innermost circle of its
     * half.
     */
    private boolean inRing = false;

    private int ringCenterX, ringCenterY;
    private int radius;
    private int innerRadius;
    private RectF radiusRect;
    private RectF innerRadiusRect;
    private RectF textRadiusRect;
    private Paint timeTextPaint;
    private Paint valueTextPaint;
    private Paint intervalTextPaint;
    /**
     * Set on ACTION_DOWN inside the centre disc. It greys the disc and arms the tap callback until
     * ACTION_UP or ACTION_CANCEL.
     */
    private boolean centerPressed = false;
    private Paint centerFillPaint;
    private OnPieceSelectedListener pieceSelectedListener;

    private RectF innerKnobRect;
    private RectF outerKnobRect;

    /**
     * Every constructor runs initPaints, so the paints and the segment list exist before any
     * measure, draw or setTimeSegments call.
     */
    public Real24TimeView(Context context) {
        super(context);
        initPaints();
    }

    public Real24TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Real24TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The outer arc runs clockwise from startAngle, and the inner arc runs back from the far end
     * with a negative sweep, so after close() the path outlines one band piece. For example, start
     * -90 with sweep 180 on the main rects gives the right half of a band, from 12 o'clock to 6
     * o'clock.
     */
    private Path buildSectorPath(float startAngle, float sweepAngle, RectF outerRect, RectF innerRect) {
        Path path = new Path();
        path.arcTo(outerRect, startAngle, sweepAngle); // 画外弧
        path.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle); // 画内弧，反向
        path.close();
        return path;
    }

    /**
     * 圆区域
     */
    private RectF circleRect(int centX, int centY, int radius) {
        // Returns the bounding square of the circle, which drawArc and arcTo expect.
        return new RectF(centX - radius, centY - radius, centX + radius, centY + radius);
    }

    /**
     * 环区域
     */
    private RectF ringRect(int radius) {
        // Same as circleRect, but always around ringCenterX/ringCenterY.
        return new RectF(ringCenterX - radius, ringCenterY - radius, ringCenterX + radius, ringCenterY + radius);
    }

    /**
     * 初始化变量
     */
    private void initPaints() {
        // outlinePaint's stroke width of 3 also trims the base radius in onMeasure and the centre
        // disc in onDraw, so changing it moves the geometry.
        outlinePaint = new Paint();//扇形圆环轮廓画笔
        fillPaint = new Paint();//扇形圆环填充画笔
        tickPaint = new Paint();//刻度画笔
        numberPaint = new Paint();//数字文本画笔

        thumbShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//滑块阴影画笔
        thumbShadowPaint.setColor(0xD9000000);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//滑块画笔
        thumbPaint.setColor(Color.WHITE);

        centerFillPaint = new Paint();
        centerFillPaint.reset();
        centerFillPaint.setStyle(Paint.Style.FILL);
        centerFillPaint.setColor(Color.WHITE);
        centerFillPaint.setAntiAlias(true);

        outlinePaint.reset();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(0xff000000);
        outlinePaint.setAntiAlias(true);

        fillPaint.reset();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        tickPaint.reset();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3);
        tickPaint.setColor(0xff000000);
        tickPaint.setAntiAlias(true);

        numberPaint.reset();
        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setTextSize(DensityUtils.spToPx(AppContext.get(), 10));
        numberPaint.setColor(0xff000000);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setAntiAlias(true);


        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(0xff212121);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));

        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setColor(0xff212121);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 16));

        intervalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        intervalTextPaint.setColor(0xff212121);
        intervalTextPaint.setTextAlign(Paint.Align.CENTER);
        intervalTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));

        // Cleared and refilled by setTimeSegments but never replaced.
        timeSegments = new ArrayList<TimeSegment>();
    }

    /**
     * 更新拨块坐标点位置
     */
    private void updateThumbPosition() {
        // 正中为0度，逆时针为负角，顺时针为正角；360个单位对应半圈
        float angle = (float) ((selectedAngle - 180f) * Math.PI / 2 / 180.0f);

        // The formula above turns units into radians from 3 o'clock at two units per degree, so 0
        // maps to 12 o'clock, 360 to 6 o'clock and 720 to 12 o'clock again. For example, 540 gives
        // PI, the leftmost point. Each branch then puts the thumb midway across its band (inner
        // edge plus ringWidth) around that band's centre. Values of 0 or below, or above 1080,
        // take the last branch.
        float radius = 0;
        if (selectedAngle > 0 && selectedAngle <= 360) {
            //右半边一组
            radius = middleRadius + ringWidth;
            thumbX = centerX + (float) (radius * Math.cos(angle));
            thumbY = centerY + (float) (radius * Math.sin(angle));
        } else if (selectedAngle > 360 && selectedAngle <= 720) {
            //右半边二组
            radius = dialMiddleRadius + ringWidth;
            // Uses the dial centre because the left bands are drawn around it.
            thumbX = dialCenterX + (float) (radius * Math.cos(angle));
            thumbY = dialCenterY + (float) (radius * Math.sin(angle));
        } else if (selectedAngle > 720 && selectedAngle <= 1080) {
            //左半边一组
            radius = innerRingRadius + ringWidth;
            thumbX = centerX + (float) (radius * Math.cos(angle));
            thumbY = centerY + (float) (radius * Math.sin(angle));
        } else {
            //左半边二组
            radius = dialInnerRadius + ringWidth;
            thumbX = dialCenterX + (float) (radius * Math.cos(angle));
            thumbY = dialCenterY + (float) (radius * Math.sin(angle));
        }
    }

    /**
     * Picks the first segment with start <= selectedAngle < end. A value equal to one segment's
     * end therefore belongs to the next segment, and no match or an empty list gives -1.
     */
    public void findSelectedIndex() {
        // 遍历
        for (int i = 0; i < timeSegments.size(); i++) {
            TimeSegment segment = timeSegments.get(i);
            if (selectedAngle >= segment.start && selectedAngle < segment.end) {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = -1;
    }

    /**
     * Works like findSelectedIndex, but also moves selectedAngle to the midpoint by integer
     * division; for example, 100 to 251 gives 175. When nothing matches, the angle is kept and the
     * index becomes -1.
     */
    public void snapToSegment() {
        for (int i = 0; i < timeSegments.size(); i++) {
            TimeSegment segment = timeSegments.get(i);
            if (selectedAngle >= segment.start && selectedAngle < segment.end) {
                selectedIndex = i;
                selectedAngle = (segment.start + segment.end) / 2;
                return;
            }
        }
        selectedIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A light background for all four half bands, drawn first so that segment colours cover
        // it.
        fillPaint.setColor(0xfff5f5f5);
        // The right half bands use the main centre and start at 12 o'clock (-90). The left half
        // bands use the dial rects and start at 6 o'clock (90). Both sweep 180 degrees clockwise.
        Path outerRingPath = buildSectorPath(-90, 180, outerArcRect, middleArcRect);
        canvas.drawPath(outerRingPath, fillPaint);

        Path middleRingPath = buildSectorPath(-90, 180, middleArcRect, innerArcRect);
        canvas.drawPath(middleRingPath, fillPaint);

        Path outerRingPath2 = buildSectorPath(90, 180, outerDialRect, middleDialRect);
        canvas.drawPath(outerRingPath2, fillPaint);

        Path middleRingPath2 = buildSectorPath(90, 180, middleDialRect, innerDialRect);
        canvas.drawPath(middleRingPath2, fillPaint);



        // Each segment is split at the 360, 720 and 1080 boundaries into one to four pieces, one
        // per band it crosses. A unit value becomes degrees by halving, so 120 units sweep 60
        // degrees.
        for (TimeSegment segment : timeSegments) {
            fillPaint.setColor(segment.getColor());
            // While dragging, the segment under the thumb is recoloured through
            // drawHelper.withAlpha with 200. This test includes the end value, while
            // findSelectedIndex excludes it.
            if (dragging) {
                if (selectedAngle >= segment.start && selectedAngle <= segment.end) {
                    fillPaint.setColor(drawHelper.withAlpha(fillPaint, 200));
                }
            }
            int startAngle = segment.getStart();//0-1440
            int endAngle = segment.getEnd();//0-1440
            int angle = endAngle - startAngle;
            // Branches first on the band holding the start, then on the band holding the end. For
            // example, start 300 and end 480 draw the right outer band from 60 degrees with a
            // 30-degree sweep (150 - 90 and 60 / 2), then the left outer band from 90 degrees with
            // a 60-degree sweep ((480 - 360) / 2).
            if(startAngle>=0 && startAngle<360){
                if( endAngle>=0 && endAngle<=360) {
                    //在右半边一组
                    float fStartAngle = startAngle / 360f * 180 ;
                    float fAngle = angle / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle-90, fAngle, outerArcRect, middleArcRect);
                    canvas.drawPath(sector, fillPaint);
                }else if(endAngle>360 && endAngle<=720){
                    //开头在右半边一组，结尾在右半边二组
                    float fStartAngle = startAngle / 360f * 180 ;
                    float fAngle = (360 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle-90, fAngle, outerArcRect, middleArcRect);
                    canvas.drawPath(sector, fillPaint);

                    // The left outer piece starts at 6 o'clock, where the right outer band ends.
                    float fStartAngle2 = 90;
                    int endAngle2 = endAngle - 360;
                    float fAngle2 = endAngle2 / 360f * 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, outerDialRect, middleDialRect);
                    canvas.drawPath(sector2, fillPaint);
                }else if(endAngle>720 && endAngle<=1080) {
                    //开头在右半边一组，结尾在左半边一组
                    float fStartAngle = startAngle / 360f * 180 ;
                    float fAngle = (360 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle-90, fAngle, outerArcRect, middleArcRect);
                    canvas.drawPath(sector, fillPaint);

                    //右半边二组
                    float fStartAngle2 = 90;
                    float fAngle2 = 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, outerDialRect, middleDialRect);
                    canvas.drawPath(sector2, fillPaint);

                    //左半边一组
                    float fStartAngle3 = -90;
                    // end - 720 is how far the segment reaches into the right inner band, which is
                    // built from middleArcRect and innerArcRect starting at 12 o'clock.
                    int endAngle2 = endAngle - 720;
                    float fAngle3 = endAngle2 / 360f * 180;
                    Path sector3 = buildSectorPath(fStartAngle3, fAngle3, middleArcRect, innerArcRect);
                    canvas.drawPath(sector3, fillPaint);
                }else{
                    //开头在右半边一组，结尾在左半边二组
                    float fStartAngle = startAngle / 360f * 180 ;
                    float fAngle = (360 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle-90, fAngle, outerArcRect, middleArcRect);
                    canvas.drawPath(sector, fillPaint);

                    //右半边二组
                    float fStartAngle2 = 90;
                    float fAngle2 = 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, outerDialRect, middleDialRect);
                    canvas.drawPath(sector2, fillPaint);

                    //左半边一组
                    float fStartAngle3 = -90;
                    float fAngle3 = 180;
                    Path sector3 = buildSectorPath(fStartAngle3, fAngle3, middleArcRect, innerArcRect);
                    canvas.drawPath(sector3, fillPaint);

                    //左半边二组
                    float fStartAngle4 = 90;
                    int endAngle2 = endAngle - 1080;
                    float fAngle4 = endAngle2 / 360f * 180;
                    // The last band uses the dial's middle and inner rects, and end - 1080 is the
                    // length into it.
                    Path sector4 = buildSectorPath(fStartAngle4, fAngle4, middleDialRect, innerDialRect);
                    canvas.drawPath(sector4, fillPaint);
                }
            }else if(startAngle>=360 && startAngle<720){
                if( endAngle>360 && endAngle<=720) {
                    //在右半边二组
                    float fStartAngle = (startAngle - 360) / 360f * 180 + 90;
                    float fAngle = (endAngle - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle, fAngle, outerDialRect, middleDialRect);
                    canvas.drawPath(sector, fillPaint);
                }else if(endAngle>720 && endAngle<=1080){
                    //开头在右半边二组，结尾在左半边一组
                    float fStartAngle = (startAngle - 360) / 360f * 180 + 90;
                    float fAngle = (720 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle, fAngle, outerDialRect, middleDialRect);
                    canvas.drawPath(sector, fillPaint);

                    //左半边一组
                    float fStartAngle2 = -90;
                    int endAngle2 = endAngle - 720;
                    float fAngle2 = endAngle2 / 360f * 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, middleArcRect, innerArcRect);
                    canvas.drawPath(sector2, fillPaint);
                }else{
                    //开头在右半边二组，结尾在左半边二组
                    float fStartAngle = (startAngle - 360) / 360f * 180 + 90;
                    float fAngle = (720 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle, fAngle, outerDialRect, middleDialRect);
                    canvas.drawPath(sector, fillPaint);

                    //左半边一组
                    float fStartAngle2 = -90;
                    float fAngle2 = 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, middleArcRect, innerArcRect);
                    canvas.drawPath(sector2, fillPaint);

                    //左半边二组
                    float fStartAngle3 = 90;
                    int endAngle2 = endAngle - 1080;
                    float fAngle3 = endAngle2 / 360f * 180;
                    Path sector3 = buildSectorPath(fStartAngle3, fAngle3, middleDialRect, innerDialRect);
                    canvas.drawPath(sector3, fillPaint);
                }
            }else if(startAngle>=720 && startAngle<1080){
                if( endAngle>720 && endAngle<=1080) {
                    //在左半边一组
                    float fStartAngle = (startAngle - 720) / 360f * 180 - 90;
                    float fAngle = (endAngle - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle, fAngle, middleArcRect, innerArcRect);
                    canvas.drawPath(sector, fillPaint);
                }else{
                    //开头在左半边一组，结尾在左半边二组
                    float fStartAngle = (startAngle - 720) / 360f * 180 - 90;
                    float fAngle = (1080 - startAngle) / 360f * 180;
                    Path sector = buildSectorPath(fStartAngle, fAngle, middleArcRect, innerArcRect);
                    canvas.drawPath(sector, fillPaint);

                    //左半边二组
                    float fStartAngle2 = 90;
                    int endAngle2 = endAngle - 1080;
                    float fAngle2 = endAngle2 / 360f * 180;
                    Path sector2 = buildSectorPath(fStartAngle2, fAngle2, middleDialRect, innerDialRect);
                    canvas.drawPath(sector2, fillPaint);
                }
            }else{
                //左半边二组
                float fStartAngle2 = (startAngle - 1080) / 360f * 180 + 90;
                float fAngle2 = (endAngle - startAngle) / 360f * 180;
                Path sector2 = buildSectorPath(fStartAngle2, fAngle2, middleDialRect, innerDialRect);
                canvas.drawPath(sector2, fillPaint);
            }
            //附加时段图标
            if(segment.record.preRecord!=null) {
                TimeSegment preSegment = new TimeSegment();
                preSegment.setColor(segment.getColor());
                preSegment.setStart(TimeFormatter.parseMinutes(segment.record.preRecord.getStartTime()));
                preSegment.setEnd(TimeFormatter.parseMinutes(segment.record.preRecord.getEndTime()));
                // Fills the fixed marker square in this segment's current paint colour. The two
                // lines then trace its top and bottom edges at the outer and middle radii.
                canvas.drawRect(indicatorRect, fillPaint);

                Paint outerLinePaint = outlinePaint;
                canvas.drawLine(centerX - ringWidth * 2, centerY - outerRadius, centerX, centerY - outerRadius, outerLinePaint);
                Paint middleLinePaint = outlinePaint;
                canvas.drawLine(centerX - ringWidth * 2, centerY - middleRadius, centerX, centerY - middleRadius, middleLinePaint);
            }
        }

        // 绘制刻度和数字（360-90=270度开始）
        tickPaint.setStrokeWidth(3);
        // Hour marks are 30 degrees (60 units) apart. Hours 0-5 sit on the right outer edge and
        // 6-11 on the dial's outer edge, both at i * 30 - 90 degrees, so 6 lands at 6 o'clock.
        // Hours 12-17 and 18-24 reuse i - 12 on the middle radii, so 24 lands at 12 o'clock, where
        // the spiral ends.
        for (int i = 0; i < 6; i++) {
            float angle = i * (float) (Math.PI / 6) - (float) (Math.PI / 2);
            canvas.drawLine(
                    centerX + (outerRadius - 16) * (float) Math.cos(angle),
                    centerY + (outerRadius - 16) * (float) Math.sin(angle),
                    centerX + outerRadius * (float) Math.cos(angle),
                    centerY + outerRadius * (float) Math.sin(angle),
                    tickPaint);
            // Labels sit 36 px inside the edge: the 16 px tick plus a 20 px gap.
            float textX = centerX + (outerRadius - 16 - 20) * (float) Math.cos(angle);
            float textY = centerY + (outerRadius - 16 - 20) * (float) Math.sin(angle);

            // 获取字体度量信息
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            // top is negative and bottom positive, so subtracting half their sum centres the
            // glyphs vertically on textY rather than resting them on it.
            canvas.drawText(String.valueOf(i), textX, textY - (metrics.top + metrics.bottom) / 2, numberPaint);
        }
        for (int i = 6; i < 12; i++) {
            float angle = i * (float) (Math.PI / 6) - (float) (Math.PI / 2);
            canvas.drawLine(
                    dialCenterX + (dialOuterRadius - 16) * (float) Math.cos(angle),
                    dialCenterY + (dialOuterRadius - 16) * (float) Math.sin(angle),
                    dialCenterX + dialOuterRadius * (float) Math.cos(angle),
                    dialCenterY + dialOuterRadius * (float) Math.sin(angle),
                    tickPaint);
            float textX = dialCenterX + (dialOuterRadius - 16 - 20) * (float) Math.cos(angle);
            float textY = dialCenterY + (dialOuterRadius - 16 - 20) * (float) Math.sin(angle);

            // 获取字体度量信息
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            canvas.drawText(String.valueOf(i), textX, textY - (metrics.top + metrics.bottom) / 2, numberPaint);
        }
        for (int i = 12; i < 18; i++) {
            float angle = (i - 12) * (float) (Math.PI / 6) - (float) (Math.PI / 2);
            canvas.drawLine(
                    centerX + (middleRadius - 16) * (float) Math.cos(angle),
                    centerY + (middleRadius - 16) * (float) Math.sin(angle),
                    centerX + middleRadius * (float) Math.cos(angle),
                    centerY + middleRadius * (float) Math.sin(angle),
                    tickPaint);
            float textX = centerX + (middleRadius - 16 - 20) * (float) Math.cos(angle);
            float textY = centerY + (middleRadius - 16 - 20) * (float) Math.sin(angle);

            // 获取字体度量信息
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            canvas.drawText(String.valueOf(i), textX, textY - (metrics.top + metrics.bottom) / 2, numberPaint);
        }
        for (int i = 18; i <= 24; i++) {
            float angle = (i - 12) * (float) (Math.PI / 6) - (float) (Math.PI / 2);
            canvas.drawLine(
                    dialCenterX + (dialMiddleRadius - 16) * (float) Math.cos(angle),
                    dialCenterY + (dialMiddleRadius - 16) * (float) Math.sin(angle),
                    dialCenterX + dialMiddleRadius * (float) Math.cos(angle),
                    dialCenterY + dialMiddleRadius * (float) Math.sin(angle),
                    tickPaint);
            float textX = dialCenterX + (dialMiddleRadius - 16 - 20) * (float) Math.cos(angle);
            float textY = dialCenterY + (dialMiddleRadius - 16 - 20) * (float) Math.sin(angle);

            // 获取字体度量信息
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            canvas.drawText(String.valueOf(i), textX, textY - (metrics.top + metrics.bottom) / 2, numberPaint);
        }
        // 画细刻度
        tickPaint.setStrokeWidth(2);
        // Fine marks are 5 degrees (10 units) apart and 8 px long, 36 per half band. The 108-143
        // loop reuses i - 72, just as the hour loop reuses i - 12.
        for (int i = 0; i < 36; i++) {
            float angle = i * (float) (Math.PI / 36) - (float) (Math.PI / 2);
            canvas.drawLine(
                    centerX + (outerRadius - 8) * (float) Math.cos(angle),
                    centerY + (outerRadius - 8) * (float) Math.sin(angle),
                    centerX + outerRadius * (float) Math.cos(angle),
                    centerY + outerRadius * (float) Math.sin(angle),
                    tickPaint);
        }
        for (int i = 36; i < 72; i++) {
            float angle = i * (float) (Math.PI / 36) - (float) (Math.PI / 2);
            canvas.drawLine(
                    dialCenterX + (dialOuterRadius - 8) * (float) Math.cos(angle),
                    dialCenterY + (dialOuterRadius - 8) * (float) Math.sin(angle),
                    dialCenterX + dialOuterRadius * (float) Math.cos(angle),
                    dialCenterY + dialOuterRadius * (float) Math.sin(angle),
                    tickPaint);
        }
        for (int i = 72; i < 108; i++) {
            float angle = (i - 72) * (float) (Math.PI / 36) - (float) (Math.PI / 2);
            canvas.drawLine(
                    centerX + (middleRadius - 8) * (float) Math.cos(angle),
                    centerY + (middleRadius - 8) * (float) Math.sin(angle),
                    centerX + middleRadius * (float) Math.cos(angle),
                    centerY + middleRadius * (float) Math.sin(angle),
                    tickPaint);
        }
        for (int i = 108; i < 144; i++) {
            float angle = (i - 72) * (float) (Math.PI / 36) - (float) (Math.PI / 2);
            canvas.drawLine(
                    dialCenterX + (dialMiddleRadius - 8) * (float) Math.cos(angle),
                    dialCenterY + (dialMiddleRadius - 8) * (float) Math.sin(angle),
                    dialCenterX + dialMiddleRadius * (float) Math.cos(angle),
                    dialCenterY + dialMiddleRadius * (float) Math.sin(angle),
                    tickPaint);
        }
        // 画轮廓线
        canvas.drawArc(outerArcRect, -90, 180, false, outlinePaint);
        canvas.drawArc(middleArcRect, -90, 180, false, outlinePaint);
        canvas.drawArc(innerArcRect, -90, 180, false, outlinePaint);
        // The left set traces 90 to 270 degrees around the dial centre and meets the right set's
        // ends at 12 and 6 o'clock.
        canvas.drawArc(outerDialRect, 90, 180, false, outlinePaint);
        canvas.drawArc(middleDialRect, 90, 180, false, outlinePaint);
        canvas.drawArc(innerDialRect, 90, 180, false, outlinePaint);

        // 绘制中心文字
        int tempCenterX = dialCenterX;
        int tempCenterY = dialCenterY;


        // Centre text is centred on the dial centre. The time range and interval lines sit
        // dialInnerRadius / 3 (integer division) above and below the title baseline.
        float textX = tempCenterX;

        // 垂直位置向下偏移半个字号
        float baseline = tempCenterY + numberPaint.getTextSize() / 2;

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.spToPx(AppContext.get(), 15));
        textPaint.setColor(0xff000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        // Guards against -1, and against the index 0 left by an empty setTimeSegments call, by
        // checking the list size.
        if(selectedIndex!=-1 && timeSegments!=null && timeSegments.size()>selectedIndex) {

            TimeSegment segment = timeSegments.get(selectedIndex);

            if (centerPressed) {
                centerFillPaint.setColor(0xfff3f3f3);
            } else {
                centerFillPaint.setColor(0xffffffff);
            }
            // The disc radius is reduced by the outline stroke width so the disc stays inside the
            // inner dial outline. It is slightly grey while pressed.
            canvas.drawCircle(dialCenterX, dialCenterY, dialInnerRadius - outlinePaint.getStrokeWidth(), centerFillPaint);
            timeTextPaint.setColor(segment.color);
            valueTextPaint.setColor(segment.color);
            intervalTextPaint.setColor(segment.color);
            // Records with typeId -2 get black text instead of the segment colour.
            if(segment.record.getTypeId()==-2){
                timeTextPaint.setColor(0xff000000);
                valueTextPaint.setColor(0xff000000);
                intervalTextPaint.setColor(0xff000000);
            }

            canvas.drawText(segment.record.getStartTime() + "~" + segment.record.getEndTime(), textX, baseline-dialInnerRadius/3, timeTextPaint);
            canvas.drawText(segment.title, textX, baseline, valueTextPaint);
            canvas.drawText(TimeFormatter.formatMinutesChinese(segment.record.getIntervalMinites()), textX, baseline+dialInnerRadius/3, intervalTextPaint);
        }

        // Drawn last so the thumb sits over everything: a 9 px dark disc under a 6 px white one
        // leaves a dark rim.
        canvas.drawCircle(thumbX, thumbY, 9, thumbShadowPaint); // 绘制阴影
        canvas.drawCircle(thumbX, thumbY, 6, thumbPaint); // 绘制滑块
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given whatever the mode, so the view fills whatever space the
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // 布局坐标
        centerX = (int) (width / 2f);
        centerY = (int) (height / 2f);

        // Example for 1080 x 1200: the centre is (540, 600) and baseRadius is (int)(540 - 1.5) =
        // 538. That gives ringWidth 53, middleRadius 432 and innerRingRadius 326, a dial centre at
        // y 653, and dial radii of 485, 379 and 273.
        int baseRadius = (int) (Math.min(centerX, centerY) - outlinePaint.getStrokeWidth()/2);
        // 扇形环
        outerRadius = baseRadius;
        ringWidth = outerRadius / 10;
        middleRadius = outerRadius - ringWidth * 2;
        innerRingRadius = middleRadius - ringWidth * 2;

        // Because the dial circles are ringWidth lower and ringWidth smaller, their tops line up
        // with the next smaller right-hand circle and their bottoms with the same-size one. In the
        // example, 653 - 485 = 168 = 600 - 432 and 653 + 485 = 1138 = 600 + 538. This alignment
        // joins the bands into one spiral.
        dialCenterX = centerX;
        dialCenterY = centerY + ringWidth;
        dialOuterRadius = baseRadius - ringWidth;
        dialMiddleRadius = dialOuterRadius - ringWidth * 2;
        dialInnerRadius = dialMiddleRadius - ringWidth * 2;

        // 初始化圆形区域
        outerArcRect = circleRect(centerX, centerY, outerRadius);
        middleArcRect = circleRect(centerX, centerY, middleRadius);
        innerArcRect = circleRect(centerX, centerY, innerRingRadius);

        outerDialRect = circleRect(dialCenterX, dialCenterY, dialOuterRadius);
        middleDialRect = circleRect(dialCenterX, dialCenterY, dialMiddleRadius);
        innerDialRect = circleRect(dialCenterX, dialCenterY, dialInnerRadius);


        // Width ringWidth * 2 and height outerRadius - middleRadius, also ringWidth * 2.
        indicatorRect = new RectF(centerX - ringWidth * 2,centerY - outerRadius,centerX,centerY - middleRadius);

        innerKnobRect  = new RectF(centerX - ringWidth,centerY - outerRadius,centerX + ringWidth,centerY - outerRadius + ringWidth * 2);
        outerKnobRect = new RectF(centerX - ringWidth,centerY - innerRingRadius,centerX + ringWidth,centerY - innerRingRadius + ringWidth * 2);

        // 设置环的中心为控件的中心
        ringCenterX = (int) (width / 2f);
        ringCenterY = (int) (height / 2f);

        // 设置外圆环矩形区域
        radius = (int) (Math.min(ringCenterX, ringCenterY) - outlinePaint.getStrokeWidth()/2);
        innerRadius = (int) (radius * 0.55f);  // 内圆半径，为外圆的0.55倍

        // With radius 538, innerRadius is 295 and textRadiusRect uses 275.
        radiusRect = ringRect(radius);
        innerRadiusRect = ringRect(innerRadius);
        textRadiusRect = ringRect(innerRadius - 20);

        // Thumb coordinates depend on the radii, so a thumb placed by setTimeSegments before the
        // first measure is recomputed here.
        updateThumbPosition(); // 初始化滑块位置
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right half (x >= 0) is measured from the main centre and the left half from the dial
        // centre, matching the circles each half is drawn on. The distance stays squared and is
        // compared with squared radii.
        float x = event.getX() - centerX;
        float y = 0;
        if(x>=0){
            //右手边
            y = event.getY() - centerY;
        }else{
            y = event.getY() - dialCenterY;
        }
        float distance = x * x + y * y;
        // Radians from -PI to PI, measured from 3 o'clock with y growing downward, so 12 o'clock
        // is -PI/2.
        float angle = (float) Math.atan2(y, x); // 从正中计算角度

        if(x>=0) {
            //右半边
            int outTcMiddleDistance = middleRadius * middleRadius;
            int outTcOuterDistance = innerRingRadius * innerRingRadius;
            // Between the inner and middle radii lies the inner band: angle * 360 / PI + 900 maps
            // it to 720-1080, with 12 o'clock giving 720. Beyond the middle radius, with no outer
            // limit, lies the outer band, where + 180 gives 0-360. Inside innerRingRadius,
            // selectedAngle is left unchanged.
            if (distance > outTcOuterDistance && distance <= outTcMiddleDistance) {
                inRing = true;
                // 第一组内侧半环范围为720-1080
                selectedAngle = (int) (angle * 180 / (Math.PI / 2)) + 900;
            } else if (distance > outTcMiddleDistance) {
                inRing = true;
                // 第一组外侧半环范围为0-360
                selectedAngle = (int) (angle * 180 / (Math.PI / 2)) + 180;
            } else {
                inRing = false;
            }
            Logger.log("selectValue1:" + selectedAngle);
        }else{
            int outTcMiddleDistance2 = dialMiddleRadius * dialMiddleRadius;
            int outTcOuterDistance2 = dialInnerRadius * dialInnerRadius;
            if (distance > outTcOuterDistance2 && distance <= outTcMiddleDistance2) {
                inRing = true;
                // atan2 jumps from PI to -PI at 9 o'clock. The lower-left quarter therefore adds
                // 900 (1080-1260) or 180 (360-540), and the upper-left quarter shifts by PI and
                // adds 1260 or 540 to continue up to 1440 or 720. For example, 9 o'clock on the
                // outer band gives PI * 360 / PI + 180 = 540.
                if(angle>-Math.PI / 2 && angle<=(float) Math.PI) {
                    // 第二组内侧半环范围为1080-1440
                    selectedAngle = (int) (angle * 180 / (Math.PI / 2)) + 900;
                }else{
                    selectedAngle = (int) ((angle+Math.PI) * 180 / (Math.PI / 2)) + 1260;
                }
            } else if (distance > outTcMiddleDistance2) {
                inRing = true;
                if(angle>-Math.PI / 2 && angle<=(float) Math.PI) {
                    // 第二组外侧半环范围为360-720
                    selectedAngle = (int) (angle * 180 / (Math.PI / 2)) + 180;
                }else{
                    selectedAngle = (int) ((angle+Math.PI) * 180 / (Math.PI / 2)) + 540;
                }
            } else {
                inRing = false;
            }
            if (inRing) {
                Logger.log("selectValue2:" + selectedAngle);
            }
        }
        float centerDy = event.getY() - dialCenterY;
        float centerDistance = x * x + centerDy * centerDy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any ACTION_DOWN starts a drag, even outside the bands. The parent is told to
                // stop intercepting only when the touch hit a band or the centre disc, so a
                // scrolling parent still gets touches elsewhere.
                dragging = true;
                // Uses the distance from the shifted centre, where the centre disc is drawn.
                int outTcMiddleDistance3 = dialInnerRadius * dialInnerRadius;
                if (centerDistance < outTcMiddleDistance3) {
                    centerPressed = true;
                }
                if(inRing || centerPressed){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate(); // 重新绘制
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that arrives after UP or CANCEL, with no new DOWN, is declined.
                if(!dragging){
                    return false;
                }
                // selectedAngle changed above only if the touch is on a band, so moving inside the
                // innermost circle leaves the thumb where it was.
                updateThumbPosition(); // 更新滑块位置
                invalidate(); // 重新绘制
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // The listener fires only when the press began in the centre disc and also lifts
                // inside it. It receives the index set at the previous event, before the snap,
                // which may be -1.
                if(centerPressed) {
                    //点击中心
                    int outTcMiddleDistance4 = dialInnerRadius * dialInnerRadius;
                    if (centerDistance < outTcMiddleDistance4) {
                        if (pieceSelectedListener != null) {
                            pieceSelectedListener.onPieceSelected(selectedIndex);
                        }
                    }
                    centerPressed = false;
                }
                // With no segment under the thumb, it stays at the raw angle and the index becomes
                // -1.
                snapToSegment(); // 吸附到所在时间段的中点
                updateThumbPosition(); // 更新滑块位置
                invalidate(); // 重新绘制
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the press and drag state without snapping or notifying.
                dragging = false;
                centerPressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate(); // 重新绘制
                break;
        }
        // Runs after each event that reaches this point, so the highlight and centre text follow
        // the finger during a drag.
        findSelectedIndex();
        // Every event except a MOVE after release is consumed, including touches outside the
        // bands.
        return true; // 返回 true 表示已处理触摸事件
    }


    /**
     * Holds a single listener; a later call replaces it, and null stops callbacks.
     */
    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.pieceSelectedListener = listener;
    }


    /**
     * Copies the elements into the view's own list, so later changes to the caller's list are not
     * seen; the segment objects themselves are shared.
     */
    public void setTimeSegments(List<TimeSegment> mergedSegments) {
        timeSegments.clear();
        timeSegments.addAll(mergedSegments);
        if(mergedSegments.size()>0){
            // Selects the last element and puts the thumb at its midpoint; for example, 1200 to
            // 1300 gives 1250.
            selectedIndex = mergedSegments.size() - 1;
            TimeSegment curTimeSegment = mergedSegments.get(selectedIndex);
            selectedAngle = (curTimeSegment.start + curTimeSegment.end) / 2;
            boolean jiesuo = new PreferenceManager(AppContext.get()).getTimelineCheckLastTime();
            if(jiesuo==false && curTimeSegment.record.getTypeId()==-2 && mergedSegments.size()>=2){
                //设置未开启且最后一个时间段类型为-2时，选择倒数第二个时间段
                selectedIndex = mergedSegments.size() - 2;
                // For example, segments 0-300 and 300-600, with the last typed -2 and the
                // preference false, give index 0 and angle 150.
                TimeSegment preTimeSegment = mergedSegments.get(selectedIndex);
                selectedAngle = (preTimeSegment.start + preTimeSegment.end) / 2;
            }
            updateThumbPosition(); // 更新滑块位置
        }else{
            // An empty list leaves index 0 with no segment. onDraw's size check then skips the
            // centre text, and the thumb is drawn at the view's top-left corner.
            selectedIndex = 0;
            selectedAngle = 0;
            thumbX = 0;
            thumbY = 0;
        }
        invalidate();
    }

    /**
     * Receives selectedIndex when the centre disc is tapped; the value may be -1.
     */
    public interface OnPieceSelectedListener {
        void onPieceSelected(int position);
    }
}
