/*
 * Renders a square widget bitmap of today's time use as a single 24-hour ring, with midnight at
 * the top and one full turn per day. getInstance creates one shared drawer on first use and calls
 * drawRing. drawRing reads today's records, fills the gaps with placeholder records and turns them
 * into TimeSegments in minutes. Each segment is drawn as a sector between the outer radius and
 * 0.55 of it. Ticks, 0–23 labels, outlines and the app icon are drawn on top. All drawing uses
 * absolute coordinates around (cx, cy), so the canvas is never translated, and only the bitmap is
 * cleared between calls.
 */
package com.mibenia.itime.widget.oneday;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.TimeSegment;

import app.res.Dimens;
import app.res.DrawableIds;

import com.mibenia.itime.utils.AppContext;
import q3.RecordTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DayRingDrawer {

    private final int  width;
    private final int height;

    private final Bitmap bitmap;
    private final Canvas canvas;

    /**
     * These paints are created once and set up again by initPaints at the start of each draw.
     */
    private final Paint outlinePaint;
    private final Paint segmentPaint;
    private final Paint tickPaint;
    private final Paint labelPaint;
    private final Paint backgroundPaint;

    /**
     * Built by the first getInstance call and kept, so every draw reuses one bitmap and canvas.
     */
    private static DayRingDrawer sharedInstance;

    private DayRingDrawer(){
        width = dimenToPx(Dimens.widget_width);
        // Height also comes from widget_width, so the bitmap is square.
        height = dimenToPx(Dimens.widget_width);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        outlinePaint = new Paint();
        segmentPaint = new Paint();
        tickPaint = new Paint();
        labelPaint = new Paint();
        backgroundPaint = new Paint();
    }

    private void clearBitmap() {
        // Needed because the same bitmap is returned on every call.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    private int dimenToPx(int dimenResId){
        return Math.round(AppContext.getContext().getResources().getDimension(dimenResId));
    }

    /**
     * A day of 1440 minutes spans 360°, so a minute is 0.25°; for example, 360 minutes (06:00)
     * gives 90°.
     */
    private float minutesToDegrees(float minutes) {
        return (minutes / 1440) * 360;
    }

    /**
     * Rebuilds the whole ring and returns the shared bitmap, so an earlier result held by a caller
     * changes too.
     */
    private Bitmap drawRing(){
        clearBitmap();
        initPaints();
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        List<Record> recordList = new ArrayList<>();
        List<Record> records = RecordDbManager.getInstance().getTimeLineRecord(y, m, d);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // Type -1 marks unrecorded spans and type -2 the rest of the day. preTime is reused as the
        // end of the rest span. It stays the previous day's end time when that is later than now,
        // for example a rest span of now–23:00. Otherwise it is set to 24:00.
        if (records.size() == 0) {
            String nowTime = TimeTables.hourLabels[h] + ":" + TimeTables.minuteLabels[min];
            String preTime = RecordTimeUtils.getPreDayEndTime();
            if (TimeFormatter.parseMinutes(preTime) > (h * 60 + min)) {
                Record preRecord = new Record();
                preRecord.setStartTime("00:00");
                preRecord.setEndTime(nowTime);
                preRecord.setComment("");
                preRecord.setTypeId(-1L);
                recordList.add(preRecord);// 0~现在
                Record myRecord = new Record();
                myRecord.setStartTime(preTime);
                myRecord.setEndTime("24:00");
                myRecord.setComment("");
                myRecord.setTypeId(-1L);
                recordList.add(myRecord);
            } else {
                Record myRecord = new Record();
                myRecord.setStartTime(preTime);
                myRecord.setEndTime(nowTime);
                myRecord.setComment("");
                myRecord.setTypeId(-1L);
                recordList.add(myRecord);
                preTime = "24:00";
            }
            if (nowTime.compareTo("24:00") < 0) {
                Record recordEntity = new Record();
                recordEntity.setStartTime(nowTime);
                recordEntity.setEndTime(preTime);
                recordEntity.setComment("");
                recordEntity.setTypeId(-2L);
                recordList.add(recordEntity);
            }
        } else {
            // Each gap before the first record or between consecutive records becomes a type -1
            // entry. The HH:MM strings are compared as text, which orders them correctly only when
            // both sides are zero-padded the same way.
            if (!records.get(0).getStartTime().equals("00:00")) {
                Record firstRecordEntity = new Record();
                firstRecordEntity.setStartTime("00:00");
                firstRecordEntity.setEndTime(records.get(0).getStartTime());
                firstRecordEntity.setComment("");
                firstRecordEntity.setTypeId(-1L);
                recordList.add(firstRecordEntity);// 0~起
            }
            String preEndTime = records.get(0).getEndTime();
            recordList.add(records.get(0));
            for (int i = 1; i < records.size(); i++) {
                if (preEndTime.compareTo(records.get(i).getStartTime()) < 0) {
                    Record nullRecord = new Record();
                    nullRecord.setStartTime(preEndTime);
                    nullRecord.setEndTime(records.get(i).getStartTime());
                    nullRecord.setComment("");
                    nullRecord.setTypeId(-1L);
                    recordList.add(nullRecord); // 两个记录之间的时间段
                }
                recordList.add(records.get(i));
                preEndTime = records.get(i).getEndTime();
            }
            // preEndTime moves to now only when this gap is filled, so the rest span starts at the
            // later of the last record's end and now. For example, a last end of 10:15 at 09:40
            // gives a rest span of 10:15–24:00.
            if (preEndTime.compareTo(TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min]) < 0) {
                Record nullRecord = new Record();
                nullRecord.setStartTime(preEndTime);
                nullRecord.setEndTime(TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min]);
                nullRecord.setComment("");
                nullRecord.setTypeId(-1L);
                recordList.add(nullRecord);// 有记录的最后一条记录之后~现在
                preEndTime = TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min];
            }
            if (preEndTime.compareTo("24:00") < 0) {
                Record restTimeRecord = new Record();
                restTimeRecord.setStartTime(preEndTime);
                restTimeRecord.setEndTime("24:00");
                restTimeRecord.setComment("");
                restTimeRecord.setTypeId(-2L);
                recordList.add(restTimeRecord); // 现在~24:00
            }
        }
        List<TimeSegment> segmentList = new ArrayList<>();

        // The counting plan's span is appended last so it is drawn over the entries above. A fast
        // start later than now means it began the day before, so the span splits into 00:00–now
        // and start–24:00.
        if (TimingHelper.isCountingPlan()) {
            PreferenceManager manager = new PreferenceManager(AppContext.getContext());
            long typeId = manager.getTimingInvestId();
            if (TimeFormatter.parseMinutes(manager.getFastStartTime()) > (h * 60 + min)) {
                Record preRecord = new Record();
                preRecord.setStartTime("00:00");
                preRecord.setEndTime(TimeTables.hourLabels[h] + ":" + TimeTables.minuteLabels[min]);
                preRecord.setComment("");
                preRecord.setTypeId(typeId);
                recordList.add(preRecord);
                Record record = new Record();
                record.setStartTime(manager.getFastStartTime());
                record.setEndTime("24:00");
                record.setComment("");
                record.setTypeId(typeId);
                recordList.add(record);
            } else {
                Record record = new Record();
                record.setStartTime(manager.getFastStartTime());
                record.setEndTime(TimeTables.hourLabels[h] + ":" + TimeTables.minuteLabels[min]);
                record.setComment("");
                record.setTypeId(typeId);
                recordList.add(record);
            }
        }
        // Type -1 keeps defaultColor and -2 uses translucent black (alpha 0x30). Other ids use
        // their RecordType color, or defaultColor when no type is found.
        for (Record recordEntity : recordList) {
            int color = TimeTables.defaultColor;
            if (recordEntity.getTypeId() == -1L) {
                color = TimeTables.defaultColor;
            } else if (recordEntity.getTypeId() == -2L) {
                color = 0x30000000;
            } else {
                RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordEntity.getTypeId());
                if (recordType != null) {
                    color = recordType.getTypeColor();
                }
            }
            segmentList.add(new TimeSegment(
                    TimeFormatter.parseMinutes(recordEntity.getStartTime()),
                    TimeFormatter.parseMinutes(recordEntity.getEndTime()), color));
        }

        float cx = width / 2f;
        float cy = height / 2f;
        // Subtracting half the stroke keeps the outline inside the bitmap. With the stroke width
        // of 3 set in initPaints, a 400 px bitmap gives r = 200 − 1.5 = 198.5 and an inner radius
        // of about 109.2.
        float r = Math.min(cx, cy) - outlinePaint.getStrokeWidth() / 2;
        // Segments fill the band between r and innerRadius. The white disc inside innerRadius is
        // drawn first and is not covered by any segment.
        float innerRadius = 0.55f * r;

        // Ticks run from 20 px inside r out to r, and labels sit 30 px further in.
        float tickRadius = r - 20;

        // 画白色环
        canvas.drawCircle(cx, cy, innerRadius, backgroundPaint);
        // 绘制环全(24小时)
        RectF outerRect = new RectF(cx - r, cy - r, cx + r, cy + r);
        RectF innerRect = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        for (TimeSegment segment : segmentList) {
            segmentPaint.setColor(segment.getColor());
            // Subtracting 90 puts minute 0 at the top; for example, 06:00–09:00 starts at 0° and
            // sweeps 45°.
            float startAngle = minutesToDegrees(segment.getStart()) - 90;
            float sweepAngle = minutesToDegrees(segment.getEnd() - segment.getStart());

            // 经过计算终点得到合适的startAngle,sweepAngle
            Path path = new Path();
            // The outer arc runs clockwise, the inner arc runs back over the same angles, and
            // close joins them into one filled sector.
            path.arcTo(outerRect, startAngle, sweepAngle);
            path.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle);
            path.close();
            canvas.drawPath(path, segmentPaint);
        }



        // 绘制刻度
        for (int i = 0; i < 24; i++) {
            // 0.2617994 × 24 ≈ 2π, so the 24 ticks are 15° apart. Subtracting 1.5707964, a quarter
            // turn, puts tick 0 at the top, which matches the segment angles, so label i marks the
            // start of hour i.
            double angle = 0.2617994f * i - 1.5707964f;
            float x1 = cx + tickRadius * (float) Math.cos(angle);
            float y1 = cy + tickRadius * (float) Math.sin(angle);
            float x2 = cx + r * (float) Math.cos(angle);
            float y2 = cy + r * (float) Math.sin(angle);
            canvas.drawLine(x1, y1, x2, y2, tickPaint); // 绘制刻度条


            // 绘制数字标签
            float labelRadius = tickRadius - 30;
            // Each label is centered on its point by subtracting half of the font's top + bottom
            // from the y coordinate.
            float x = cx + labelRadius * (float) Math.cos(angle);
            float textY = cy + labelRadius * (float) Math.sin(angle);

            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float textCenterVerticalBaselineY = (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(String.valueOf(i), x, textY - textCenterVerticalBaselineY, labelPaint);
        }

        // 绘制外轮廓
        canvas.drawCircle(cx, cy, r, outlinePaint);
        // The outlines are drawn after the segments so the ring edges stay visible.
        canvas.drawCircle(cx, cy, innerRadius, outlinePaint);

        // This paint is used only to draw the icon bitmap.
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(UnitUtils.spToPx(AppContext.getContext(), 15));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        Resources resources = AppContext.getContext().getResources();
        // The icon is decoded on every draw and centered using integer halves of its size; for
        // example, a 96 px icon at cx 200 starts at x 152.
        Bitmap icon = BitmapFactory.decodeResource(resources, DrawableIds.app_icon);
        int bitmapWidth = icon.getWidth();
        int bitmapHeight = icon.getHeight();
        canvas.drawBitmap(icon, cx - bitmapWidth/2, cy - bitmapHeight/2, textPaint);
        return bitmap;
    }


    /**
     * Returns a freshly drawn bitmap, not the drawer; the first call builds the drawer, which
     * reads resources through AppContext.
     */
    static Bitmap getInstance() {
        if(sharedInstance==null){
            sharedInstance = new DayRingDrawer();
        }
        return sharedInstance.drawRing();
    }

    /**
     * Runs at the start of every draw; reset() clears the color segmentPaint kept from the last
     * segment before the paints are set up again.
     */
    private void initPaints() {
        outlinePaint.reset();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAntiAlias(true);

        segmentPaint.reset();
        segmentPaint.setStyle(Paint.Style.FILL);
        segmentPaint.setAntiAlias(true);

        tickPaint.reset();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setAntiAlias(true);

        labelPaint.reset();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(UnitUtils.spToPx(AppContext.getContext(), 10));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);

        backgroundPaint.reset();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
    }
}
