// Stand-in for MPAndroidChart's LineChart (library not served here): draws each data set as a line
// with its circles, fill and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawSeries(Canvas canvas) {
        RectF r = viewPortHandler.getContentRect();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            YAxis axis = axisOf(set);
            Path path = new Path();
            float prevX = 0f;
            float prevY = 0f;
            for (int j = 0; j < entries.size(); j++) {
                float x = pixelX(entries.get(j).getX());
                float y = pixelY(entries.get(j).getY(), axis);
                if (j == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, prevY);
                    path.lineTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    path.lineTo(x, y);
                } else {
                    float mid = (prevX + x) / 2f;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(prevX, r.bottom);
                fill.lineTo(pixelX(entries.get(0).getX()), r.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    canvas.drawColor(withAlpha(set.getFillColor(), 85));
                }
                canvas.restore();
            }
            float density = getResources().getDisplayMetrics().density;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor(0));
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            linePaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, linePaint);
            linePaint.setPathEffect(null);
            for (Entry e : entries) {
                float x = pixelX(e.getX());
                float y = pixelY(e.getY(), axis);
                if (isHighlighted(i, e)) {
                    linePaint.setColor(set.getHighLightColor());
                    linePaint.setStrokeWidth(density);
                    if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, r.top, x, r.bottom, linePaint);
                    if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(r.left, y, r.right, y, linePaint);
                }
                if (set.isDrawCirclesEnabled()) {
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(set.getCircleColor());
                    float radius = set.getCircleRadius() * density * (isHighlighted(i, e) ? 1.5f : 1f);
                    canvas.drawCircle(x, y, radius, linePaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        linePaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(x, y, set.getCircleHoleRadius() * density, linePaint);
                    }
                }
                if (set.isDrawValuesEnabled() && drawValuesAllowed()) {
                    valuePaint.setColor(set.getValueTextColor());
                    valuePaint.setTextSize(set.getValueTextSize() * density);
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, viewPortHandler);
                    canvas.drawText(text, x, y - set.getCircleRadius() * density - 4, valuePaint);
                }
            }
        }
    }
}
