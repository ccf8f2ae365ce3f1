/*
 * Inserts records under a record type that preferences name as the sleep type, then reads the
 * averages the sleep analysis screen shows. Each record is dated a number of days before today and
 * holds its start and end as text, with "24:00" ending a stretch at midnight. A night split at
 * midnight must be joined across two records before averaging. The class applies the
 * RealSleepClock shadow and runs RxJava io work on the calling thread.
 */
package com.mibenia.itime.ui.morning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mibenia.itime.RealSleepClock;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The week's sleep from the records of the sleep type: bed and wake times averaged, a night split at midnight joined. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class) // record ids are the insert time in milliseconds
public class SleepAnalysisTest {

    private long sleepType;

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RecordType type = new RecordType();
        type.setTypeName("睡觉");
        type.setTypeColor(0xff3f51b5);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        // The id is read after the insert and both stored as the sleep type in preferences and put
        // on every record.
        sleepType = type.getTypeId();
        new PreferenceManager(RuntimeEnvironment.getApplication()).setSleepRecordTypeId(sleepType);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void record(int daysAgo, String start, String end) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Record r = new Record();
        r.setYear(c.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added to store January as 1.
        r.setMonth(c.get(Calendar.MONTH) + 1);
        r.setDay(c.get(Calendar.DAY_OF_MONTH));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setTypeId(sleepType);
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
    }

    @Test
    public void weekOfSleepAveraged() {
        record(2, "00:00", "06:30");
        // Joined with the next record, this is a night from 23:30 to 07:00, which is 7:30 long.
        record(1, "23:30", "24:00"); // went to bed before midnight
        record(0, "00:00", "07:00");

        SleepAnalysisActivity screen = Robolectric.buildActivity(SleepAnalysisActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Bedtimes 00:00 and 23:30 average to 23:45 across midnight, and wake times 06:30 and
        // 07:00 average to 06:45. Durations of 6:30 and 7:30 give the 07:00 average checked on the
        // next line.
        assertEquals("(平均 23:45 ~ 06:45)", ((TextView) screen.findViewById(ViewIds.tv_sleep_morning_avg)).getText().toString());
        assertEquals("(平均 07:00)", ((TextView) screen.findViewById(ViewIds.tv_avg_sleep_duration)).getText().toString());
    }
}
