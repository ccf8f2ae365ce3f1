/*
 * Drives real screens under Robolectric and checks that the views, adapters, menus and dialogs
 * their layouts and resources provide are found, cast, sized and filled as the screens' code
 * expects. Each test seeds rows through the database managers with the type and record helpers. It
 * then builds an activity, or hosts the user-centre fragment, and drains the main looper with
 * idle. Views are laid out at 1080×1920 with layOut and inspected by id or, with find, by class.
 * Setup and teardown wrap every test so that Rx work scheduled on io or new threads has finished
 * by the time idle returns. The RealSleepClock shadow lets SystemClock.sleep pass real time.
 */
package com.mibenia.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.focus.FocusHistoryActivity;
import com.mibenia.itime.ui.focus.FocusRecordTest;
import com.mibenia.itime.ui.frequentyle.AddFrequentlyThingsActivity;
import com.mibenia.itime.ui.frequentyle.AllFrequentlyThingsActivity;
import com.mibenia.itime.ui.mrtime.MrTimeActivity;
import com.mibenia.itime.ui.plan.AddPlanActivity;
import com.mibenia.itime.ui.plan.PlanMainActivity;
import com.mibenia.itime.ui.setting.LockSettingActivity;
import com.mibenia.itime.ui.summary.YearSummaryCommentListActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.ui.time.SetTimeLineActivity;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.ui.user.RegistorByEmailActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.CircularTimeView;
import com.mibenia.itime.view.DoubleCircleTimeLine;
import com.mibenia.itime.view.SwitchMultiButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import session.UserSession;

