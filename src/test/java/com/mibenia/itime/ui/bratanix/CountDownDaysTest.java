/*
 * Robolectric tests for the count-down day screens, each starting after setUp has called
 * FreshDatabase.use(). Each test stores days in one of two ways: through AddBrataNixActivity's
 * save menu, or directly through BrataNixDbManager. It then builds the list, detail, settings or
 * target-tab activity and reads what their views show. Helpers open the list past its first-visit
 * dialog, bind one row by hand to read its title, day count and plus mark, and find the tagged
 * view that a row takes taps on. Main-looper idling after clicks lets posted work run before the
 * assertions. One test swaps RxJava's io scheduler for trampoline so that scheduled work runs
 * inline, and resets it at its end.
 */
package com.mibenia.itime.ui.bratanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.ui.setting.ModuleSettingActivity;
import com.mibenia.itime.ui.target.TodoTargetMainActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.res.AnimRes;
import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** Count-down days: added from their screen and listed with the days to go or gone. */
@RunWith(RobolectricTestRunner.class)
public class CountDownDaysTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
    }

    /**
     * Robolectric keeps the main looper paused, so work posted by a click or a dialog button stays
     * queued until this runs every task that is due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calendar.add rolls over month and year ends and keeps the current time of day; for example,
     * n = 10 on the 25th of a 30-day month gives the 5th of the next month, and a negative n goes
     * back.
     */
    private static Date daysFromToday(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTime();
    }

    /**
     * Precondition: building the list through setup() must leave a MaterialDialog as the latest
     * dialog, or the cast or the getActionButton call fails. The idle after the click lets the
     * list finish loading before it is returned.
     */
    private static BrataNixListActivity openList() {
        BrataNixListActivity list = Robolectric.buildActivity(BrataNixListActivity.class).setup().get();
        // the first visit asks for the birthday; declined here
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        return list;
    }

    /**
     * Binds a fresh holder outside of layout, so it reads a row whether or not the RecyclerView
     * has laid rows out. For example, a day 3 days past titled 旅行 gives "旅行 3+".
     */
    private static String dayText(BrataNixListActivity list, int position) {
        RecyclerView rv = list.findViewById(ViewIds.rv_note);
        // The view type must be asked for by position because MultiTypeAdapter picks the row's
        // binder from it.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        View row = holder.itemView;
        // a day gone is shown with the plus mark
        return ((TextView) row.findViewById(ViewIds.title)).getText() + " "
                + ((TextView) row.findViewById(ViewIds.tv_day)).getText()
                + (row.findViewById(ViewIds.tv_plus).getVisibility() == View.VISIBLE ? "+" : "");
    }

    /**
     * The first save with an empty title must leave the screen open. The second save, with a title
     * but no date picked, stores today's date, so the list row shows 0 days.
     */
    @Test
    public void addACountDownDayAndSeeItListed() {
        AddBrataNixActivity add = Robolectric.buildActivity(AddBrataNixActivity.class).setup().get();
        // clickMenuItem goes through the activity's options-item handling, as a tap on the
        // toolbar's save item would.
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        assertFalse(add.isFinishing()); // no title
        ((EditText) add.findViewById(ViewIds.et_title)).setText("考试");
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        assertTrue(add.isFinishing());
        // Exactly one stored day also shows that the refused first save wrote nothing.
        List<BrataNix> days = BrataNixDbManager.getInstance().getAllDecDays();
        assertEquals(1, days.size());
        // Both sides are formatted dates, so the time of day at which the test runs does not
        // matter.
        assertEquals(DateUtils.formatDate(new Date()), days.get(0).targetDate);

        BrataNixListActivity list = openList();
        assertEquals("考试 0", dayText(list, 0));
    }

    @Test
    public void daysToGoAndDaysGone() throws InterruptedException {
        BrataNix exam = new BrataNix();
        exam.title = "考试";
        exam.bgColor = "#f4b46f";
        exam.targetDate = DateUtils.formatDate(daysFromToday(10));
        BrataNixDbManager.getInstance().insertBrataNix(exam);
        // Without the pause, both inserts could fall in the same millisecond and get the same id.
        Thread.sleep(2); // the id is the insert time in milliseconds
        BrataNix trip = new BrataNix();
        trip.title = "旅行";
        trip.bgColor = "#f4b46f";
        trip.targetDate = DateUtils.formatDate(daysFromToday(-3));
        BrataNixDbManager.getInstance().insertBrataNix(trip);

        BrataNixListActivity list = openList();
        // The test does not fix the list order, so the position of 考试 is read from the adapter's
        // items.
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) list.findViewById(ViewIds.rv_note)).getAdapter()).getItems();
        int examAt = ((BrataNix) items.get(0)).title.equals("考试") ? 0 : 1;
        assertEquals("考试 10", dayText(list, examAt));
        // 1 - examAt maps 0 to 1 and 1 to 0, which holds only because exactly two days are stored.
        assertEquals("旅行 3+", dayText(list, 1 - examAt));
    }

    @Test
    public void repeatingDayMovesToItsNextDate() {
        // The first argument is true in every call here; the last one picks the repeat: 0 none, 1
        // monthly, 2 yearly. The expected dates are built with the same Calendar arithmetic, for
        // example 7 days ago plus one year.
        Date lastWeek = daysFromToday(-7);
        // not repeated: stays in the past
        assertEquals(DateUtils.formatDate(lastWeek), DateUtils.formatDate(DateTextUtils.computeNextRemindDate(true, lastWeek, 0)));
        // repeated every year: the same day next year
        Calendar next = Calendar.getInstance();
        next.setTime(lastWeek);
        next.add(Calendar.YEAR, 1);
        assertEquals(DateUtils.formatDate(next.getTime()), DateUtils.formatDate(DateTextUtils.computeNextRemindDate(true, lastWeek, 2)));
        // repeated every month: the same day next month
        next.setTime(lastWeek);
        next.add(Calendar.MONTH, 1);
        assertEquals(DateUtils.formatDate(next.getTime()), DateUtils.formatDate(DateTextUtils.computeNextRemindDate(true, lastWeek, 1)));
    }

    /** The date dialog that a tap on the date opens. */
    private static MaterialDialog openDatePicker(AddBrataNixActivity add) {
        // The idle lets the tap's work show the dialog before getLatestDialog is read, so the
        // returned dialog is this picker.
        add.findViewById(ViewIds.tv_choose_date).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A year wheel scrolled and then cancelled must not carry its scroll into the next opening.
     * The second picker, confirmed untouched, must still give today, which is what gets saved.
     */
    @Test
    public void aCancelledDatePickDoesNotStick() {
        AddBrataNixActivity add = Robolectric.buildActivity(AddBrataNixActivity.class).setup().get();
        ((EditText) add.findViewById(ViewIds.et_title)).setText("考试");
        MaterialDialog picker = openDatePicker(add);
        // the year wheel dragged up a few rows, then 取消
        View year = picker.getCustomView().findViewById(ViewIds.wp_year);
        // Both events share time 0 and no move events come in between, so the wheel sees one touch
        // that goes down at y = 500 and up at y = 0, 500 pixels higher.
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        picker.getActionButton(DialogAction.NEGATIVE).performClick();
        // opened again and taken as it shows
        openDatePicker(add).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        assertEquals(DateUtils.formatDate(new Date()), BrataNixDbManager.getInstance().getAllDecDays().get(0).targetDate);
    }

    @Test
    public void aLunarDayAfterTheLeapMonthShowsItsOwnMonth() {
        // The date is stored with cardType 1; the test checks only that the month wheel shows 八月
        // for it, after the year's leap month.
        BrataNix day = new BrataNix();
        day.title = "中秋";
        day.bgColor = "#f4b46f";
        day.cardType = 1;
        day.targetDate = "2025-09-25"; // 八月初四 of 2025, whose leap month is 闰六月
        BrataNixDbManager.getInstance().insertBrataNix(day);
        // The id is read back from the database because the insert assigns it; passing it as
        // bratanixId opens the add screen on this stored day.
        Intent edit = new Intent().putExtra("bratanixId", BrataNixDbManager.getInstance().getAllDecDays().get(0).id);
        AddBrataNixActivity add = Robolectric.buildActivity(AddBrataNixActivity.class, edit).setup().get();
        WheelPicker month = openDatePicker(add).getCustomView().findViewById(ViewIds.wp_month);
        // The label is taken from the wheel's data at its current position, so it is the month the
        // wheel stands on, not the wheel's first entry.
        assertEquals("八月", month.getData().get(month.getCurrentItemPosition()));
    }

    /**
     * A row bound by hand, then tapped on its tagged view, must start the detail screen for that
     * day.
     */
    @Test
    public void aTappedDayOpensItsDetail() {
        BrataNix exam = new BrataNix();
        exam.title = "考试";
        exam.bgColor = "#f4b46f";
        exam.targetDate = DateUtils.formatDate(daysFromToday(10));
        BrataNixDbManager.getInstance().insertBrataNix(exam);
        BrataNixListActivity list = openList();
        RecyclerView rv = list.findViewById(ViewIds.rv_note);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(holder, 0);
        tappable(holder.itemView).performClick();

        // getNextStartedActivity returns the intent that the tap started; building the detail from
        // it carries the tap's extras into the screen.
        BrataNixDetailActivity detail = Robolectric.buildActivity(BrataNixDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        // For a date 10 days ahead, the title reads the day's title followed by 还有, and the day
        // field holds the bare count.
        assertEquals("考试还有", ((TextView) detail.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("10", ((TextView) detail.findViewById(ViewIds.tv_day)).getText().toString());
    }

    /**
     * A callback registered with the dispatcher takes the first back press. Once it has removed
     * itself, the next press finishes the detail with the exit animation.
     */
    @Test
    public void backTakenByARegisteredCallbackKeepsTheDetailOpen() {
        BrataNixDetailActivity detail = Robolectric.buildActivity(BrataNixDetailActivity.class).setup().get();
        // remove() on the first call unregisters the callback, so the second back press reaches
        // the activity's own handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                remove();
            }
        };
        // The detail is its lifecycle owner and is already resumed, so the callback is active at
        // once.
        detail.getOnBackPressedDispatcher().addCallback(detail, callback);
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        // with no callback left, back closes it with its exit animation
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Reads the exit animation id passed to overridePendingTransition when the detail
        // finished.
        assertEquals(AnimRes.activity_exit, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backTakenByARegisteredCallbackKeepsTheAddScreenOpen() {
        // The callback does nothing and stays registered, so it takes every back press and the add
        // screen never finishes.
        AddBrataNixActivity add = Robolectric.buildActivity(AddBrataNixActivity.class).setup().get();
        add.getOnBackPressedDispatcher().addCallback(add, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
        add.onBackPressed();
        assertFalse(add.isFinishing());
    }

    @Test
    public void aFailedShareCaptureGivesTheButtonsBack() throws Exception {
        BrataNixDetailActivity detail = Robolectric.buildActivity(BrataNixDetailActivity.class).setup().get();
        // a file where the share folder should be: the picture cannot be saved
        new File(detail.getCacheDir(), "share").createNewFile();
        detail.findViewById(ViewIds.iv_share).performClick();
        // Advances the main looper's clock by 400 ms, so delayed tasks posted by the share tap run
        // as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the failed capture, all three buttons (share, close and edit) must be visible.
        assertEquals(View.VISIBLE, detail.findViewById(ViewIds.iv_share).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(ViewIds.iv_close).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(ViewIds.iv_edit).getVisibility());
    }

    /** The view of a row that takes the tap: the one holding the day as its tag. */
    private static View tappable(View view) {
        // Depth-first and pre-order: the view itself is checked before its children, the first
        // match found is returned, and null comes back when no view in the tree carries a BrataNix
        // tag.
        if (view.getTag() instanceof BrataNix) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A day picked from the list opened through the settings toggle must end up shown on the
     * target tab, which was built before the pick.
     */
    @Test
    public void dayPinnedFromTheTargetTabShowsOnIt() {
        // Makes Schedulers.io() work run on the calling thread, so the tab's loading finishes
        // within the idle calls.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        BrataNix exam = new BrataNix();
        exam.title = "考试";
        exam.bgColor = "#f4b46f";
        exam.targetDate = DateUtils.formatDate(daysFromToday(10));
        BrataNixDbManager.getInstance().insertBrataNix(exam);
        TodoTargetMainActivity tab = Robolectric.buildActivity(TodoTargetMainActivity.class).setup().get();
        idle();

        // 模块细节设置 → 置顶倒数日, then the day picked from the list
        ModuleSettingActivity settings = Robolectric.buildActivity(ModuleSettingActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(ViewIds.tgBtn_switch_top_show_bratanix)).setChecked(true);
        // Turning the toggle on starts the day list; its intent is reused so the list opens in the
        // mode the settings screen asked for.
        Intent choose = shadowOf(settings).getNextStartedActivity();
        BrataNixListActivity list = Robolectric.buildActivity(BrataNixListActivity.class, choose).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // As in openList, the first-visit dialog is declined before any row is bound.
        idle();
        RecyclerView rv = list.findViewById(ViewIds.rv_note);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(holder, 0);
        // In this mode, a tap on a row pins that day and shows the 设置成功 toast; no detail screen is
        // checked.
        tappable(holder.itemView).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        idle();

        // The tab's list must hold exactly one item, and it must be the pinned day.
        List<?> shown = ((MultiTypeAdapter) ((RecyclerView) tab.findViewById(ViewIds.recyclerView)).getAdapter()).getItems();
        assertEquals(1, shown.size());
        assertEquals("考试", ((BrataNix) shown.get(0)).title);
        RxJavaPlugins.reset();
    }
}
