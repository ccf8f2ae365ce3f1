/*
 * Draws a 24-hour clock as two concentric rings and lets the user pick a time on it by touch. The
 * inner ring covers minutes 0 to 720 and the outer ring covers 720 to 1440, and each TimeSegment's
 * range is filled as a coloured annular sector. onMeasure derives every radius from the view size
 * and then places the pointer. onDraw translates the canvas to the centre, so all geometry here
 * uses origin-centred coordinates. A touch on a ring updates selectedValue and the pointer,
 * findSelectedIndex maps that value to the segment containing it, and a tap released inside the
 * centre disc reports that index to the PieceSelectedListener.
 */
package com.mibenia.itime.view;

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

import app.res.Dimens;
import app.res.StyleableIds;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class DoubleCircleTimeLine extends View {

    /**
     * Square bounds centred on the origin; this is only correct because onDraw has already
     * translated the canvas to the view centre.
     */
    private RectF rectForRadius(int radius) {
        return new RectF(-radius, -radius, radius, radius);
    }

    private Paint fillPaint;

    /**
     * Boundary shared by both rings: the inner ring spans innerRadius to middleRadius and the
     * outer ring spans middleRadius to outerRadius. onMeasure recomputes all of these radii.
     */
    private int middleRadius;


    private int outerRadius;
    private int innerRadius;




    private Paint hourTextPaint;
    private Paint tickPaint;

    /**
     * Width of the text "24" in hourTextPaint; onMeasure reserves this width, plus tickLength and
     * labelGap, outside outerRadius for the outer hour labels.
     */
    private int labelWidth;

    private DrawHelper drawHelper = new DrawHelper();

    /**
     * Starts from the styled attribute, but onMeasure overwrites it with outerRadius *
     * thicknessRatio.
     */
    private int ringThickness;
    private int tickLength;
    private float thicknessRatio = 0.15f;
    /**
     * Radial distance in pixels between the end of a tick and the point where its label is
     * centred.
     */
    private float labelGap = 20;
    /**
     * A field initializer runs after the View constructor, so getContext() is already available
     * here.
     */
    private int pointerRadius = DensityUtils.dpToPx(getContext(), 8f);
    private Paint pointerPaint;
    private Paint selectionPaint;
    private Paint rangeTextPaint;

    private PieceSelectedListener listener;
    /**
     * Pointer centre relative to the ring centre, not the view's corner; onDraw also starts the
     * selection line from this point.
     */
    private float pointerX = 0;
    private float pointerY = 0;

    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; a MOVE that arrives without a preceding DOWN
     * makes onTouchEvent return false.
     */
    private boolean touching = false;

    /**
     * Reads tick length and ring thickness from the TimeLine styleable, falling back to dimension
     * resources, and builds every paint. It must run before onMeasure and onDraw, because
     * labelWidth and the segment list are created here.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.TimeLine, defStyle, 0);
        Resources res = getContext().getResources();
        ringThickness = a.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_thickness, res.getDimensionPixelSize(Dimens.time_line_thickness));
        tickLength = a.getDimensionPixelSize(
                StyleableIds.TimeLine_time_line_calibration, res.getDimensionPixelSize(Dimens.time_line_calibration));

        // Recycled only after both dimensions have been read; the TypedArray must not be touched
        // afterwards.
        a.recycle();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFFFFFF); //白色填充块


        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint.setTextSize(DensityUtils.spToPx(getContext(),9f));
        hourTextPaint.setTextAlign(Paint.Align.CENTER);
        hourTextPaint.setColor(0xAA333333);//轨道上的数字

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(0xAA333333);//刻度颜色
        tickPaint.setStrokeWidth(2);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(0x66202020);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setStrokeWidth(2);

        rangeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangeTextPaint.setColor(0xFFFFFFFF);
        rangeTextPaint.setTextAlign(Paint.Align.CENTER);
        rangeTextPaint.setTextSize(DensityUtils.spToPx(getContext(),12f));

        durationTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationTextPaint.setColor(0xFFFFFFFF);
        durationTextPaint.setTextAlign(Paint.Align.CENTER);
        durationTextPaint.setTextSize(DensityUtils.spToPx(getContext(),16f));

        intervalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        intervalTextPaint.setColor(0xFFFFFFFF);
        intervalTextPaint.setTextAlign(Paint.Align.CENTER);
        intervalTextPaint.setTextSize(DensityUtils.spToPx(getContext(),12f));

        labelWidth = (int) drawHelper.measureText(hourTextPaint, "24");
        // The list is created once and refilled in place by setTimeSegments, so onDraw can iterate
        // it before any segments arrive.
        segments = new ArrayList<TimeSegment>();
    }

    /**
     * Converts selectedValue into a pointer position at the middle of its ring. Values above 720
     * are folded back into 0 to 720 and placed on the outer ring. Since 180 minutes is 90 degrees,
     * rad is (v - 180) * pi / 360, and the split at 540 keeps rad within -pi to pi. Example: 900
     * folds to 180, giving rad 0, so the pointer sits at three o'clock on the outer ring. Exactly
     * 720 stays on the inner ring, at the top.
     */
    private void updatePointer() {
        int v = selectedValue;
        if (v > 720) {
            v = v - 720;
        }
        float rad;
        if (v < 540) {
            v = v - 180;
            double a =(v * Math.PI / 2) / 180d;
            rad = (float) a;
        } else {
            v = v - 540;
            double a = (v * Math.PI / 2) / 180d - Math.PI;
            rad = (float) a;
        }
        if (selectedValue > 720) {
            pointerX = (float) (((outerRadius + middleRadius) * Math.cos(rad)) / 2f);
            pointerY = (float) (((outerRadius + middleRadius) * Math.sin(rad)) / 2f);
        } else {
            pointerX = (float) (((innerRadius + middleRadius) * Math.cos(rad)) / 2f);
            pointerY = (float) (((innerRadius + middleRadius) * Math.sin(rad)) / 2f);
        }
    }

    public DoubleCircleTimeLine(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public DoubleCircleTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public DoubleCircleTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Inner-ring touches set this to 0 to 720, and outer-ring touches add 720, giving up to 1440.
     */
    private int selectedValue = 0;

    /**
     * Position in segments of the segment containing selectedValue, or -1 when no segment contains
     * it.
     */
    private int selectedIndex = 0;


    /**
     * Linear scan over half-open ranges (start <= value < end), so a value equal to one segment's
     * end falls into the next segment, and the first match wins if ranges overlap. Example: with
     * segments 600-660 and 660-700, the value 660 selects index 1.
     */
    public void findSelectedIndex() {
        for (int i = 0; i < segments.size(); i++) {
            TimeSegment segment = segments.get(i);
            if (this.selectedValue >= segment.start && this.selectedValue < segment.end) {
                selectedIndex = i;
                return;
            }
        }
        this.selectedIndex = -1;
    }


    /**
     * Builds an annular sector. The outer arc runs forward, the arcTo on the middle circle joins
     * it with a straight radial edge and runs back, and close adds the other edge. A sweep of
     * exactly 360 is cut to 359.99 because Path.arcTo takes the sweep modulo 360, which would
     * leave a full ring empty.
     */
    public void drawOuterSegment(float startAngle, float sweepAngle, Canvas canvas) {
        if (sweepAngle == 360) {
            sweepAngle = 359.99f;
        }
        Path outerPath = new Path();
        outerPath.arcTo(rectForRadius(outerRadius), startAngle, sweepAngle);
        outerPath.arcTo(rectForRadius(middleRadius), startAngle + sweepAngle, -sweepAngle);
        outerPath.close();
        canvas.drawPath(outerPath, fillPaint);
    }

    /**
     * Same sector construction as drawOuterSegment, but between middleRadius and innerRadius.
     */
    public void drawInnerSegment(float startAngle, float sweepAngle, Canvas canvas) {
        if (sweepAngle == 360) {
            sweepAngle = 359.99f;
        }
        Path innerPath = new Path();
        innerPath.arcTo(rectForRadius(middleRadius), startAngle, sweepAngle);
        innerPath.arcTo(rectForRadius(innerRadius), startAngle + sweepAngle, -sweepAngle);
        innerPath.close();
        canvas.drawPath(innerPath, fillPaint);
    }


    /**
     * Maps minutes to degrees at half a degree per minute, minus 90, so that minute 0 and minute
     * 720 sit at the top. Outer-ring starts above 720 give angles past 360, which point the same
     * way; for example, start 900 gives 360, which is three o'clock. A segment crossing 720 is
     * split in two: start 600 and end 780 draw an outer arc from the top sweeping 30 degrees and
     * an inner arc from 210 degrees sweeping 60.
     */
    public void drawSegment(TimeSegment timeSegment, Canvas canvas) {
        int start = timeSegment.start;
        int end = timeSegment.end;
        // fillPaint is shared with onDraw's ring backgrounds, so its colour is set again for each
        // segment.
        fillPaint.setColor(timeSegment.color);
        int segmentType = classifySegment(start, end);
        switch (segmentType) {
            case 0: {
                float startAngle = (float) start * 360 / 720 - 90;
                float sweepAngle = (float) (end - start) * 360 / 720;
                drawInnerSegment(startAngle, sweepAngle, canvas);
                break;
            }
            case 1: {
                float startAngle = (float) start * 360 / 720 - 90;
                float sweepAngle = (float) (end - start) * 360 / 720;
                drawOuterSegment(startAngle, sweepAngle, canvas);
                break;
            }
            case 2: {
                int outerSweep = end - 720;
                float outerStartAngle = -90;
                float outerSweepAngle = (float) (outerSweep) * 360 / 720;
                drawOuterSegment(outerStartAngle, outerSweepAngle, canvas);

                float innerStartAngle = (float) start * 360 / 720 - 90;
                float innerSweepAngle = (float) (720 - start) * 360 / 720;
                drawInnerSegment(innerStartAngle, innerSweepAngle, canvas);
            }
        }

    }

    //0 - inner ring;1 - outter ring; 2 - spans both rings
    public int classifySegment(int start, int end) {
        // end is tested first, so a segment ending exactly at 720 stays wholly on the inner ring;
        // a start of exactly 720 counts as outer.
        if (end <= 720) {
            return 0;
        }
        if (start >= 720) {
            return 1;
        }
        return 2;
    }

    private List<TimeSegment> segments;
    private Paint intervalTextPaint;
    private Paint durationTextPaint;
    /**
     * Half the measured size; both the translate in onDraw and the offsets in onTouchEvent use it,
     * so touches and drawing share the same centre.
     */
    private float centerOffset;

    @Override
    protected void onDraw(Canvas canvas) {
        // Inner ring background; the 359.9 sweep avoids arcTo collapsing a full 360-degree sweep
        // to nothing.
        fillPaint.setColor(0xFFF0F0F0);

        canvas.translate(centerOffset,centerOffset);
        Path innerPath = new Path();
        innerPath.arcTo(rectForRadius(middleRadius), -90, 359.9f);
        innerPath.arcTo(rectForRadius(innerRadius), -90 + 359.9f, -359.9f);
        innerPath.close();
        canvas.drawPath(innerPath, fillPaint);

        //outter ring
        fillPaint.setColor(0xFFE8E8E8);
        Path outterPath = new Path();
        outterPath.arcTo(rectForRadius(outerRadius), -90, 359.9f);
        outterPath.arcTo(rectForRadius(middleRadius), -90 + 359.9f, -359.9f);
        outterPath.close();
        canvas.drawPath(outterPath, fillPaint);

        //draw calibration and numbers
        for (int i = 0; i < 12; i++) {
            // Hour slot i sits i * 30 degrees clockwise from the top: i = 3 gives 0 radians (three
            // o'clock), and i = 0 gives -pi/2 (the top).
            float rad = (float) ((((i * 360 / 12) - 90) / 360f) * 2 * Math.PI);
            int sx = (int) (innerRadius * Math.cos(rad));
            int sy = (int) (innerRadius * Math.sin(rad));
            // Inner ticks point inward from innerRadius, and their labels sit further in still.
            int ex = (int) ((innerRadius - tickLength) * Math.cos(rad));
            int ey = (int) ((innerRadius - tickLength) * Math.sin(rad));

            int tx = (int) ((innerRadius - tickLength - labelGap) * Math.cos(rad));
            int ty = (int) ((innerRadius - tickLength - labelGap) * Math.sin(rad));
            Paint.FontMetrics fontMetrics = hourTextPaint.getFontMetrics();
            // top is negative and bottom is positive, so subtracting their average from ty centres
            // the text vertically on ty instead of resting its baseline there.
            float fontHeight = (fontMetrics.top + fontMetrics.bottom) / 2f;
            canvas.drawLine(sx, sy, ex, ey, tickPaint);
            if (i == 0) {
                canvas.drawText("12", tx, ty - fontHeight, hourTextPaint);
            } else {
                canvas.drawText((i) + "", tx, ty - fontHeight, hourTextPaint);
            }
        }

        for (int i = 0; i < 12; i++) {
            float rad = (float) ((((i * 360 / 12) - 90) / 360f) * 2 * Math.PI);
            int sx = (int) (outerRadius * Math.cos(rad));
            int sy = (int) (outerRadius * Math.sin(rad));
            // Outer ticks point outward from outerRadius, into the margin that onMeasure reserved.
            int ex = (int) ((outerRadius + tickLength) * Math.cos(rad));
            int ey = (int) ((outerRadius + tickLength) * Math.sin(rad));

            int tx = (int) ((outerRadius + tickLength + labelGap) * Math.cos(rad));
            int ty = (int) ((outerRadius + tickLength + labelGap) * Math.sin(rad));
            Paint.FontMetrics fontMetrics = hourTextPaint.getFontMetrics();
            float fontHeight = (fontMetrics.top + fontMetrics.bottom) / 2f;
            canvas.drawLine(sx, sy, ex, ey, tickPaint);
            if (i == 0) {
                // The outer ring reads 24 at the top, then 13 to 23 clockwise.
                canvas.drawText("24", tx, ty - fontHeight, hourTextPaint);
            } else {
                canvas.drawText((i + 12) + "", tx, ty - fontHeight, hourTextPaint);
            }
        }


        //draw segments
        for (int i = 0; i < segments.size(); i++) {
            TimeSegment timeSegment = segments.get(i);
            drawSegment(timeSegment, canvas);
        }
        // Drawn after the segments so the pointer stays visible on top of them.
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);

        // The bounds check is needed because setTimeSegments leaves selectedIndex at 0 for an
        // empty list, and findSelectedIndex can return -1.
        if (selectedIndex != -1 && segments != null && segments.size() > selectedIndex) {
            TimeSegment timeSegment = segments.get(selectedIndex);
            selectionPaint.setColor(timeSegment.color);
            if (centerPressed) {
                // While the centre disc is held down, it is drawn with alpha 200 as press
                // feedback.
                selectionPaint.setColor(drawHelper.withAlpha(selectionPaint, 200));
            }
            canvas.drawLine(pointerX, pointerY,0,0, selectionPaint);
            canvas.drawCircle(0, 0,centerRadius, selectionPaint);
            String date = timeSegment.record.getStartTime()+"~"+timeSegment.record.getEndTime();

            rangeTextPaint.setColor(0xFFFFFFFF);
            durationTextPaint.setColor(0xFFFFFFFF);
            intervalTextPaint.setColor(0xFFFFFFFF);


            // Records with type id -2 get black text instead of white.
            if(timeSegment.record.getTypeId()==-2){
                rangeTextPaint.setColor(0xFF000000);
                durationTextPaint.setColor(0xFF000000);
                intervalTextPaint.setColor(0xFF000000);
            }


            // Three lines stacked around the centre: the time range a third of centerRadius above,
            // the title on the centre line, and the duration a third below. centerRadius / 3 uses
            // integer division.
            canvas.drawText(date,0,-centerRadius/3,rangeTextPaint);
            canvas.drawText(timeSegment.getTitle(),0,0,durationTextPaint);
            canvas.drawText(TimeFormatter.formatMinutesChinese(timeSegment.record.getIntervalMinites()),0,centerRadius/3,intervalTextPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square of the smaller spec size, regardless of measure mode, then derives the
        // radii. Example: size 1000, labelWidth 30, tickLength 10 and labelGap 20 give outerRadius
        // 440, ringThickness 66, middleRadius 374, innerRadius 308 and centerRadius 242.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(parentWidth, parentHeight);
        setMeasuredDimension(size, size);
        centerOffset = size * 1f/2;
        outerRadius = (int) ((size / 2 - (labelWidth + tickLength + labelGap)));
        ringThickness = (int) (outerRadius * thicknessRatio);
        middleRadius = outerRadius - ringThickness;
        innerRadius = middleRadius - ringThickness;
        centerRadius = innerRadius - ringThickness;
        // Called here because the pointer position depends on the radii just computed; before the
        // first measure they are all zero.
        updatePointer();
    }

    private int centerRadius;


    /**
     * True from an ACTION_DOWN inside the centre disc until UP or CANCEL; it drives both the press
     * colour and the listener call.
     */
    private boolean centerPressed = false;
    private boolean onRing = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the squared distance from the centre with the squared radii to find which ring,
        // if any, was hit. A ring hit moves the pointer to the middle of that ring and recomputes
        // selectedValue from the angle; a touch anywhere else keeps the previous value.
        float x = event.getX();
        float y = event.getY();

        float offsetX = x - centerOffset;
        float offsetY = y - centerOffset;
        double distance2 = offsetX * offsetX + offsetY * offsetY;
        if (distance2 > innerRadius * innerRadius && distance2 < middleRadius * middleRadius) {
            float angle = (float) Math.atan2(offsetY, offsetX);
            pointerX = (float) (((innerRadius + middleRadius) * Math.cos(angle)) / 2f);
            pointerY = (float) (((innerRadius + middleRadius) * Math.sin(angle)) / 2f);
            selectedValue = (int) ((angle + 3 * Math.PI / 2) * 720 / (2 * Math.PI));
            // atan2 returns -pi to pi with 0 at three o'clock. This branch covers the arc
            // clockwise from the top round to nine o'clock, at 360/pi minutes per radian plus 180.
            // Example: angle 0 gives 180, and angle pi gives 540.
            if(angle>-Math.PI/2&&angle<=(float)Math.PI){
                selectedValue = ((int) ((angle * 180) / (Math.PI / 2)))+180;

            }else{
                // Upper-left quadrant: angle -pi gives 540, and angle -pi/2 gives 720.
                selectedValue = ((int) (((angle+Math.PI) * 180) / (Math.PI / 2)))+540;
            }

            Logger.log("angle:" + angle + ",selectValue:" + selectedValue);
            onRing = true;
        } else if (distance2 > middleRadius * middleRadius && distance2 < outerRadius * outerRadius) {
            float angle = (float) Math.atan2(offsetY, offsetX);
            pointerX = (float) (((outerRadius + middleRadius) * Math.cos(angle)) / 2f);
            pointerY = (float) (((outerRadius + middleRadius) * Math.sin(angle)) / 2f);
            if(angle>-Math.PI/2&&angle<=(float)Math.PI){
                selectedValue = ((int) ((angle * 180) / (Math.PI / 2)))+180;

            }else{
                selectedValue = ((int) (((angle+Math.PI) * 180) / (Math.PI / 2)))+540;
            }
            // The outer ring holds the second twelve hours, so angle 0 gives 180 + 720 = 900.
            selectedValue += 720;

            Logger.log("angle:" + angle + ",selectValue:" + selectedValue);
            onRing = true;
        } else {
            onRing = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // A press inside the centre disc, using the same squared-distance test as the
                // rings.
                if(distance2<centerRadius*centerRadius){
                    centerPressed = true;
                }
                if(onRing||centerPressed){
                    // Stops a scrolling parent from taking over the gesture while the user drags
                    // on a ring or holds the centre.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touching) {
                    invalidate();
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // The listener fires only when the press both started and ended inside the centre
                // disc. The index comes from the findSelectedIndex run at the end of an earlier
                // event and may be -1.
                if(centerPressed){
                    if(distance2<centerRadius*centerRadius){
                        if(listener!=null){
                            listener.onPieceSelected(selectedIndex);
                        }
                    }
                    centerPressed = false;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                centerPressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
            }
        }
        // Runs after every event, so the highlighted segment follows the pointer during a drag.
        findSelectedIndex();

        // Consumes the event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    public void setOnPiceSelectedListener(PieceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given segments into the view's own list, selects the last one and puts the
     * pointer on its midpoint; for example, 600 to 660 gives 630. When the stored preference is
     * false and that last segment has type id -2, the segment before it is chosen instead, if
     * there is one. An empty list resets the selection to 0, and updatePointer then places the
     * pointer at the top of the inner ring.
     */
    public void setTimeSegments(List<TimeSegment> visualSegments) {
        segments.clear();
        segments.addAll(visualSegments);
        if(visualSegments.size()>0){
            selectedIndex = visualSegments.size()-1;

            TimeSegment segment = visualSegments.get(selectedIndex);
            selectedValue =  (segment.start + segment.end)/2;
            boolean flag = new PreferenceManager(AppContext.getContext()).getTimelineCheckLastTime();

            if(!flag){
                if(segment.record.getTypeId()==-2&&visualSegments.size()>=2){
                    selectedIndex = visualSegments.size()-2;
                    segment = visualSegments.get(selectedIndex);
                    selectedValue =  (segment.start + segment.end)/2;
                }
            }

        }else{
            selectedIndex = 0;
            selectedValue = 0;
            pointerX = 0;
            pointerY = 0;
        }
        updatePointer();
        invalidate();
    }


    /**
     * Callback for a tap on the centre disc. index is the selected position in the list last
     * passed to setTimeSegments, or -1.
     */
    public interface PieceSelectedListener {

        void onPieceSelected(int index);
    }
}