/** Screens whose layouts, arrays and menus must hold what their code finds, casts and fills. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class ScreenResourcesTest {

    /**
     * Runs before each test. The assertions that count or index rows, such as one filtered comment
     * row or the first child of a list, rely on each test seeing only the rows it inserts itself
     * and, for registration, no user already signed in.
     */
    @Before
    public void setUp() {
        FreshDatabase.use();
        UserSession.clear();
        // Lists load off the main thread; here on the calling one.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Trampoline runs each task on the thread that schedules it, so a chain that subscribes on
        // io or a new thread completes within setup or idle instead of on a background thread the
        // test never waits for.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // RxJavaPlugins holds its handlers in static state, so resetting them keeps the trampoline
        // override from reaching test classes that run later in the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Runs every task queued on the paused main looper, such as posted fragment work, click
     * handlers and results delivered from trampolined chains. The tests call it after each step
     * whose effects they inspect next.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out as a 1080×1920 screen would (the events tests use it too). */
    static void layOut(View view) {
        // EXACTLY specs force the size to 1080 by 1920 pixels whatever the layout params ask for.
        // A RecyclerView therefore lays out only the rows that fit that height, and checks such as
        // a row height under 1920 / 4 (480 px) are measured against it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first pre-order search: it returns the root itself if it matches, otherwise the first
     * match among the children in child order, or null when nothing under the root matches.
     * Callers dereference the result directly, so a missing view surfaces as a
     * NullPointerException.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Callers pass the returned object's getTypeId to record and to plan items, so the insert must
     * set the id on this same object.
     */
    private static RecordType type(String name) {
        RecordType t = new RecordType();
        t.setTypeName(name);
        t.setTypeColor(0xff3f51b5);
        t.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(t);
        return t;
    }

    /**
     * Dates the record today by the default Calendar. Calendar.MONTH is zero-based, so a March
     * date reads 2 and is stored as 3. Start, end and minutes are stored as given without being
     * checked against each other, so callers keep them consistent, e.g. 08:00 to 09:00 with 60.
     */
    private static void record(RecordType type, String start, String end, int minutes, String comment) {
        Calendar today = Calendar.getInstance();
        Record r = new Record();
        r.setYear(today.get(Calendar.YEAR));
        r.setMonth(today.get(Calendar.MONTH) + 1);
        r.setDay(today.get(Calendar.DAY_OF_MONTH));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setIntervalMinites(minutes);
        r.setTypeId(type.getTypeId());
        r.setComment(comment);
        RecordDbManager.getInstance().insertRecord(r);
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is non-null right after. idle then
     * runs what the fragment posted, and layOut gives its rows real heights for the height checks.
     */
    private static UserCenterFragment userCentre() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment centre = UserCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        idle();
        layOut(centre.getView());
        return centre;
    }

    @Test
    public void themePickerShowsTheSwatchesAndStoresTheTappedTheme() {
        UserCenterFragment centre = userCentre();
        // Clicking the theme row must show a dialog whose decor view holds a GridView.
        // ShadowDialog.getLatestDialog picks it up.
        centre.getView().findViewById(ViewIds.ll_action_theme).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = find(dialog.getWindow().getDecorView(), GridView.class);
        ListAdapter swatches = grid.getAdapter();
        // The grid holds one swatch per ThemeUtils.Theme constant.
        assertEquals(ThemeUtils.Theme.values().length, swatches.getCount());

        // Position 5 is checked end to end. Its circle must be painted in the colour
        // mapValueToTheme(5) returns, and clicking it must close the dialog and store 5 as the app
        // theme in preferences.
        View swatch = swatches.getView(5, null, grid);
        GradientDrawable circle = (GradientDrawable) ((ImageView) swatch.findViewById(ViewIds.img_1)).getDrawable();
        assertEquals(ThemeUtils.Theme.mapValueToTheme(5).color, circle.getColor().getDefaultColor());
        grid.performItemClick(swatch, 5, 0);
        assertFalse(dialog.isShowing());
        assertEquals(5, new PreferenceManager(RuntimeEnvironment.getApplication()).getAppTheme());
    }

    @Test
    public void passwordAndXiaoTRowsAreShownAndOpenTheirScreens() {
        UserCenterFragment centre = userCentre();
        View encode = centre.getView().findViewById(ViewIds.ll_action_encode);
        View xiaoT = centre.getView().findViewById(ViewIds.ll_action_bratanix);
        // A positive height after layOut means the row is laid out visible rather than gone. Child
        // 1 of each row group is taken as its label.
        assertTrue(encode.getHeight() > 0);
        assertTrue(xiaoT.getHeight() > 0);
        assertEquals("密码保护", ((TextView) ((ViewGroup) encode).getChildAt(1)).getText().toString());
        assertEquals("小T", ((TextView) ((ViewGroup) xiaoT).getChildAt(1)).getText().toString());

        Activity host = centre.getActivity();
        encode.performClick();
        // getNextStartedActivity pops the queue of started intents, so each click is checked
        // against the intent it just produced, not an earlier one.
        assertEquals(LockSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        xiaoT.performClick();
        assertEquals(MrTimeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayChartsOfTheTimeTabHaveTheirSize() {
        // A 60-minute record today gives the day chart something to draw.
        record(type("读书"), "08:00", "09:00", 60, "");
        TimeMainActivity screen = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        layOut(list);
        // the tutorial card is a short row at the top, the day's chart on screen under it
        View card = list.getLayoutManager().findViewByPosition(0);
        assertEquals("时间管理秘籍&爱时间使用教程", text(card, ViewIds.tv_title));
        // The card must stay under a quarter of the screen (480 px), so that the next row is still
        // laid out within the 1920 px height, as the following assertion checks.
        assertTrue(card.getHeight() > 0 && card.getHeight() < 1920 / 4);
        assertTrue(list.getLayoutManager().findViewByPosition(1) != null);
        list.scrollToPosition(1); // the chart follows the tutorial card
        layOut(list);
        CircularTimeView circle = find(list, CircularTimeView.class);
        assertTrue(circle.getWidth() > 0 && circle.getHeight() > 0);

        // the double circle, chosen and saved on 设置时间轴
        SetTimeLineActivity set = Robolectric.buildActivity(SetTimeLineActivity.class,
                new Intent(screen, SetTimeLineActivity.class)).setup().get();
        ((SwitchMultiButton) set.findViewById(ViewIds.smb_accumulate_type)).setSelectedTab(2);
        // Saving with tab 2 selected stores the double-circle choice. The test then builds a new
        // TimeMainActivity, whose list must show a DoubleCircleTimeLine instead of the
        // CircularTimeView.
        set.findViewById(ViewIds.btn_save).performClick();
        screen = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        idle();
        list = screen.findViewById(ViewIds.recyclerView);
        layOut(list);
        list.scrollToPosition(1);
        layOut(list);
        DoubleCircleTimeLine doubleCircle = find(list, DoubleCircleTimeLine.class);
        assertTrue(doubleCircle.getWidth() > 0 && doubleCircle.getHeight() > 0);
    }

    @Test
    public void timeTabMenuHoldsOnlyWhatTheTabHandles() {
        TimeMainActivity screen = Robolectric.buildActivity(TimeMainActivity.class).setup().get();
        idle();
        screen.findViewById(ViewIds.iv_more).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            shown.add(((MenuItem) items.getAdapter().getItem(i)).getItemId());
        }
        // Ids of entries the time tab does not handle; none of them may appear among the popup's
        // menu items.
        for (int dead : new int[]{ViewIds.action_report, ViewIds.action_overview_share, ViewIds.action_overview_share2,
                ViewIds.action_accumulate, ViewIds.action_accumulate_share, ViewIds.action_accumulate_share2,
                ViewIds.action_morming}) {
            assertFalse(shown.contains(dead));
        }
        // The flip clock item's position is looked up by id, so the check does not depend on menu
        // order. indexOf gives -1 if the entry is absent.
        items.performItemClick(null, shown.indexOf(ViewIds.action_flip_clock), 0);
        assertEquals(FlipClockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void focusHistoryShowsTheNoteOfARecordInARowOfItsOwn() {
        RecordType study = type("学习");
        FocusRecord focus = FocusRecordTest.halfAnHourToday(study.getTypeId());
        focus.setFeeling("很专注");
        FocusRecordDbManager.getInstance().insert(focus);

        FocusHistoryActivity history = Robolectric.buildActivity(FocusHistoryActivity.class).setup().get();
        idle();
        RecyclerView list = history.findViewById(ViewIds.recyclerView);
        layOut(list);
        // The note must sit in its own visible tv_comment view. The whole row must still stay
        // under a quarter of the screen height.
        View row = list.getChildAt(0);
        assertEquals("很专注", text(row, ViewIds.tv_comment));
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.tv_comment).getVisibility());
        assertTrue(row.getHeight() < 1920 / 4);
    }

    @Test
    public void registerByEmailFromTheSignInScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register screen is built from the intent the sign-in button fired, so whatever
        // extras that intent carries reach the screen.
        login.findViewById(ViewIds.btn_registor).performClick();
        RegistorByEmailActivity register = Robolectric.buildActivity(RegistorByEmailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((CheckBox) register.findViewById(ViewIds.cb_privacy)).setChecked(true);
        ((EditText) register.findViewById(ViewIds.et_name)).setText("eve@mail.example");
        ((EditText) register.findViewById(ViewIds.et_password)).setText("secret");
        // The privacy box is ticked first. The click must then sign the user in, which the test
        // sees through the latest toast and the session's account.
        register.findViewById(ViewIds.btn_registor).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getUser().isUserLogin());
        assertEquals("eve@mail.example", UserSession.getUser().getAccount());
    }

    @Test
    public void planStatusGridFillsEachTypeWithItsActualTime() {
        RecordType reading = type("阅读");
        PlanMainActivity screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        AddPlanActivity.start(screen, null, false);
        AddPlanActivity planForm = Robolectric.buildActivity(AddPlanActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) planForm.findViewById(R.id.title)).setText("作息");
        // Saving through the menu creates the plan. The test takes the first of all plans as its
        // id, which is the one just saved only because no other plan exists in this test's
        // database.
        shadowOf(planForm).clickMenuItem(ViewIds.action_save);
        TimePlanItem item = new TimePlanItem();
        item.setTimePlanId(TimePlanDbManager.getInstance().getAllTimePlans().get(0).id);
        item.setStartTime("08:00");
        item.setEndTime("10:00");
        item.setTimeId(reading.getTypeId());
        TimePlanItemDbManager.getInstance().insert(item);
        // The plan item spans 08:00 to 10:00, 120 minutes, and the record fills 60 of them.
        record(reading, "08:00", "09:00", 60, "");

        // A new screen is built so it loads the plan item and the record inserted after the first
        // one was created. The status grid is read after the iv_change click.
        screen = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        idle();
        screen.findViewById(ViewIds.iv_change).performClick();
        idle();
        RecyclerView grid = screen.findViewById(ViewIds.rv_plan_status);
        layOut(grid);
        View row = grid.getChildAt(0);
        assertEquals("实际: " + TimeFormatter.formatMinutesChinese(60), text(row, ViewIds.tv_value_2));
        View column = row.findViewById(ViewIds.root_layout);
        View bar = row.findViewById(ViewIds.view_progress);
        // 60 of the 120 planned minutes: the bar fills the lower half of the column.
        assertEquals(column.getHeight() / 2, bar.getHeight());
        // A bottom equal to the column height pins the bar to the column's lower edge. Together
        // with the half height, this places it over the lower half.
        assertEquals(column.getHeight(), bar.getBottom());

        // the next day reloads the flipper: the grid stays the one list shown, over the whole list area
        screen.findViewById(ViewIds.iv_next).performClick();
        // After the next-day click the whole decor view is laid out again, so isShown and the
        // heights reflect the flipper's current child rather than the first layout.
        idle();
        layOut(screen.getWindow().getDecorView());
        assertTrue(grid.isShown());
        assertFalse(screen.findViewById(ViewIds.recyclerView).isShown());
        assertEquals(screen.findViewById(ViewIds.vf_container).getHeight(), grid.getHeight());
    }

    @Test
    public void frequentThingsListShowsItsSections() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened through its own start helper, and the test builds it from the
        // intent that helper fired.
        AllFrequentlyThingsActivity.start(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        AllFrequentlyThingsActivity screen = Robolectric.buildActivity(AllFrequentlyThingsActivity.class, open).setup().get();
        idle();
        RecyclerView list = screen.findViewById(ViewIds.rv_note);
        layOut(list);
        // The first two rows must be the two section headers, in that order, each shorter than a
        // quarter of the screen.
        assertEquals("使用中", text(list.getChildAt(0), R.id.title));
        assertEquals("隐藏中", text(list.getChildAt(1), R.id.title));
        assertTrue(list.getChildAt(0).getHeight() < 1920 / 4);

        // its add form: the tomato settings show for tomato timing only
        shadowOf(screen).clickMenuItem(ViewIds.action_add);
        Activity form = Robolectric.buildActivity(AddFrequentlyThingsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        SwitchMultiButton timing = form.findViewById(ViewIds.smb_time_type);
        // setSelectedTab takes effect at once: the visibility checks follow it with no idle in
        // between.
        timing.setSelectedTab(0);
        assertFalse(form.findViewById(ViewIds.tv_session_duration).isShown());
        timing.setSelectedTab(2);
        assertTrue(form.findViewById(ViewIds.tv_session_duration).isShown());
    }

    @Test
    public void yearSummaryCommentListShowsTheMatchingRecords() {
        RecordType reading = type("阅读");
        record(reading, "08:00", "09:00", 60, "读小说");
        record(reading, "10:00", "10:30", 30, "看报");
        Calendar today = Calendar.getInstance();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Filters by the reading type, this year and month, and the comment text. Of today's two
        // records only one comment contains that text, so the list must hold exactly one row.
        YearSummaryCommentListActivity.startWithFilter(caller, 0, 0, reading.getTypeId(),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, "小说");
        YearSummaryCommentListActivity screen = Robolectric.buildActivity(YearSummaryCommentListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = screen.findViewById(ViewIds.recyclerView);
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("读小说", text(row, ViewIds.tv_comment));
        // The row joins start and end with a tilde and shows the interval through
        // formatMinutesChinese, so 60 minutes must match what that formatter returns for 60.
        assertEquals("08:00~09:00", text(row, ViewIds.tv_start_end));
        assertEquals(TimeFormatter.formatMinutesChinese(60), text(row, ViewIds.tv_interval));
        assertFalse(text(row, ViewIds.tv_date).isEmpty());
    }
}
