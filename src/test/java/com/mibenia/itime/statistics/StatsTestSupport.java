/*
 * Holds the static helpers the statistics tests share. setUp must run before any seeding: it makes
 * Rx run inline and resets the three record managers' singleton fields. It then starts the
 * database for this test's application and empties FileProvider's path cache. type, subType and
 * record write rows through those managers. idle, layOut, tap and scrollDownTo drive the main
 * looper and views so their results can be read straight away. tearDown undoes the Rx hooks.
 */
package com.mibenia.itime.statistics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.Chart;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.TimeFormatter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/** A fresh database with types and records written through the managers, Rx on the test thread, and chart taps. */
public final class StatsTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private StatsTestSupport() {
    }

    static void setUp() throws Exception {
        // The io, new-thread and main-thread schedulers all become trampoline, so database loads
        // and their callbacks finish on the calling thread before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Attached before the managers and the database are set up below.
        AppContext.attach(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{RecordDbManager.class, RecordTypeDbManager.class, RecordSubTypeDbManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // A static field whose type is the class itself is its singleton slot; nulling it
                // keeps instances built for an earlier test's application out of this one.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Runs after the slots are cleared, so managers fetched from now on see this database.
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders it resolved per authority; each test has new app folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    static void tearDown() {
        // Restores the default schedulers so the trampoline hooks don't carry over into later
        // tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    static RecordType type(long id, String name, int color) {
        RecordType type = new RecordType();
        type.setTypeId(id);
        type.setTypeName(name);
        type.setTypeColor(color);
        // Ordering follows the id, so type 1 sorts before type 2.
        type.setOrderId((int) id);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insert(type);
        return type;
    }

    public static RecordSubType subType(long id, long typeId, String title) {
        RecordSubType sub = new RecordSubType();
        sub.setId(id);
        sub.setTypeId(typeId);
        sub.setTitle(title);
        sub.setColor("#FF00FF00");
        // Ordering follows the id; every sub-type gets the same fixed colour.
        sub.setOrderNum((int) id);
        RecordSubTypeDbManager.getInstance().insert(sub);
        return sub;
    }

    /** A record daysAgo days before today, from start to end ("HH:mm"). */
    static Record record(long id, long typeId, long subTypeId, int daysAgo, String start, String end) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls across month and year ends; a negative daysAgo gives a later day.
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Record record = new Record();
        record.setRecordId(id);
        record.setTypeId(typeId);
        // Stored as text; -1 becomes "-1" for a record with no sub-type.
        record.setSubTypeId(String.valueOf(subTypeId));
        record.setYear(c.get(Calendar.YEAR));
        record.setMonth(c.get(Calendar.MONTH) + 1);
        record.setDay(c.get(Calendar.DAY_OF_MONTH));
        record.setStartTime(start);
        record.setEndTime(end);
        record.setComment("");
        // Minutes from start to end, e.g. "09:00" to "11:00" gives 120.
        record.setIntervalMinites(TimeFormatter.getMinutesBetween(start, end));
        RecordDbManager.getInstance().insert(record);
        return record;
    }

    static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out at the given size and draws it once, as the screen would. */
    static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // A single draw into a throwaway bitmap runs onDraw, which charts use to finish their
        // geometry.
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down and lifted at x, y on the chart. */
    static void tap(Chart<?> chart, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, read as a tap; the looper is idled
        // afterwards so the reaction shows.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Scrolls the statistics page down to the chart, which then shows whole. */
    public static void scrollDownTo(android.app.Activity statistics, View chart) {
        androidx.core.widget.NestedScrollView page = statistics.findViewById(app.res.ViewIds.nsv);
        android.graphics.Rect shown = new android.graphics.Rect();
        // An empty rect offset from the chart's coordinates gives its top in the scroll view's
        // coordinates, whatever groups lie between them.
        page.offsetDescendantRectToMyCoords(chart, shown); // the chart's top on the page, in whatever group it stands
        page.scrollTo(0, shown.top);
        org.junit.Assert.assertTrue(chart.getGlobalVisibleRect(shown) && chart.getHeight() > 0);
        // A visible height equal to the full height shows the chart is not clipped by the page's
        // edge.
        org.junit.Assert.assertEquals(chart.getHeight(), shown.height());
    }
}
