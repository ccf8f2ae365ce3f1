/*
 * Checks the home-screen widgets, their configure screens, the widget guide and the shortcut
 * screen under Robolectric with a plain Application. Each test works on a fresh database filled
 * through the app's managers. A widget is bound to an id on the shadow AppWidgetManager, its
 * provider is handed an update broadcast, and the view the manager holds for that id is inspected.
 * List widgets are checked through their RemoteViewsService factories: a row is inflated as the
 * host would inflate it, and the fill-in intent stored on it shows what a tap sends. Configure
 * screens are checked by clicking a row and reading the saved widget record.
 */
package com.mibenia.itime.widget;

import android.app.Application;
import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.manager.SunAppWidgetDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.fragment.appwidget.QuickTimerAppWidgetGuideFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.AddShotCutActivity;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.ShortcutLaunchActivity;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.widget.bratanix.BrataNixAppWidgetConfigure;
import com.mibenia.itime.widget.bratanix.BrataNixAppWidgetProvider;
import com.mibenia.itime.widget.func.HomeWidgetActionActivity;
import com.mibenia.itime.widget.func.HomeWidgetConfigure;
import com.mibenia.itime.widget.func.HomeWidgetProvider;
import com.mibenia.itime.widget.oneday.OneDayAppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.manager.MemoTodoRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.widget.habit.HabitAppWidgetProvider;
import com.mibenia.itime.widget.habit.HabitRemoteViewsService;
import com.mibenia.itime.widget.quickdot.QuickDotRemoteViewsService;
import com.mibenia.itime.widget.quickrecord.QuickRecordRemoteViewsService;
import com.mibenia.itime.widget.quicktimer.QuickTimerAppWidgetProvider;
import com.mibenia.itime.widget.quicktimer.QuickTimerRemoteViewsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import app.res.ViewIds;
import app.widget.alarm.WidgetAlarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    /**
     * The application context, set before each test and used for widget, broadcast and factory
     * calls.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // With a plain Application in the test config, the app context and the database helper are
        // attached by hand before any manager is used.
        AppContext.attach(RuntimeEnvironment.getApplication());
        FreshDatabase.use();
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Binds a widget of the provider and broadcasts the update the system would send. */
    private View addWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Id 7 is the only id addWidget binds, and update then reads the view for that same id.
        shadowOf(mgr).bindAppWidgetId(7, new ComponentName(context, provider));
        return update(provider, 7);
    }

    /** Hands the provider the update broadcast the system sends and returns the widget's view. */
    private View update(Class<? extends AppWidgetProvider> provider, int widgetId) throws Exception {
        // A new provider instance receives the update intent directly, as from the system; idling
        // lets posted updates reach the manager before its view for widgetId is read.
        provider.getDeclaredConstructor().newInstance().onReceive(context, WidgetAlarms.buildUpdateIntent(context, null, provider));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    private static RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        // The factory comes from the started service with an empty intent; onCreate runs before
        // any getCount or getViewAt, as a host would call it.
        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(service).onGetViewFactory(new Intent());
        f.onCreate();
        return f;
    }

    /** A row as the host's collection adapter shows it (flagged as a collection child). */
    private View row(RemoteViewsService.RemoteViewsFactory f, int position) throws Exception {
        RemoteViews rv = f.getViewAt(position);
        // addFlags is reached by reflection because it is not public API; the flagged row is then
        // inflated into a FrameLayout parent.
        RemoteViews.class.getMethod("addFlags", int.class).invoke(rv, 2);
        return rv.apply(context, new FrameLayout(context));
    }

    /** The fill-in intent a tap on the row merges into the widget's template. */
    private static Intent fillIn(View row) throws Exception {
        // The fill-in intent sits in a view tag under a framework-internal id and in a private
        // field of the tag's object, both reached by reflection; it is read from ll_item, so a row
        // without that view fails here with a NullPointerException.
        int tag = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        Object response = row.findViewById(ViewIds.ll_item).getTag(tag);
        Field intent = response.getClass().getDeclaredField("mFillIntent");
        intent.setAccessible(true);
        return (Intent) intent.get(response);
    }

    /** Picks the row at position in a configure screen's list. */
    private static void clickRow(Activity configure, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = configure.findViewById(ViewIds.rv_note);
        // Fixed 1000 by 4000 bounds lay out enough rows for the asked position to have a view
        // holder; without them, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecordType type(long id, String name) {
        // Callers give only id and name; colour, order and status "0" are fixed for every type
        // these tests insert.
        RecordType type = new RecordType();
        type.setTypeId(id);
        type.setTypeName(name);
        type.setTypeColor(Color.RED);
        type.setOrderId(1);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insert(type);
        return type;
    }

    private static void record(long id, long typeId, Calendar day, int minutes) {
        Record record = new Record();
        record.setRecordId(id);
        record.setTypeId(typeId);
        record.setSubTypeId("-1");
        record.setYear(day.get(Calendar.YEAR));
        // Calendar months count from 0, so 1 is added and January is stored as 1.
        record.setMonth(day.get(Calendar.MONTH) + 1);
        record.setDay(day.get(Calendar.DAY_OF_MONTH));
        // The times are fixed at one hour, yet the quick-timer row shows 30 minutes for a record
        // set to 30, so the shown count comes from the interval, not from these times.
        record.setStartTime("08:00");
        record.setEndTime("09:00");
        record.setIntervalMinites(minutes);
        RecordDbManager.getInstance().insert(record);
    }

    private static MemoTodo habit(long groupId, String content, Date start) throws InterruptedException {
        // The id is the wall clock's milliseconds; the manager's SystemClock.sleep(1) passes no real
        // time under Robolectric, so two habits made back to back could share an id.
        Thread.sleep(2);
        MemoTodo todo = new MemoTodo();
        // Start, create and update dates are all the given moment, so the habit counts as begun
        // then.
        todo.groupId = groupId;
        todo.content = content;
        todo.startDate = DateUtils.formatDateTime(start);
        todo.createDate = todo.startDate;
        todo.updateDate = todo.startDate;
        MemoTodoDbManager.getInstance().insertTodo(todo);
        return todo;
    }

    @Test
    public void quickTimerWidgetShowsTodaysMinutesPerTypeAndATapStartsItsTimer() throws Exception {
        type(1, "工作");
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Two records of the same type, 30 minutes today and 45 yesterday; the row shows only
        // today's 30, so yesterday's record stays out of the sum.
        record(1, 1, today, 30);
        record(2, 1, yesterday, 45);

        View widget = addWidget(QuickTimerAppWidgetProvider.class);
        assertNotNull(widget.findViewById(ViewIds.gv_record_type));

        RemoteViewsService.RemoteViewsFactory f = factory(QuickTimerRemoteViewsService.class);
        assertEquals(1, f.getCount());
        View row = row(f, 0);
        assertEquals("工作(30分钟)", ((TextView) row.findViewById(ViewIds.tv_name)).getText().toString());
        Intent tap = fillIn(row);
        // A tap on a type row carries actionType 5 and the RecordType itself as a serializable
        // extra.
        assertEquals(5, tap.getIntExtra("actionType", -1));
        assertEquals(1L, (long) ((RecordType) tap.getSerializableExtra("recordType")).getTypeId());
    }

    @Test
    public void quickDotAndQuickRecordButtonsSwitchOrRecordTheirType() throws Exception {
        type(1, "阅读");
        // The quick-dot row's tap carries actionType 12 and the quick-record row's 7, each read
        // from row 0 of its factory.
        assertEquals(12, fillIn(row(factory(QuickDotRemoteViewsService.class), 0)).getIntExtra("actionType", -1));
        assertEquals(7, fillIn(row(factory(QuickRecordRemoteViewsService.class), 0)).getIntExtra("actionType", -1));
    }

    @Test
    public void habitWidgetListsTodaysHabitsAndATapChecksOneInAndOut() throws Exception {
        MemoTodoGroup group = new MemoTodoGroup();
        group.content = "任意时间";
        group.createDate = DateUtils.formatDateTime(new Date());
        group.color = "#4CAF50";
        group.id = MemoTodoGroupDbManager.getInstance().insertTodoGroup(group);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        MemoTodo run = habit(group.id, "跑步", day.getTime());
        // Adding three days to yesterday gives the day after tomorrow, so the second habit has not
        // begun and only 跑步 is listed today.
        day.add(Calendar.DAY_OF_MONTH, 3);
        habit(group.id, "后天的事", day.getTime());

        View widget = addWidget(HabitAppWidgetProvider.class);
        assertEquals(DateUtils.chineseDateFormat.format(new Date()),
                ((TextView) widget.findViewById(ViewIds.tv_date)).getText().toString());
        RemoteViewsService.RemoteViewsFactory f = factory(HabitRemoteViewsService.class);
        assertEquals(1, f.getCount());
        assertEquals("跑步", ((TextView) row(f, 0).findViewById(ViewIds.tv_content)).getText().toString());

        // The broadcast a row tap sends, carrying the habit's id: the first send stores one
        // check-in and sets completeDay to 1, and the second removes it and sets completeDay back
        // to 0.
        Intent tap = new Intent(context, HabitAppWidgetProvider.class)
                .setAction("com.mibenia.itime.widget.habit.action.itemclick")
                .putExtra("com.mibenia.itime.widget.habit.EXTRA_ITEM", run.id);
        context.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(run.id).size());
        assertEquals(1, MemoTodoDbManager.getInstance().getMemoTodo(run.id).completeDay);

        context.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MemoTodoRecordDbManager.getInstance().getMemoTodoRecords(run.id).size());
        assertEquals(0, MemoTodoDbManager.getInstance().getMemoTodo(run.id).completeDay);
    }

    @Test
    public void countDownConfigureSavesTheChosenDayAndTheWidgetCountsTheDaysLeft() throws Exception {
        BrataNix exam = new BrataNix();
        exam.title = "考试";
        Calendar in10 = Calendar.getInstance();
        // The target lies ten days ahead, so the widget later shows 10.
        in10.add(Calendar.DAY_OF_MONTH, 10);
        exam.targetDate = DateUtils.formatDate(in10.getTime());
        exam.bgColor = "#FF5722";
        BrataNixDbManager.getInstance().insertBrataNix(exam);
        // The id is bound to the provider before the configure screen opens with it in its extras.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(7, new ComponentName(context, BrataNixAppWidgetProvider.class));

        Activity configure = Robolectric.buildActivity(BrataNixAppWidgetConfigure.class,
                new Intent(context, BrataNixAppWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        // Picking row 0, the only count-down, saves its id as the widget's source and sets the
        // result to RESULT_OK.
        clickRow(configure, 0, ViewIds.cl_container);

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals((long) exam.id, (long) SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(7).sourceId);
        // The provider is updated again so the view shows the saved count-down.
        View widget = update(BrataNixAppWidgetProvider.class, 7);
        assertEquals("10", ((TextView) widget.findViewById(ViewIds.tv_day)).getText().toString());
        assertEquals("考试还有", ((TextView) widget.findViewById(ViewIds.tv_title)).getText().toString());
    }

    @Test
    public void dayRingWidgetDrawsTheDayAndItsTapEndsTheRunningRecord() throws Exception {
        View widget = addWidget(OneDayAppWidgetProvider.class);
        assertNotNull(((ImageView) widget.findViewById(ViewIds.iv_clock)).getDrawable());
        // Clicking the rendered view fires the widget's click intent, which Robolectric records as
        // an activity started from the application.
        widget.findViewById(ViewIds.iv_clock).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetActionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, started.getIntExtra("actionType", -1));
    }

    @Test
    public void aPinnedTodayShortcutOpensTheTodayScreen() {
        AddShotCutActivity screen = Robolectric.buildActivity(AddShotCutActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View today = screen.findViewById(ViewIds.ll_add_today);
        // performClick would work on a hidden view too, so the row is first checked to be shown
        // with a non-zero height.
        assertTrue(today.isShown() && today.getHeight() > 0);
        today.performClick();
        // Clicking the today row pins a shortcut with id today; its intent, handed to
        // ShortcutLaunchActivity, makes that screen start LoveTodayActivity.
        ShortcutInfo pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("today", pinned.getId());

        Activity launcher = Robolectric.buildActivity(ShortcutLaunchActivity.class, pinned.getIntent()).setup().get();
        assertEquals(LoveTodayActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void functionWidgetConfigureSavesTheChosenFunctionAndATapOpensIt() {
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(8, new ComponentName(context, HomeWidgetProvider.class));
        Activity configure = Robolectric.buildActivity(HomeWidgetConfigure.class,
                new Intent(context, HomeWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).setup().get();
        // Row 1 of the function list is saved as source 3 and titled 倒数日, and a tap on the widget
        // opens the function screen with boxFunType 1.
        clickRow(configure, 1, ViewIds.ll_main_container);

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(3L, (long) SunAppWidgetDbManager.getInstance().findWidgetByWidgetId(8).sourceId);
        // No update broadcast is sent here, so the view checked is the one the configure screen
        // pushed to the manager itself.
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(8);
        assertEquals("倒数日", ((TextView) widget.findViewById(ViewIds.title)).getText().toString());
        widget.findViewById(ViewIds.fl_container).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeWidgetActionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("boxFunType", -1));
    }

    @Test
    public void guideTransparencyIsStoredAndTheQuickTimerWidgetsRedrawWithIt() throws Exception {
        View widget = addWidget(QuickTimerAppWidgetProvider.class);
        ActivityController<AppWidgetGuideActivity> guide = Robolectric.buildActivity(AppWidgetGuideActivity.class).setup();
        ((ViewPager) guide.get().findViewById(ViewIds.view_pager)).setCurrentItem(2, false);
        // Page 2 holds the quick-timer guide; it is shown without animation and idled so its
        // fragment exists with a view before the loop looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : guide.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof QuickTimerAppWidgetGuideFragment) {
                ((SeekBar) page.getView().findViewById(ViewIds.slider_alpha)).setProgress(55);
            }
        }
        // The assertions follow this pause: by then the seek bar's 55 is stored as an alpha of
        // 200, and the quick-timer widget view, fetched before the change, draws its background
        // with alpha 200.
        guide.pause();

        assertEquals(200, new PreferenceManager(context).getQuickTimerWidgetAlpha());
        assertEquals(200, ((ImageView) widget.findViewById(ViewIds.iv_bg)).getImageAlpha());
    }
}
