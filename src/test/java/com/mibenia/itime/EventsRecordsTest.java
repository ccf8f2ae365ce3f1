/*
 * Robolectric tests where a record, time type, lock record, timing or setting changes on one
 * screen while another stays open, then the open one is checked without being rebuilt. Records go
 * through TimeRecordActions, which starts AddOrEditRecordActivity; form() builds that activity
 * from the caught intent and returns the decor view of its TimeRecordDialogFragment dialog so its
 * buttons can be clicked. setUp sets up the database, runs new-thread and io work on the calling
 * thread and inserts the 工作 record type. tearDown resets the RxJava hooks and clears EventBus's
 * default instance by reflection. The class runs with the RealSleepClock shadow.
 */
package com.mibenia.itime;

import static com.mibenia.itime.records.TimeTypeJobsTest.timeType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.fragment.dialog.TimeRecordDialogFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.AccumulateActivity;
import com.mibenia.itime.ui.AddOrEditRecordActivity;
import com.mibenia.itime.ui.RecordListActivity;
import com.mibenia.itime.ui.growth.GrowthTodayMainActivity;
import com.mibenia.itime.ui.itoday.AddTimeTypeActivity;
import com.mibenia.itime.ui.itoday.LoveTodayAccumulateActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.itoday.TimeTypeDetailActivity;
import com.mibenia.itime.ui.itoday.TimeTypeRelationSetActivity;
import com.mibenia.itime.ui.lock.LockPhoneHistoryActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.lock.LockPhoneRecordDetailActivity;
import com.mibenia.itime.ui.plan.NewPlanMainActivity;
import com.mibenia.itime.ui.plan.PlanMainActivity;
import com.mibenia.itime.ui.setting.ConvenienceSettingActivity;
import com.mibenia.itime.ui.target.AddTodoTargetActivity;
import com.mibenia.itime.ui.target.TodoTargetMainActivity;
import com.mibenia.itime.ui.time.TimeFragment;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.ui.time.SetTimeLineActivity;
import com.mibenia.itime.ui.time.TimingActivity;
import com.mibenia.itime.ui.timer.QuickTimerActivity;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.SwitchMultiButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.growth.model.DayListHolder;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** A record, time type, lock record or timing changed on one screen: the screens open behind it follow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class EventsRecordsTest {

    /**
     * The 工作 record type inserted in setUp; its type id ties every record the tests add to it.
     */
    private RecordType work;
    /**
     * One calendar read when the test object is built; year, month and day come from it, and the
     * +1 makes the 0-based Calendar.MONTH 1-based, so March gives 2 + 1 = 3.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;
    private final int day = now.get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() {
        // The database setup runs before the record type is inserted.
        FreshDatabase.use();
        // The screens load on new or io threads; here they load on the calling one.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        work = new RecordType();
        work.setTypeName("工作");
        work.setTypeColor(0xff2196f3);
        work.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(work);
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // The screens of one test stay registered on the bus; the next test starts with none.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the given intent at cls, so callers can pass a bare Intent with only
        // extras.
        T activity = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
        idle();
        return activity;
    }

    /** The record form that the app opens from the given screen (AddOrEditRecordActivity). */
    private static View form(FragmentActivity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The next intent the host started must be the record form; any other screen fails the
        // test here.
        assertEquals(AddOrEditRecordActivity.class.getName(), intent.getComponent().getClassName());
        AddOrEditRecordActivity screen = Robolectric.buildActivity(AddOrEditRecordActivity.class, intent).setup().get();
        // The form is the TimeRecordDialogFragment the activity adds under that tag; its dialog's
        // decor view holds the save and delete controls.
        TimeRecordDialogFragment form = (TimeRecordDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment");
        return form.getDialog().getWindow().getDecorView();
    }

    /** Today's record of the work type, saved through the record form opened from host. */
    private void addRecord(FragmentActivity host, String start, String end) {
        Record r = new Record();
        // The record carries id -1, the work type, and the start and end strings; 00:00 to 00:01
        // makes one minute, which later tests count.
        r.setRecordId(-1L);
        r.setTypeId(work.getTypeId());
        r.setStartTime(start);
        r.setEndTime(end);
        r.setComment("");
        // addRecord starts the record form, which form() checks; the save click and idle below
        // store the record and let the open screens react.
        TimeRecordActions.addRecord(host, r, year, month, day);
        form(host).findViewById(ViewIds.btn_save).performClick();
        idle();
    }

    private void deleteRecord(FragmentActivity host, Record record) {
        // The same form is opened for the stored record, and its delete control then asks for
        // confirmation.
        TimeRecordActions.editRecordOrOpenDialog(host, record, year, month, day);
        form(host).findViewById(ViewIds.cl_delete).performClick();
        confirm();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    private int workRecordsIn(RecyclerView list) {
        int n = 0;
        for (Object item : items(list)) {
            // Only records of the work type count, so other item kinds or types in the list don't
            // change the result.
            if (item instanceof Record && work.getTypeId().equals(((Record) item).getTypeId())) n++;
        }
        return n;
    }

    @Test
    public void timeTabShowsARecordSavedThroughTheForm() throws Exception {
        // From the launcher, past the first-run screens, to the main tabs; the time tab is open.
        TabMainActivity tabs = StartTest.mainTabs();
        // The time tab's list is found among the main tabs' fragments; with no TimeFragment
        // attached it would stay null.
        RecyclerView list = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeFragment) list = f.getView().findViewById(ViewIds.recyclerView);
        }
        assertEquals(0, workRecordsIn(list));
        addRecord(tabs, "00:00", "00:01");
        // The same list object is counted again, so 1 means the open tab reloaded.
        assertEquals(1, workRecordsIn(list));
    }

    @Test
    public void recordListDropsADeletedRecord() {
        addRecord(open(TimeMainActivity.class, new Intent()), "00:00", "00:01");
        // The extras pick today's date and the work type for the record list.
        RecordListActivity records = open(RecordListActivity.class, new Intent().putExtra("year", year)
                .putExtra("month", month).putExtra("day", day).putExtra("typeId", work.getTypeId()).putExtra("from", 1));
        RecyclerView list = records.findViewById(ViewIds.recyclerView);
        assertEquals(1, workRecordsIn(list));
        // The record to delete is read back from the database, so the form gets the stored row.
        deleteRecord(records, RecordDbManager.getInstance().getDayRecordWithType(year, month, day, work.getTypeId()).get(0));
        assertEquals(0, workRecordsIn(list));
    }

    @Test
    public void scheduleShowsTheRecordOnItsActualSide() {
        NewPlanMainActivity schedule = open(NewPlanMainActivity.class, new Intent());
        RecyclerView actual = schedule.findViewById(ViewIds.rv_real);
        assertEquals(0, workRecordsIn(actual));
        addRecord(schedule, "00:00", "00:01");
        assertEquals(1, workRecordsIn(actual));
    }

    @Test
    public void planTabFollowsARecordAddedEditedAndDeletedThroughTheForm() {
        PlanMainActivity plan = open(PlanMainActivity.class, new Intent());
        // The click switches the plan to the side named in the note, where records are listed.
        plan.findViewById(ViewIds.timeline2).performClick(); // 现实: the list shows the day's records
        RecyclerView list = plan.findViewById(ViewIds.recyclerView);
        addRecord(plan, "00:00", "00:01");
        assertEquals(1, workRecordsIn(list));

        // The stored record is opened in the form, and its comment is changed there before saving.
        TimeRecordActions.editRecordOrOpenDialog(plan, RecordDbManager.getInstance().getDayRecordWithType(year, month, day, work.getTypeId()).get(0), year, month, day);
        View form = form(plan);
        ((EditText) form.findViewById(ViewIds.et_comment)).setText("晨读");
        form.findViewById(ViewIds.btn_save).performClick();
        idle();
        String comment = null;
        for (Object item : items(list)) {
            // The comment is read from the work record in the open list; null would mean no such
            // row is there.
            if (item instanceof Record && work.getTypeId().equals(((Record) item).getTypeId())) comment = ((Record) item).getComment();
        }
        assertEquals("晨读", comment);

        deleteRecord(plan, RecordDbManager.getInstance().getDayRecordWithType(year, month, day, work.getTypeId()).get(0));
        assertEquals(0, workRecordsIn(list));
    }

    @Test
    public void accumulateCountsTheNewRecord() {
        AccumulateActivity accumulate = open(AccumulateActivity.class, new Intent());
        RecyclerView list = accumulate.findViewById(ViewIds.rv_time_entry);
        addRecord(accumulate, "00:00", "00:01");
        int minutes = 0;
        for (Object item : items(list)) {
            // TimeEntry rows hold minutes per record type; the one-minute record must add exactly
            // 1 for work.
            if (item instanceof TimeEntry && work.getTypeId().equals(((TimeEntry) item).getRecordType().getTypeId())) {
                minutes += ((TimeEntry) item).getTotalMinute();
            }
        }
        assertEquals(1, minutes);
    }

    @Test
    public void targetProgressFollowsARecord() {
        TodoTargetMainActivity targets = open(TodoTargetMainActivity.class, new Intent());
        targets.findViewById(ViewIds.iv_add).performClick();
        AddTodoTargetActivity form = Robolectric.buildActivity(AddTodoTargetActivity.class,
                shadowOf(targets).getNextStartedActivity()).setup().get();
        ((SwitchMultiButton) form.findViewById(ViewIds.smb_target_type)).setSelectedTab(1); // daily, 120 minutes
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        idle();
        RecyclerView list = targets.findViewById(ViewIds.recyclerView);
        // Rows are laid out before findViewByPosition, which finds only laid-out rows.
        ScreenResourcesTest.layOut(list);
        TextView percent = list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.tv_percent);
        assertEquals("0%", percent.getText().toString());

        addRecord(targets, "00:00", "01:00");
        ScreenResourcesTest.layOut(list);
        percent = list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.tv_percent);
        // One hour recorded against a 120-minute daily target: 60 / 120 = 50%.
        assertEquals("50%", percent.getText().toString());
    }

    @Test
    public void todayTotalsFollowARecordAndListANewTimeType() {
        // timeType(7L, ...) comes from TimeTypeJobsTest; work is linked to it through its time
        // type id.
        TimeType study = timeType(7L, "Study");
        work.setTimeTypeId(String.valueOf(study.getId()));
        RecordTypeDbManager.getInstance().update(work);
        // The today mode is set to 0 before the screen opens; the assertions then read the list's
        // first item as the Study TimeType.
        new PreferenceManager(app()).setTodayMode(0);
        LoveTodayActivity today = open(LoveTodayActivity.class, new Intent());
        RecyclerView list = today.findViewById(ViewIds.recyclerView);
        assertEquals(0, ((TimeType) items(list).get(0)).totalMinites);

        addRecord(today, "00:00", "00:01");
        // The same first row now totals 1 minute from the 00:00 to 00:01 record.
        assertEquals(1, ((TimeType) items(list).get(0)).totalMinites);

        shadowOf(today).clickMenuItem(ViewIds.action_add);
        AddTimeTypeActivity add = Robolectric.buildActivity(AddTimeTypeActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(ViewIds.title)).setText("Reading");
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        idle();
        boolean listed = false;
        for (Object item : items(list)) {
            // The new time type may land at any position, so the whole list is searched.
            listed |= item instanceof TimeType && "Reading".equals(((TimeType) item).getName());
        }
        assertTrue(listed);
    }

    @Test
    public void todayTotalsFollowACountedTimingEndedBySleep() {
        TimeType study = timeType(7L, "Study");
        work.setTimeTypeId(String.valueOf(study.getId()));
        RecordTypeDbManager.getInstance().update(work);
        new PreferenceManager(app()).setTodayMode(0);
        // The timing of work runs from 00:00 today, so ending it by sleep should count the minutes
        // since midnight.
        TimingHelper.startNamedTiming("00:00", work.getTypeId()); // counting work since midnight
        LoveTodayActivity today = open(LoveTodayActivity.class, new Intent());
        RecyclerView list = today.findViewById(ViewIds.recyclerView);
        assertEquals(0, ((TimeType) items(list).get(0)).totalMinites);

        TimeMainActivity tab = open(TimeMainActivity.class, new Intent());
        tab.findViewById(ViewIds.iv_more).performClick();
        idle();
        // The more icon opens a popup whose ListView items are MenuItems; the one with
        // action_start_sleep is clicked.
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == ViewIds.action_start_sleep) menu.performItemClick(null, i, 0);
        }
        idle();

        int total = ((TimeType) items(list).get(0)).totalMinites;
        // Expected total is the minutes since midnight, e.g. 14:05 gives 14 * 60 + 5 = 845.
        int minutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        assertTrue(total == minutes || total == minutes - 1); // the minute may turn while the test runs
    }

    @Test
    public void timeTypeDetailFollowsItsTypeAndClosesWhenItIsDeleted() {
        TimeType study = timeType(7L, "Study");
        TimeTypeDetailActivity detail = open(TimeTypeDetailActivity.class, new Intent().putExtra("timeType", study));
        // The edit link opens AddTimeTypeActivity for the type; saving the new title must update
        // the open detail.
        detail.findViewById(ViewIds.tv_edit).performClick();
        AddTimeTypeActivity edit = Robolectric.buildActivity(AddTimeTypeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(ViewIds.title)).setText("Learning");
        shadowOf(edit).clickMenuItem(ViewIds.action_save);
        idle();
        assertEquals("Learning", ((TextView) detail.findViewById(ViewIds.title)).getText().toString());

        detail.findViewById(ViewIds.tv_edit).performClick();
        AddTimeTypeActivity again = Robolectric.buildActivity(AddTimeTypeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // A second edit screen deletes the type; after the confirmation the open detail must
        // finish itself.
        again.findViewById(ViewIds.deleteBtn).performClick();
        confirm();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void timeTypeAccumulationSharesWithItsDateFooter() {
        // Image and storage permissions are granted before sharing is tried.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoveTodayActivity today = open(LoveTodayActivity.class, new Intent());
        shadowOf(today).clickMenuItem(ViewIds.action_accumulate);
        LoveTodayAccumulateActivity accumulate = Robolectric.buildActivity(LoveTodayAccumulateActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        idle();
        View footer = accumulate.findViewById(ViewIds.rl_share_foot_container);
        // The share footer stays hidden until the share menu item is clicked.
        assertFalse(footer.isShown());
        shadowOf(accumulate).clickMenuItem(ViewIds.action_share);
        idle();
        assertTrue(footer.isShown() && footer.getHeight() > 0);
        assertFalse(((TextView) accumulate.findViewById(ViewIds.date)).getText().toString().isEmpty());
        View picture = accumulate.findViewById(ViewIds.ll_root_container);   // the view the picture is taken of
        // The footer and the chart must both sit inside the captured view, and that view must be
        // taller than the footer alone.
        assertTrue(picture.findViewById(ViewIds.rl_share_foot_container) == footer && picture.findViewById(ViewIds.chart1) != null);
        assertTrue(picture.getHeight() > footer.getHeight());
    }

    @Test
    public void timeTypeDetailDrawsThePieOfItsRecords() throws InterruptedException {
        TimeType study = timeType(7L, "Study");
        work.setTimeTypeId(String.valueOf(study.getId()));
        RecordTypeDbManager.getInstance().update(work);
        Record r = new Record();
        r.setTypeId(work.getTypeId());
        r.setYear(year);
        r.setMonth(month);
        r.setDay(day);
        r.setStartTime("00:00");
        r.setEndTime("01:00");
        r.setIntervalMinites(60);
        r.setComment("");
        // The record is inserted directly, with year, month, day and 60 interval minutes set by
        // hand, so no form is involved.
        RecordDbManager.getInstance().insert(r);
        TimeTypeDetailActivity detail = open(TimeTypeDetailActivity.class, new Intent().putExtra("timeType", study));
        View pie = detail.findViewById(ViewIds.rl_pie);
        // Polls up to 2000 times with 10 ms sleeps, about 20 seconds in all, idling each time so
        // main-thread callbacks from the load can run.
        for (int i = 0; i < 2000 && !(pie.isShown() && pie.getHeight() > 0); i++) {   // loaded off the main thread
            Thread.sleep(10);
            idle();
        }
        assertTrue(pie.isShown() && pie.getHeight() > 0);
    }

    @Test
    public void timeTypeDetailListsTheRecordTypesJustRelated() {
        TimeType study = timeType(7L, "Study");
        TimeTypeDetailActivity detail = open(TimeTypeDetailActivity.class, new Intent().putExtra("timeType", study));
        GridView types = detail.findViewById(ViewIds.gv_record_type);
        assertEquals(1, types.getAdapter().getCount()); // only the ✎ entry
        // Clicking position 0, the edit entry, opens the relation screen.
        types.performItemClick(null, 0, 0);
        TimeTypeRelationSetActivity relation = Robolectric.buildActivity(TimeTypeRelationSetActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        GridView choices = relation.findViewById(ViewIds.gv_record_type);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (work.getTypeId().equals(((RecordType) choices.getAdapter().getItem(i)).getTypeId())) {
                // Only the work type is selected among the choices.
                choices.performItemClick(null, i, i);
            }
        }
        shadowOf(relation).clickMenuItem(ViewIds.action_save);
        idle();
        // Two entries after saving: the newly related work type plus the edit entry.
        assertEquals(2, types.getAdapter().getCount());
    }

    @Test
    public void lockHistoryDropsARecordDeletedInItsDetail() {
        // Two five-minute lock records for today, 00:00 to 00:05 and 00:10 to 00:15.
        for (String[] span : new String[][]{{"00:00", "00:05"}, {"00:10", "00:15"}}) {
            LockPhoneRecord lock = new LockPhoneRecord();
            lock.year = year;
            lock.month = month;
            lock.day = day;
            lock.startTime = span[0];
            lock.endTime = span[1];
            lock.intervalMinites = 5;
            LockPhoneRecordDbManager.getInstance().insert(lock);
        }
        LockPhoneHistoryActivity history = open(LockPhoneHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(ViewIds.recyclerView);
        assertEquals(2, items(list).size());

        ScreenResourcesTest.layOut(list);
        // Position 0 is clicked after layout; its detail's delete item and the confirmation must
        // leave one record in the open history.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LockPhoneRecordDetailActivity detail = Robolectric.buildActivity(LockPhoneRecordDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        shadowOf(detail).clickMenuItem(ViewIds.action_delete);
        confirm();
        assertEquals(1, items(list).size());
    }

    @Test
    public void quickTimerTileCountsAFinishedTiming() {
        // ShadowMediaPlayer gets empty media info for any source, so any data source the timing
        // screens set on a MediaPlayer has media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PreferenceManager prefs = new PreferenceManager(app());
        // Timing type 0 and the all-quick-timer switch are stored before the time tab opens.
        prefs.setTimingType(0);
        prefs.setAllQuickTimer(true);
        TimeMainActivity tab = open(TimeMainActivity.class, new Intent());
        TimeRecordActions.startQuickTimer(tab);
        QuickTimerActivity quick = Robolectric.buildActivity(QuickTimerActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView grid = quick.findViewById(ViewIds.rv_habit_sub_project);
        ScreenResourcesTest.layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            // Grid tiles carry their RecordType as the view tag; the work tile's click must start
            // TimingActivity.
            if (tag instanceof RecordType && work.getTypeId().equals(((RecordType) tag).getTypeId())) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent started = shadowOf(quick).getNextStartedActivity();
        assertEquals(TimingActivity.class.getName(), started.getComponent().getClassName());
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class, started).setup().get();
        // Five minutes run, then the timing is finished.
        prefs.setTimingTime(prefs.getTimingTime() - 5 * 60_000L);
        timing.findViewById(ViewIds.btn_finish).performClick();
        idle();
        int minutes = 0;
        for (Object item : items(grid)) {
            if (work.getTypeId().equals(((RecordType) item).getTypeId())) minutes = ((RecordType) item).totalMinites;
        }
        // Only a nonzero total on the work tile of the still-open grid is checked.
        assertFalse(minutes == 0);
    }

    @Test
    public void growthBottomEntryShowsAStartTimeSetOnTheTimeTab() {
        GrowthTodayMainActivity growth = open(GrowthTodayMainActivity.class, new Intent());
        TextView growthStart = growth.findViewById(ViewIds.tv_start_time);
        // The growth screen shows 开始 while no start time is stored.
        assertEquals("开始", growthStart.getText().toString());
        TimeMainActivity tab = open(TimeMainActivity.class, new Intent());
        // Clicking the end time on the time tab stores a fast start time, which the open growth
        // screen must then show.
        tab.findViewById(ViewIds.tv_end_time).performClick();
        idle();
        String start = new PreferenceManager(app()).getFastStartTime();
        assertFalse(start.isEmpty());
        assertEquals(start, growthStart.getText().toString());
    }

    @Test
    public void timeTabShowsTheStartEndRowTurnedOnInConvenienceSettings() {
        // The row is switched off before the tab opens, so it starts hidden.
        new PreferenceManager(app()).setStartEndEnabled(false);
        TimeMainActivity tab = open(TimeMainActivity.class, new Intent());
        View row = tab.findViewById(ViewIds.ll_start_end);
        assertEquals(View.GONE, row.getVisibility());
        ConvenienceSettingActivity settings = open(ConvenienceSettingActivity.class, new Intent());
        ((CompoundButton) settings.findViewById(ViewIds.switch_start_end)).setChecked(true);
        idle();
        // Turning the switch on in convenience settings must show the row on the already-open tab.
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void timeTabTakesTheSegmentStyleSavedInTimelineSettings() {
        TimeMainActivity tab = open(TimeMainActivity.class, new Intent());
        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        // Opens timeline settings for today; tab 2 of the accumulate-type switch is chosen and
        // saved.
        SetTimeLineActivity.start(tab, year, month, day); // the time tab's menu: 设置时间轴
        SetTimeLineActivity settings = Robolectric.buildActivity(SetTimeLineActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        ((SwitchMultiButton) settings.findViewById(R.id.smb_accumulate_type)).setSelectedTab(2);
        settings.findViewById(R.id.btn_save).performClick();
        idle();
        boolean doubleCircle = false;
        // Any DayListHolder item in the open time tab's list is taken as the sign that the saved
        // style applied.
        for (Object item : items(list)) doubleCircle |= item instanceof DayListHolder;
        assertTrue(doubleCircle);
    }

    /** The TODAY rows: time types and, under each, its record types. */
    private static List<String> rows(LoveTodayActivity today) {
        // Idles first so pending updates are in the list; an item that is neither a TimeType nor a
        // RecordType would make the cast throw.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = today.findViewById(ViewIds.recyclerView);
        List<String> names = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            names.add(item instanceof TimeType ? ((TimeType) item).getName() : ((RecordType) item).getTypeName());
        }
        return names;
    }

    /** An open TODAY follows a record type moved to another time type and drops a deleted time type. */
    @Test
    public void anOpenTodayFollowsAMovedRecordTypeAndDropsADeletedTimeType() {
        TimeType study = timeType(7L, "Study");
        TimeType rest = timeType(8L, "Rest");
        // Work is tied to Study (id 7), so it is listed under Study, before Rest.
        work.setTimeTypeId("7");
        RecordTypeDbManager.getInstance().update(work);
        new PreferenceManager(RuntimeEnvironment.getApplication()).setTodayMode(0);
        // Built without an intent, so the activity runs with the default one Robolectric gives it.
        LoveTodayActivity today = Robolectric.buildActivity(LoveTodayActivity.class).setup().get();
        // Each time type is followed by its record types.
        assertEquals(Arrays.asList("Study", "工作", "Rest"), rows(today));

        // 工作 moved from Study to Rest on Rest's relation screen
        TimeTypeRelationSetActivity.start(today, rest);
        TimeTypeRelationSetActivity relations = Robolectric.buildActivity(TimeTypeRelationSetActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        GridView grid = relations.findViewById(ViewIds.gv_record_type);
        // Clicking grid position 0 selects 工作 on Rest's relation screen.
        grid.performItemClick(null, 0, 0);
        shadowOf(relations).clickMenuItem(ViewIds.action_save);
        // Saving must move 工作 under Rest on the TODAY screen that stayed open.
        assertEquals(Arrays.asList("Study", "Rest", "工作"), rows(today));

        // Study deleted on its edit screen
        AddTimeTypeActivity.start(today, study, true);
        AddTimeTypeActivity edit = Robolectric.buildActivity(AddTimeTypeActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        // Deleting Study and confirming must drop its row while 工作 stays under Rest.
        edit.findViewById(ViewIds.deleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("Rest", "工作"), rows(today));
    }
}
