/*
 * Renders a square widget bitmap of today's time use as a two-band dial. Minutes 0–720 fill the
 * inner band and minutes 720–1440 fill the outer band, and each band makes a full turn starting
 * from the top. getInstance creates one shared drawer on first use and calls drawClockFace.
 * drawClockFace reads today's records, fills the gaps with placeholder records and turns each
 * record into a TimeSegment in minutes. drawSegment then uses segmentType to pick the band, and
 * drawOuterArc or drawMiddleArc fills the sector. The same Bitmap and Canvas are reused on every
 * call, so each draw first clears the pixels and undoes the previous move to the center.
 */
package com.mibenia.itime.widget.oneday;

import android.graphics.Bitmap;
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
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.DrawHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.TimeSegment;

import app.res.Dimens;

import com.mibenia.itime.utils.AppContext;
import q3.RecordTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DayDialDrawer {

    private final int width;
    private final int height;

    private final Bitmap  bitmap;
    private final Canvas  canvas;

    /**
     * These paints are created once and set up again by initPaints before each draw; reset() drops
     * settings left from the last draw, such as the color segmentPaint kept for its last segment.
     */
    private final Paint outlinePaint, segmentPaint, tickPaint, labelPaint, backgroundPaint;

    /**
     * These four are replaced by new Paint objects on every initPaints call instead of being
     * reset.
     */
    private Paint hourTextPaint;
    private Paint dateTextPaint;
    private Paint secondaryTextPaint;
    private Paint shadowPaint;

    private float centerOffset;
    /**
     * Radii in pixels, recomputed in drawClockFace from the bitmap width. The outer band lies
     * between outerRadius and middleRadius, and the inner band between middleRadius and
     * innerRadius. textOffset spaces the three center texts.
     */
    private int outerRadius, middleRadius, innerRadius, radiusStep, tickLength, textOffset;

    /**
     * Share of outerRadius used as the width of each band (radiusStep).
     */
    private float radiusRatio = 0.25f;

    private int labelWidth;
    /**
     * Pixels between a tick's inner end and the center of its hour label.
     */
    private float labelInset = 20;

    /**
     * Built by the first getInstance call and kept, so every later draw reuses its bitmap and
     * canvas.
     */
    private static DayDialDrawer sharedInstance;

    private DayDialDrawer(){
        width = dimenToPx(Dimens.widget_width);
        // Height also comes from widget_width, so the bitmap is square and centerOffset = width/2
        // is the center on both axes.
        height = dimenToPx(Dimens.widget_width);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        outlinePaint = new Paint();

        segmentPaint = new Paint();

        tickPaint = new Paint();
        labelPaint = new Paint();
        backgroundPaint = new Paint();

        hourTextPaint = new Paint();
        dateTextPaint = new Paint();
        secondaryTextPaint = new Paint();
        shadowPaint = new Paint();
        DrawHelper helper = new DrawHelper();
        labelWidth = (int) helper.measureTextWidth(labelPaint, "24");
    }

    private void clearBitmap() {
        // Needed because the same bitmap is returned on every call and would otherwise keep the
        // previous face.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    private RectF boundsForRadius(int radius) {
        // Bounds are centered on the origin, so they only line up with the dial after the canvas
        // has been translated to its center.
        return new RectF(-radius, -radius, radius, radius);
    }

    private int dimenToPx(int dimenResId){
        return Math.round(AppContext.getContext().getResources().getDimension(dimenResId));
    }

    /**
     * Rebuilds the whole face and returns the shared bitmap, so an earlier result held by a caller
     * changes as well.
     */
    private Bitmap drawClockFace(){
        clearBitmap();
        // initPaints also reverses the previous call's translate, so it must run before the
        // translate below and while centerOffset still holds the last value.
        initPaints();
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH)+1;
        int d = calendar.get(Calendar.DATE);
        // recordList holds every span in draw order, so later entries paint over earlier ones
        // where they overlap. Placeholder entries use type -1 for unrecorded time and type -2 for
        // the rest of the day after now.
        List<Record> recordList = new ArrayList<>();
        List<Record> records = RecordDbManager.getInstance().getTimeLineRecord(y, m, d);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        String nowTime;
        String start;
        // With no records today, the time from the previous day's end time up to now counts as
        // unrecorded. For example, at 08:30 with preTime 06:00 the entries are 06:00–08:30 and a
        // rest span of 08:30–24:00. With preTime 23:00, which is later than now, the entries are
        // 00:00–08:30, 23:00–24:00 and a rest span of 08:30–23:00.
        if(records.size() == 0){
            nowTime = TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min];
            String preTime = RecordTimeUtils.getPreDayEndTime();
            start = preTime;
            String end;
            if (TimeFormatter.parseMinutes(preTime) > (h * 60 + min)){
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
                end = preTime;
            }else{
                Record myRecord = new Record();
                myRecord.setStartTime(preTime);
                myRecord.setEndTime(nowTime);
                myRecord.setComment("");
                myRecord.setTypeId(-1L);
                recordList.add(myRecord);
                end = "24:00";
            }
            if (nowTime.compareTo("24:00") < 0) {
                Record restTimeRecord = new Record();
                restTimeRecord.setStartTime(nowTime);
                restTimeRecord.setEndTime(end);
                restTimeRecord.setComment("");
                restTimeRecord.setTypeId(-2L);
                recordList.add(restTimeRecord);
            }
        }else {
            // Each gap before the first record or between consecutive records becomes a type -1
            // entry. Times are compared as strings, which orders them correctly only when both
            // sides use the same zero-padded HH:MM form.
            if (!records.get(0).getStartTime().equals("00:00")) {
                Record firstRecord = new Record();
                firstRecord.setStartTime("00:00");
                firstRecord.setEndTime(records.get(0).getStartTime());
                firstRecord.setComment("");
                firstRecord.setTypeId(-1L);
                recordList.add(firstRecord);// 0~起
            }
            String preEndTime = records.get(0).getEndTime();
            recordList.add(records.get(0));
            for (int i = 1; i < records.size(); i++) {
                // Only a strictly later start opens a gap; records that touch or overlap add
                // nothing.
                if(preEndTime.compareTo(records.get(i).getStartTime()) < 0){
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
            // This segment, from the last record's end to now, is added only when that end is
            // before now.
            nowTime = TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min];
            if (preEndTime.compareTo(nowTime) < 0) {
                Record nullRecord = new Record();
                nullRecord.setStartTime(preEndTime);
                nullRecord.setEndTime(nowTime);
                nullRecord.setComment("");
                nullRecord.setTypeId(-1L);
                recordList.add(nullRecord);// 有记录的最后一条记录之后~现在
            }
            // start is the earlier of the last record's end and now; for example, a last end of
            // 10:15 at 09:40 gives 09:40.
            start = preEndTime.compareTo(nowTime) > 0 ? nowTime : preEndTime;
            if (nowTime.compareTo("24:00") < 0) {
                Record restTimeRecord = new Record();
                restTimeRecord.setStartTime(nowTime);
                restTimeRecord.setEndTime("24:00");
                restTimeRecord.setComment("");
                restTimeRecord.setTypeId(-2L);
                recordList.add(restTimeRecord); // 现在~24:00
            }

        }
        List<TimeSegment> segmentList = new ArrayList<>();
        // While a timing plan is counting, the span from the fast start time to now is appended
        // last with the plan's type, so it covers the entries above. A start later than now means
        // the plan began the day before, so the span is split into 00:00–now and start–24:00.
        // start then becomes the fast start time for the center text.
        if (TimingHelper.isCountingPlan()) {
            PreferenceManager manager = new PreferenceManager(AppContext.getContext());
            long typeId = manager.getTimingInvestId();
            nowTime = TimeTables.hourLabels[h]+":"+TimeTables.minuteLabels[min];
            if (TimeFormatter.parseMinutes(manager.getFastStartTime()) > (h * 60 + min)){
                Record preRecord = new Record();
                preRecord.setStartTime("00:00");
                preRecord.setEndTime(nowTime);
                preRecord.setComment("");
                preRecord.setTypeId(typeId);
                recordList.add(preRecord); // 00:00~现在
                Record record = new Record();
                record.setStartTime(manager.getFastStartTime());
                record.setEndTime("24:00");
                record.setComment("");
                record.setTypeId(typeId);
                recordList.add(record);
            }else{
                Record record = new Record();
                record.setStartTime(manager.getFastStartTime());
                record.setEndTime(nowTime);
                record.setComment("");
                record.setTypeId(typeId);
                recordList.add(record); // 快速启动时间~现在
            }
            start = manager.getFastStartTime();
        }
        // Type -1 keeps defaultColor and -2 uses translucent black (alpha 0x30). Any other id uses
        // its RecordType color, and falls back to defaultColor when no type is found.
        for(Record recordEntity: recordList){
            int color = TimeTables.defaultColor;
            if (recordEntity.getTypeId() == -1L){
                color = TimeTables.defaultColor;
            }else if(recordEntity.getTypeId() == -2L){
                color = 0x30000000;
            }else{
                RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordEntity.getTypeId());
                if (recordType != null){
                    color = recordType.getTypeColor();
                }
            }
            // Times become minutes of the day, for example 13:30 becomes 810, which drawSegment
            // maps onto the bands.
            TimeSegment segment = new TimeSegment(
                    TimeFormatter.parseMinutes(recordEntity.getStartTime()),
                    TimeFormatter.parseMinutes(recordEntity.getEndTime()), color);
            segment.record = recordEntity;
            segmentList.add(segment);
        }

        // For a 400 px bitmap this gives centerOffset 200, outerRadius 200, radiusStep 50,
        // middleRadius 150, innerRadius 100 and textOffset 50.
        centerOffset = 0.5f * width;

        {

            tickLength = 10;

            outerRadius = (int) centerOffset;
            radiusStep = (int) (outerRadius * radiusRatio);
            middleRadius = outerRadius - radiusStep;
            innerRadius = middleRadius - radiusStep;

            textOffset = innerRadius - radiusStep;
        }


        // 把坐标系原点设置到中心
        canvas.translate(centerOffset, centerOffset);

        // Segments are drawn first so the ticks, labels and outlines stay on top.
        for (int i = 0; i < segmentList.size(); i++) {
            drawSegment(segmentList.get(i), canvas);
        }

        // 1-12 on the middle ring
        for(int i=0; i < 12; i++){
            // i*360/12 is integer math giving exact 30° steps, and subtracting 90 puts i = 0 at
            // the top; for example, i = 3 gives 0°, the right side.
            float rad = (float)((i * 360 / 12 - 90.0f) / 360.0f * 2.0 * Math.PI);
            int dx0    = (int) (middleRadius * Math.cos(rad));
            int dy0    = (int) (middleRadius * Math.sin(rad));
            int dx1 = (int) ((middleRadius-tickLength) * Math.cos(rad));
            int dy1 = (int) ((middleRadius-tickLength) * Math.sin(rad));
            // Label centers sit tickLength + labelInset inside the ring, which is 150 − 10 − 20 =
            // 120 px from the center in the 400 px example.
            int textX = (int) ((middleRadius-tickLength-labelInset) * Math.cos(rad));
            int textY = (int) ((middleRadius-tickLength-labelInset) * Math.sin(rad));

            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();

            // (top + bottom)/2 is the distance from the baseline to the text's vertical middle, so
            // subtracting it centers the label on its point.
            float textCenterVerticalBaselineY = (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawLine(dx0, dy0, dx1, dy1, tickPaint);
            if(i == 0){
                canvas.drawText("12", textX, textY - textCenterVerticalBaselineY, labelPaint);
            }else {
                canvas.drawText("" + i, textX, textY - textCenterVerticalBaselineY, labelPaint);
            }
        }
        // 13-24 on the outer ring
        for(int i=0; i < 12; i++){
            // Uses the same angles as the inner labels, so hour h+12 appears directly outside hour
            // h.
            float rad = (float)((i * 360 / 12 - 90.0f) / 360.0f * 2.0 * Math.PI);
            int dx0    = (int) (outerRadius * Math.cos(rad));
            int dy0    = (int) (outerRadius * Math.sin(rad));
            int dx1 = (int) ((outerRadius-tickLength) * Math.cos(rad));
            int dy1 = (int) ((outerRadius-tickLength) * Math.sin(rad));
            int textX = (int) ((outerRadius-tickLength-labelInset) * Math.cos(rad));
            int textY = (int) ((outerRadius-tickLength-labelInset) * Math.sin(rad));

            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float textCenterVerticalBaselineY = (fontMetrics.top + fontMetrics.bottom) / 2;

            canvas.drawLine(dx0, dy0, dx1, dy1, tickPaint);
            if(i == 0){
                canvas.drawText("24", textX, textY - textCenterVerticalBaselineY, labelPaint);
            }else {
                canvas.drawText("" + (i + 12), textX, textY - textCenterVerticalBaselineY, labelPaint);
            }
        }



        backgroundPaint.setColor(Color.WHITE);
        // Gives the three center texts a white background inside the bands.
        canvas.drawCircle(0, 0, innerRadius, backgroundPaint);

        // Each outline is drawn 1 px inside its radius; with the 2 px stroke, the outer circle
        // covers outerRadius−2 to outerRadius and stays inside the bitmap.
        canvas.drawCircle(0, 0, middleRadius - 1, outlinePaint);
        canvas.drawCircle(0, 0, innerRadius - 1, outlinePaint);
        canvas.drawCircle(0, 0, outerRadius - 1, outlinePaint);

        Paint.FontMetrics ts = hourTextPaint.getFontMetrics();
        float hourTextBaselineY = (ts.top + ts.bottom) / 2;
        Paint.FontMetrics ds = dateTextPaint.getFontMetrics();
        float dateTextBaselineY = (ds.top + ds.bottom) / 2;

        // The center texts stack as start, elapsed time and now. With textOffset 50,
        // 2*textOffset/3 is 33 in integer math, so start is centered 33 px above the middle and
        // now 33 px below.
        canvas.drawText(start, 0, -2*textOffset/3 -dateTextBaselineY, dateTextPaint);

        canvas.drawText(TimeFormatter.formatMinutesChinese(TimeFormatter.getMinutesBetween(start, nowTime)),
                0, 0 -hourTextBaselineY, hourTextPaint);

        canvas.drawText(nowTime, 0, 2*textOffset/3 -dateTextBaselineY, dateTextPaint);
        return bitmap;
    }
    /**
     * Returns a freshly drawn bitmap, not the drawer; the first call builds the drawer, which
     * reads resources through AppContext.
     */
    static Bitmap getInstance() {
        if(sharedInstance==null){
            sharedInstance = new DayDialDrawer();
        }
        return sharedInstance.drawClockFace();
    }

    /**
     * Runs at the start of every draw. Its closing translate is a no-op on the first call, because
     * centerOffset is still 0 then.
     */
    private void initPaints() {
        outlinePaint.reset();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAntiAlias(true);

        segmentPaint.reset();
        segmentPaint.setStyle(Paint.Style.FILL);
        segmentPaint.setAntiAlias(true);

        tickPaint.reset();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2);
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

        hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourTextPaint.setColor(Color.BLACK);
        hourTextPaint.setTextAlign(Paint.Align.CENTER);
        hourTextPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 14));

        dateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dateTextPaint.setColor(Color.BLACK);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 10));

        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(Color.BLACK);
        secondaryTextPaint.setTextAlign(Paint.Align.CENTER);
        secondaryTextPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 12));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x66202020);

        // undo the previous draw's move to the center
        canvas.translate(-centerOffset, -centerOffset);
    }


    /**
     * Fills the sector between outerRadius and middleRadius. The outer arc runs clockwise from
     * start, the middle arc runs back, and close joins the ends. Angles are in degrees, with 0 at
     * three o'clock, measured clockwise.
     */
    public void drawOuterArc(float start, float sweep, Canvas canvas) {
        // Path.arcTo treats the sweep mod 360, so a full 360° would turn into an empty arc, while
        // 359.99 keeps the whole ring.
        if (sweep == 360.0f) {
            sweep = 359.99f;
        }

        Path path = new Path();
        path.arcTo(boundsForRadius(outerRadius), start, sweep);
        path.arcTo(boundsForRadius(middleRadius), start + sweep, -sweep);
        path.close();

        canvas.drawPath(path, segmentPaint);
    }

    /**
     * Same shape as drawOuterArc, but for the band between middleRadius and innerRadius.
     */
    public void drawMiddleArc(float start, float sweep, Canvas canvas) {
        if (sweep == 360.0f) {
            sweep = 359.99f;
        }

        Path path = new Path();
        path.arcTo(boundsForRadius(middleRadius), start, sweep);
        path.arcTo(boundsForRadius(innerRadius), start + sweep, -sweep);
        path.close();

        canvas.drawPath(path, segmentPaint);
    }

    /**
     * Each band covers 720 minutes in one turn, so a minute is 0.5°, and subtracting 90 puts
     * minutes 0 and 720 at the top.
     */
    public void drawSegment(TimeSegment segment, Canvas canvas) {
        final int from = segment.start;
        final int to = segment.end;

        segmentPaint.setColor(segment.color);
        switch (segmentType(from, to)) {
            case 0: {
                int startTime = from;
                int endTime = to;
                float startAngle = startTime * 360f / 720 - 90;
                float sweepAngle = (endTime - startTime) * 360f / 720;
                drawMiddleArc(startAngle, sweepAngle, canvas);
                break;
            }
            case 1: {
                int startTime = from;
                int endTime = to;
                float startAngle = startTime * 360f / 720 - 90;
                float sweepAngle = (endTime - startTime) * 360f / 720;
                drawOuterArc(startAngle, sweepAngle, canvas);
                break;
            }
            // Handles a span that crosses noon. For example, 660–780 first draws the outer part
            // from −90° sweeping (780−720)×0.5 = 30°. It then draws the inner part from 660×0.5−90
            // = 240° sweeping (720−660)×0.5 = 30° up to the top.
            case 2: {
                int startTime = from;
                int endTime = to - 720;
                float startAngle = -90;
                float sweepAngle = endTime * 360f / 720;
                drawOuterArc(startAngle, sweepAngle, canvas);

                startAngle = startTime * 360f / 720 - 90;
                sweepAngle = (720 - startTime) * 360f / 720;
                drawMiddleArc(startAngle, sweepAngle, canvas);
            }
            break;
        }
   }

    /**
     * Returns 0 when the span ends by noon and 1 when it starts at or after noon; otherwise it
     * returns 2. A span that ends exactly at 720 goes to case 0, and one that starts exactly at
     * 720 goes to case 1.
     */
    public int segmentType(int from, int to) {
        if (to <= 720) {
            return 0;    //[0, 720]
        } else if (from >= 720) {
            return 1;    //[720, 1440]
        } else {
            return 2;    //[720, 1440]&&[0, 720]
        }
    }
}
