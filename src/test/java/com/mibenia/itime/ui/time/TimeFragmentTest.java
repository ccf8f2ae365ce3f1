/*
 * Robolectric tests of the time tab in TimeMainActivity. setUp inserts two types, three records
 * today (out of start-time order) and one yesterday, then opens the screen with loads running on
 * the calling thread. shown() filters the list adapter down to the records or totals of these two
 * types. The tests check today's timeline sorted by start time, the previous day, the per-type
 * totals sorted largest first, a timeline style saved on SetTimeLineActivity, and that a recreated
 * screen holds the tab fragment once.
 */
package com.mibenia.itime.ui.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.RealSleepClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.growth.model.EventListHolder;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** The time tab: the day's records in order, the day before, and the totals per type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class TimeFragmentTest {

    /**
     * Set in setUp after insert, so their type ids are the ones the records carry.
     */
    private RecordType reading;
    private RecordType running;
    private TimeMainActivity screen;

    @Before
    public void setUp() {
        // The tab loads on a new thread; here it loads on the calling one.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        reading = type("读书");
        running = type("跑步");
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Inserted as 10:00, 00:10, 00:40, so a list in start order shows sorting. Reading totals
        // 90 + 20 = 110 minutes and running 30; yesterday has running 60.
        add(today, "10:00", "11:30", reading);
        add(today, "00:10", "00:40", running);
        add(today, "00:40", "01:00", reading);
        add(yesterday, "20:00", "21:00", running);
        screen = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        // Lets the tab's load reach the adapter before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static RecordType type(String name) {
        RecordType t = new RecordType();
        t.setTypeName(name);
        t.setTypeColor(0xff795548);
        t.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(t);
        return t;
    }

    /**
     * No interval is set; the totals asserted later match the start and end times.
     */
    private static void add(Calendar day, String start, String end, RecordType type) {
        Record r = new Record();
        r.setYear(day.get(Calendar.YEAR));
        r.setMonth(day.get(Calendar.MONTH) + 1);
        r.setDay(day.get(Calendar.DAY_OF_MONTH));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setTypeId(type.getTypeId());
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
    }

    /** What the tab's list shows, of the given class, for the test's types. */
    private <T> List<T> shown(Class<T> cls) {
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        List<T> out = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            long typeId = item instanceof Record ? ((Record) item).getTypeId()
                    : item instanceof RecordAccumulate ? ((RecordAccumulate) item).getTypeId() : 0;
            if (cls.isInstance(item) && (typeId == reading.getTypeId() || typeId == running.getTypeId())) {
                out.add(cls.cast(item));
            }
        }
        return out;
    }

    @Test
    public void dayTimelineInOrderAndDayBefore() {
        List<Record> records = shown(Record.class);
        assertEquals(3, records.size());
        assertEquals("00:10", records.get(0).getStartTime());
        assertEquals("00:40", records.get(1).getStartTime());
        assertEquals("10:00", records.get(2).getStartTime());

        // iv_pre moves to the day before, which holds only yesterday's 20:00 run.
        screen.findViewById(ViewIds.iv_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        records = shown(Record.class);
        assertEquals(1, records.size());
        assertEquals("20:00", records.get(0).getStartTime());
    }

    @Test
    public void overviewTotalsPerType() {
        // iv_switch turns the list into per-type totals.
        screen.findViewById(ViewIds.iv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecordAccumulate> totals = shown(RecordAccumulate.class);
        assertEquals(2, totals.size());
        // Largest first: reading 90 + 20 minutes, running 30.
        assertEquals(reading.getTypeId().longValue(), totals.get(0).getTypeId());
        assertEquals(110, totals.get(0).getTotalMinites());
        assertEquals(30, totals.get(1).getTotalMinites());
    }

    @Test
    public void timelineStyleSavedOnItsScreenIsDrawn() {
        // the door timeline (tab 1) chosen and saved on 设置时间轴
        SetTimeLineActivity set = Robolectric.buildActivity(SetTimeLineActivity.class,
                new Intent(screen, SetTimeLineActivity.class)).setup().get();
        ((SwitchMultiButton) set.findViewById(ViewIds.smb_accumulate_type)).setSelectedTab(1);
        set.findViewById(ViewIds.btn_save).performClick();

        // A new screen is built so it reads the saved style on its first load.
        screen = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) screen.findViewById(ViewIds.recyclerView)).getAdapter()).getItems();
        // Exactly one EventListHolder item in the list shows that the saved style is drawn.
        assertEquals(1, items.stream().filter(EventListHolder.class::isInstance).count());
    }

    @Test
    public void restoredScreenHoldsTheTabOnce() {
        // recreate destroys and rebuilds the activity, and its fragments come back from saved
        // state; a second add would give two TimeFragments.
        screen = Robolectric.buildActivity(TimeMainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(TimeFragment.class::isInstance).count());
        // The rebuilt tab still shows today's three records.
        assertEquals(3, shown(Record.class).size());
    }
}
