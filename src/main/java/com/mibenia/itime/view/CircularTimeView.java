/*
 * Draws a 24-hour dial as a ring: time segments are filled ring sectors measured from the top,
 * hour, half-hour and ten-minute ticks sit on the outer edge, and a triangular handle marks
 * currentMinute. Touches beyond the inner circle become a minute of the day, and on release the
 * marker snaps to the middle of the segment it lies in, with the selected index following it. A
 * press and release inside the inner circle reports the selected index to the listener. The center
 * shows the selected segment's time range, title and formatted duration. onMeasure must run before
 * drawing, since every path and handle point reads the radii and rects it sets.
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

import androidx.annotation.Nullable;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CircularTimeView extends View {

    /**
     * 扇区切割的paint
     */
    private Paint outlinePaint;
    private Paint segmentPaint;
    private Paint textPaint;

    /**
     * 中间内容的paint
     */
    private Paint centerPaint;//中心
    private Paint timeTextPaint;//时间
    private Paint titlePaint;//标题
    private Paint durationPaint;//间隔时间


    private Paint tickPaint;//刻度
    /**
     * Holds TimeSegment objects in display order; setTimeSegments replaces the contents, and the
     * index searches take the first segment that contains a minute.
     */
    private List segments; // 存储TimeSegment对象的列表
    private int centerX;
    private int centerY;
    private int radius;
    private int innerRadius;
    private RectF outerRect;
    private RectF innerRect;
    private RectF innerTextRect;
    /**
     * Index into segments, or -1 when currentMinute falls in no segment; onDraw checks it against
     * the list size before reading.
     */
    private int selectedIndex = 0; // 选中的TimeSegment对象索引
    /**
     * Tip and base corners of the handle triangle in view pixels, recomputed from currentMinute
     * and the radii by updateHandlePoints.
     */
    private float tipX = 0;
    private float tipY = 0;
    private float leftX;
    private float leftY;
    private float rightX;
    private float rightY;
    private boolean dragging = false;
    /**
     * Minute of the day at the marker; 0 is at the top of the dial and 360 at the right, and after
     * a touch it is reduced mod 1440.
     */
    private int currentMinute = 0; // 当前分钟标记
    private DrawHelper drawHelper = new DrawHelper();

    public CircularTimeView(Context context) {
        super(context);
        initPaints();
    }

    public CircularTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 创建一个扇形的Path
     *
     * @param startAngle 起始角度
     * @param sweepAngle 扫过的角度
     * @param outerRect  外环的边界
     * @return 扇形的Path
     */
    private Path createSectorPath(float startAngle, float sweepAngle, RectF outerRect) {
        // Traces the outer arc clockwise, then the inner arc back over the same angles using the
        // innerRect field, so the closed path is a ring sector; both rects must already be set by
        // onMeasure.
        Path path = new Path();
        path.arcTo(outerRect, startAngle, sweepAngle); // 绘制外环
        path.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle); // 绘制内环
        path.close();
        return path;
    }

    /**
     * 创建一个表示镂空的圆形的RectF
     * @param radius 半径
     * @return 表示镂空的圆形的RectF
     */
    private RectF createBounds(int radius) {
        return new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * 初始化paint
     */
    private void initPaints() {

        // Paint for the outlines
        outlinePaint = new Paint();
        outlinePaint.reset();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAntiAlias(true);


        // Paint for the segments
        segmentPaint = new Paint();
        segmentPaint.reset();
        segmentPaint.setStyle(Paint.Style.FILL);
        segmentPaint.setAntiAlias(true);


        tickPaint = new Paint();
        tickPaint.reset();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setAntiAlias(true);


        // Paint for the text
        textPaint = new Paint();
        textPaint.reset();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 10));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);


        //中间圆

        // 用于绘制阴影的 Paint 对象
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0xD9000000);

        // 用于绘制高亮的 Paint 对象
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0x66202020);

        centerPaint = new Paint();
        centerPaint.reset();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setAntiAlias(true);

        // Paint for the center text
        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(0xFF212121); // 设置文本颜色为深灰色
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 12)); // 根据需要设置文本大小

        // Initialize the titlePaint
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFF212121); // Set text color to dark gray
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(DensityUtils.spToPx(getContext(), 16)); // Set text size as needed

        // Initialize the durationPaint
        durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationPaint.setColor(0xFF212121); // Set text color to dark gray
        durationPaint.setTextAlign(Paint.Align.CENTER);
        durationPaint.setTextSize(DensityUtils.spToPx(getContext(), 12)); // Set text size as needed


        // Initialize the list of TimeSegment objects
        segments = new ArrayList<>();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The spec sizes are taken as they are and the dial fits the smaller side. With 1080×1200
        // px: center (540, 600), radius (int)(540 − 1.5) = 538, inner radius (int)(322.8) = 322,
        // text bounds radius 302. updateHandlePoints runs last because it reads these radii.
        setMeasuredDimension(width, height);

        // 计算中心X坐标
        centerX = (int) (width / 2f);
        // 计算中心Y坐标
        centerY = (int) (height / 2f);
        // 计算半径，取宽度和高度的最小值，并减去边框的一半宽度
        radius = (int) (Math.min(centerX, centerY) - outlinePaint.getStrokeWidth() / 2f);
        // 计算内半径
        innerRadius = (int) (radius * 0.6f);

        // 创建外部矩形边界
        outerRect = createBounds(radius);
        // 创建内部矩形边界
        innerRect = createBounds(innerRadius);
        // 创建内部文字区域边界
        innerTextRect = createBounds(innerRadius - 20);

        // 更新手柄点
        updateHandlePoints();
    }


    /**
     * 绘制上部分View
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画整体背景环
        canvas.drawCircle(centerX, centerY, innerRadius, centerPaint);//画中间的圆


        // A light ring under all segments keeps the gaps between them visible. The sweep stays
        // just under 360 because arcTo takes the sweep mod 360, and a full circle would collapse
        // to nothing.
        segmentPaint.setColor(0xFFF5F5F5);//绘制底色，方便时间段圆弧显示
        canvas.drawPath(createSectorPath(-90, 359.9999f, outerRect), segmentPaint);

        //画时间端
        for (TimeSegment segment : (List<TimeSegment>) segments) {
            segmentPaint.setColor(segment.getColor());

            // Minutes map to 0.25° each, minus 90 so that minute 0 is at the top. Example: a
            // 480–600 segment starts at 120 − 90 = 30° and sweeps 30°.
            float startAngle = minutesToDegrees(segment.getStart()) - 90;
            float sweepAngle = minutesToDegrees(segment.getEnd() - segment.getStart());

            // While dragging, a segment holding currentMinute, with both ends inclusive, is
            // recolored through drawHelper.adjustColor; at a shared boundary minute both
            // neighbours are recolored, whereas updateSelectedIndex uses a half-open range.
            if (dragging) {
                if (currentMinute >= segment.start && currentMinute <= segment.end) {
                    segmentPaint.setColor(drawHelper.adjustColor(segmentPaint, 200));
                }
            }
            // A whole-day segment would sweep exactly 360 and vanish in arcTo, so it is trimmed by
            // a hair.
            if (sweepAngle == 360f) {
                sweepAngle = sweepAngle - 0.0001f;
            }

            canvas.drawPath(createSectorPath(startAngle, sweepAngle, outerRect), segmentPaint);
        }

        //画刻度
        // Draw longer ticks for each hour
        tickPaint.setStrokeWidth(3);//每小时的刻度
        for (int i = 0; i < 24; i++) {
            // Hour i sits at i·15° clockwise from the top, with a 20 px tick and its label 50 px
            // in from the outer edge.
            float angle = (float) (i * (Math.PI / 12) - Math.PI / 2); // 每小时间隔15度
            float innerTickX = centerX + (radius - 20) * (float) Math.cos(angle);
            float innerTickY = centerY + (radius - 20) * (float) Math.sin(angle);
            float outerTickX = centerX + radius * (float) Math.cos(angle);
            float outerTickY = centerY + radius * (float) Math.sin(angle);
            canvas.drawLine(innerTickX, innerTickY, outerTickX, outerTickY, tickPaint);

            // Calculate text position
            float textRadius = radius - 20 - 30; // 向中间偏移的距离
            float textX = centerX + textRadius * (float) Math.cos(angle);
            float textY = centerY + textRadius * (float) Math.sin(angle);

            // Center the text vertically on its position
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Averaging the font's top and bottom gives the offset from the baseline to the glyph
            // middle, so subtracting it centers each number on its point instead of resting it on
            // a baseline.
            float textOffset = (fontMetrics.top + fontMetrics.bottom) / 2;
            float adjustedTextY = textY - textOffset;

            //  Draw the text
            canvas.drawText(String.valueOf(i), textX, adjustedTextY, textPaint);
        }

        // Half-hour ticks fall every 7.5°; at even i they coincide with the hour ticks.
        tickPaint.setStrokeWidth(2);//每半小时的刻度
        //画半小时刻度
        for (int i = 0; i < 48; i++) {
            float angle = (float) (i * (Math.PI / 24) - Math.PI / 2); // 每半小时间隔7.5度
            float innerTickX = centerX + (radius - 10) * (float) Math.cos(angle);
            float innerTickY = centerY + (radius - 10) * (float) Math.sin(angle);
            float outerTickX = centerX + radius * (float) Math.cos(angle);
            float outerTickY = centerY + radius * (float) Math.sin(angle);
            canvas.drawLine(innerTickX, innerTickY, outerTickX, outerTickY, tickPaint);
        }
        // The next loop draws 144 steps of 2.5°; at 0.25° per minute, each step spans 10 minutes.
        tickPaint.setStrokeWidth(1);
        //每5分钟刻度
        for (int i = 0; i < 144; i++) {
            float angle = (float) (i * (Math.PI / 72) - Math.PI / 2); // 每5分钟间隔2.5度
            float innerTickX = centerX + (radius - 6) * (float) Math.cos(angle);
            float innerTickY = centerY + (radius - 6) * (float) Math.sin(angle);
            float outerTickX = centerX + radius * (float) Math.cos(angle);
            float outerTickY = centerY + radius * (float) Math.sin(angle);
            canvas.drawLine(innerTickX, innerTickY, outerTickX, outerTickY, tickPaint);
        }


        // Draw the center text
        float centerTextX = centerX;
        // Baseline of the middle text line, half the small label size below the center; the other
        // two lines sit innerRadius / 3 above and below it, using integer division.
        float centerTextY = centerY + textPaint.getTextSize() / 2; // 居中显示

        Paint centerTextPaint = new Paint();
        centerTextPaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 15));
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setAntiAlias(true);

        //画中间文字 begin
        if (selectedIndex != -1 && segments != null && segments.size() > selectedIndex) {
            // Runs only when selectedIndex names an existing segment, so an empty list or -1
            // leaves the center without text.
            TimeSegment segment = (TimeSegment) segments.get(selectedIndex);

            // The disc is redrawn here so its shade reflects pressedCenter; the handle later fills
            // with the same centerPaint and takes the same shade.
            if (pressedCenter) {
                // 如果在中心区域按下，则绘制按下的颜色
                centerPaint.setColor(0xFFF3F3F3);
            } else {
                centerPaint.setColor(Color.WHITE);
            }
            canvas.drawCircle(centerX, centerY, innerRadius, centerPaint);

            timeTextPaint.setColor(segment.color);
            titlePaint.setColor((segment.color));
            durationPaint.setColor((segment.color));
            highlightPaint.setColor((segment.color));
            // A record with type id -2 gets black text instead of its segment color.
            if (segment.record.getTypeId() == -2L) {
                timeTextPaint.setColor(Color.BLACK);
                titlePaint.setColor(Color.BLACK);
                durationPaint.setColor(Color.BLACK);
                highlightPaint.setColor(Color.WHITE);
            }

            // 使用 center 坐标来确定文本的位置
            canvas.drawText(segment.record.getStartTime() + "~" + segment.record.getEndTime(), centerTextX, centerTextY - innerRadius / 3, timeTextPaint);
            // 计算标题的基线位置
            canvas.drawText(segment.title, centerTextX, centerTextY, titlePaint);
            // 计算持续时间的基线位置
            canvas.drawText(TimeFormatter.formatMinutesChinese(segment.record.getIntervalMinites()), centerTextX, centerTextY + innerRadius / 3, durationPaint);
        }
        // 中间文字 end


        // Draw the outer boundary of the Donut shape
        canvas.drawCircle(centerX, centerY, radius, outlinePaint);

        // Draw the inner half boundary of the Donut shape
        canvas.drawCircle(centerX, centerY, innerRadius, outlinePaint);

        //画手柄
        Path fullTrianglePath = new Path();//三角形
        // The handle is drawn last so it sits over the ring outlines: it is filled with
        // centerPaint, then only the two sides from the tip are stroked, leaving the base along
        // the inner circle unoutlined.
        fullTrianglePath.moveTo(tipX, tipY);
        fullTrianglePath.lineTo(leftX, leftY);
        fullTrianglePath.lineTo(rightX, rightY);
        fullTrianglePath.close();
        canvas.drawPath(fullTrianglePath, centerPaint); // 绘制填充

        // 绘制三角形的描边
        canvas.drawLine(tipX, tipY, leftX, leftY, outlinePaint);
        canvas.drawLine(tipX, tipY, rightX, rightY, outlinePaint);

    }

    private Paint shadowPaint;
    private Paint highlightPaint;

    /**
     * Converts currentMinute to radians at π/2 per 360 minutes, offset so minute 0 points up. The
     * tip sits 20% of the ring width beyond the inner circle; the base corners sit 8 minutes (2°)
     * to either side, 0.6 stroke widths inside the inner edge. Example: radius 538, inner radius
     * 322, minute 360 gives angle 0 and a tip at (540 + 365.2, 600).
     */
    private void updateHandlePoints() {
        // 计算当前分钟标记对应的角度
        float angle = (float) (1.5707963267948966 * (currentMinute - 360) / 360);

// 计算移动距离的百分比，并使手柄的顶端向圆心移动20%
        float handleTipRadius = innerRadius + (radius - innerRadius) * 0.2f;

// 计算手柄三个点的坐标
        tipX = centerX + (float) (handleTipRadius * Math.cos(angle)); // 顶端
        tipY = centerY + (float) (handleTipRadius * Math.sin(angle));

        float baseAngleOffset = (float) (1.5707963267948966 * (currentMinute - 360 + 8) / 360);
        leftX = centerX + (float) ((innerRadius - outlinePaint.getStrokeWidth() * 0.6) * Math.cos(baseAngleOffset)); // 底部左侧
        leftY = centerY + (float) ((innerRadius - outlinePaint.getStrokeWidth() * 0.6) * Math.sin(baseAngleOffset));

        baseAngleOffset = (float) (1.5707963267948966 * (currentMinute - 360 - 8) / 360);
        rightX = centerX + (float) ((innerRadius - outlinePaint.getStrokeWidth() * 0.6) * Math.cos(baseAngleOffset)); // 底部右侧
        rightY = centerY + (float) ((innerRadius - outlinePaint.getStrokeWidth() * 0.6) * Math.sin(baseAngleOffset));
    }

    /**
     * 将分钟转换为角度
     *
     * @param minutes 时间，单位分钟
     * @return 角度
     */
    private float minutesToDegrees(float minutes) {
        // 1440 minutes make 360°, so one minute is 0.25° and 90 minutes give 22.5°.
        return (minutes / 24f / 60f) * 360f; // 将分钟转换为度数
    }

    /**
     * Set on each event: true when the point lies beyond the inner circle, at any distance.
     */
    private boolean touchInside;
    /**
     * True from a down strictly inside the inner circle until the next up or cancel.
     */
    private boolean pressedCenter;

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return true表示事件被处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float deltaX = event.getX() - centerX;
        float deltaY = event.getY() - centerY;
        // The squared distance is compared with innerRadius squared, which avoids a square root.
        float touchDistanceSquared = deltaX * deltaX + deltaY * deltaY; // 计算触摸距离的平方

        // 检查触摸点是否在内圆之外
        if (touchDistanceSquared > (innerRadius * innerRadius)) {
            // 计算手势与水平线的夹角
            float newAngle = (float) Math.atan2(deltaY, deltaX);

            // 更新手柄点的位置
            float handleTipRadius = innerRadius + (radius - innerRadius) * 0.33f;
            tipX = centerX + (float) (handleTipRadius * Math.cos(newAngle));
            tipY = centerY + (float) (handleTipRadius * Math.sin(newAngle));

            // 计算新的时间点
            if (newAngle > -1.5707963267948966 && newAngle < 3.141592653589793) {
                // For angles above −π/2 and below π (top, through right and bottom, to left) the
                // minute is 360·angle/(π/2) + 360: 0 gives 360 and π/2 gives 720. Straight up
                // falls to the other branch, giving 1440, which wraps to 0.
                currentMinute = (int) (360 * newAngle / 1.5707963267948966) + 360;
            } else {
                // The upper-left quarter is shifted by π first. Example: −3π/4 gives 360 ×
                // (π/4)/(π/2) + 1080 = 1260. Results of 1440 or more wrap back into the day.
                currentMinute = (int) (360 * (newAngle + 3.141592653589793) / 1.5707963267948966) + 1080;
            }
            currentMinute %= 1440;

            touchInside = true;
        } else {
            touchInside = false;
        }

        // 根据触摸事件的类型进行处理
        switch (event.getAction()) {
            // touchInside covers every point beyond the inner circle and pressedCenter every point
            // strictly inside it, so only a press exactly on the inner circle leaves the parent
            // free to intercept.
            case MotionEvent.ACTION_DOWN:
                // 开始拖动

                dragging = true;

                // 如果触摸点在内半圆内，则标记为按下状态
                if (touchDistanceSquared < (innerRadius * innerRadius)) {
                    pressedCenter = true;
                }

                if (touchInside || pressedCenter) {
                    getParent().requestDisallowInterceptTouchEvent(true); // 防止父布局拦截事件
                } else {

                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                updateHandlePoints(); // 更新手柄点的位置
                invalidate(); // 强制重绘

                break;
            case MotionEvent.ACTION_MOVE:
                // 更新时间点位置
                if (!dragging) {
                    return false;
                }
                updateHandlePoints();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 结束拖动
                dragging = false;


                // 允许父布局继续拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);


                // 如果在中心区域按下并松开，则回调选中的时间段
                if (pressedCenter) {
                    // The listener fires only when the gesture both starts and ends strictly
                    // inside the inner circle; it gets the index chosen by earlier events, which
                    // may be -1.
                    if (touchDistanceSquared < (innerRadius * innerRadius)) {
                        if (segmentListener != null) {
                            segmentListener.onPieceSelected(selectedIndex);
                        }
                    }
                    pressedCenter = false;
                }

                // A release beyond the inner circle has already moved currentMinute to the release
                // angle; snapping then centers it in its segment, and the handle is rebuilt from
                // the result.
                snapToSegment();

                updateHandlePoints();
                invalidate();

                break;
            // A cancel clears both flags without calling the listener, then snaps as a release
            // does.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pressedCenter = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                snapToSegment();
                updateHandlePoints();
                invalidate();
                break;
        }

        // 更新选择的时间段索引
        updateSelectedIndex();
        // The selected index has just been refreshed from currentMinute; every event reaching here
        // is consumed.
        return true;
    }

    /**
     * Linear scan for the first segment whose half-open range [start, end) holds currentMinute;
     * with overlapping segments the lower index wins, and a segment with start == end never
     * matches.
     */
    public void updateSelectedIndex() {
        // 检查当前分钟标记是否在某个时间段范围内
        for (int i = 0; i < segments.size(); i++) {
            TimeSegment segment = (TimeSegment) segments.get(i);
            if (currentMinute >= segment.start && currentMinute < segment.end) {
                selectedIndex = i;
                return;
            }
        }
        // 如果没有找到，重置选择索引
        selectedIndex = -1;
    }

    /**
     * Same search as updateSelectedIndex, but a hit also moves currentMinute to the integer
     * midpoint, e.g. 480–601 gives 540; on a miss currentMinute is left as it is and the index
     * becomes -1.
     */
    public void snapToSegment() {
        // 检查当前分钟标记是否在某个时间段范围内
        for (int i = 0; i < segments.size(); i++) {
            TimeSegment segment = (TimeSegment) segments.get(i);
            if (currentMinute >= segment.start && currentMinute < segment.end) {
                selectedIndex = i;
                // 移动到该时间段的中间位置
                currentMinute = (segment.start + segment.end) / 2;
                return;
            }
        }
        // 如果没有找到，重置选择索引
        selectedIndex = -1;
    }

    /**
     * 回调监听之间切割时，选择的对象
     */
    public interface OnPieceSelectedListener {
        /**
         * Receives the index at the moment of a center tap; -1 is possible.
         */
        void onPieceSelected(int selectedIndex);
    }

    private OnPieceSelectedListener segmentListener;

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.segmentListener = listener;
    }

    /**
     * Copies the given elements into segments, so later additions or removals in the caller's list
     * don't reach the view; timeSegments must not be null.
     */
    public void setTimeSegments(List<TimeSegment> timeSegments) {
        segments.clear();
        segments.addAll(timeSegments);
        // 默认选中最后一个片段的中间
        if (timeSegments.size() > 0) {
            selectedIndex = timeSegments.size() - 1;
            TimeSegment lastSegment = timeSegments.get(selectedIndex);
            // Example: a last segment of 1200–1320 puts the marker at 1260.
            currentMinute = (lastSegment.start + lastSegment.end) / 2;


            // 偏好设置对象
            PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
            // 如果未设置打开时间线时默认选中最后一个时间段
            if (!preferenceManager.getTimelineCheckLastTime()) {
                // 如果最后一个片段类型为-2，且不只有一个片段
                if (lastSegment.record.getTypeId() == -2 && timeSegments.size() >= 2) {
                    // 选中倒数第二个片段
                    selectedIndex = timeSegments.size() - 2;
                    // With the preference off, a trailing record of type -2 is passed over in
                    // favour of the segment before it, when one exists.
                    TimeSegment previousSegment = timeSegments.get(selectedIndex);
                    currentMinute = (previousSegment.start + previousSegment.end) / 2;
                }
            }
        } else {
            // With no segments the index is 0, not -1, and onDraw's size check still skips the
            // center text. The zeroed tip is overwritten below, putting the handle at minute 0 at
            // the top.
            selectedIndex = 0;
            currentMinute = 0;
            tipX = 0;
            tipY = 0;
        }
        // 更新手柄点的位置
        updateHandlePoints();
        // The handle points need onMeasure's radii; onMeasure recomputes them, so calling this
        // before the first layout is harmless.
        invalidate();
    }


}
