package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mibenia.itime.StartTest;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.time.TimeFragment;
import com.mibenia.itime.ui.todo.AddRealTodoActivity;
import com.mibenia.itime.ui.todo.RealTodoDetailActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ViewIds;

/** The time tab's ＋ and ⋯ show and do their work; a todo with no target shows no progress on its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TimeTodoLabelsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity for the intent through its full start, then idles the main looper so
     * posted work has run before views are read.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The view must be shown with size and, as an ImageView, carry a drawable; a view of another
     * class fails the cast.
     */
    private static void assertShowsAPicture(View button) {
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        assertNotNull(((ImageView) button).getDrawable());
    }

    @Test
    public void timeTabAddOpensTheRecordFormAndMoreItsMenu() throws Exception {
        TabMainActivity main = StartTest.mainTabs();
        ViewPager pager = main.findViewById(ViewIds.viewPager);
        View tab = null;
        // Tries each page until a TimeFragment is found. FragmentPagerAdapter tags its fragments
        // android:switcher:<pager id>:<position>, and setCurrentItem without smooth scrolling,
        // followed by idle, gets the page's fragment attached. If no page holds one, tab stays
        // null and the next lookup throws.
        for (int i = 0; tab == null && i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + i);
            if (f instanceof TimeFragment) tab = f.getView();
        }
        // Drains the intents the main screen started during startup, so the next one read is the
        // one from ＋.
        while (shadowOf(main).getNextStartedActivity() != null) { } // what the main screen opened on its own

        View add = tab.findViewById(ViewIds.iv_add);
        assertShowsAPicture(add);
        add.performClick();
        assertEquals(AddOrEditRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View more = tab.findViewById(ViewIds.iv_more);
        assertShowsAPicture(more);
        more.performClick();
        // ⋯ shows a popup whose content is a ListView of menu items; the loop ORs together whether
        // any item has the flip clock id.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        boolean flipClock = false;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            flipClock |= ((MenuItem) items.getAdapter().getItem(i)).getItemId() == ViewIds.action_flip_clock;
        }
        assertTrue(flipClock);
    }

    @Test
    public void todoWithNoTargetShowsNoProgressOnItsDetail() {
        RecordType reading = new RecordType(); // a todo is timed on a record type
        reading.setTypeName("阅读");
        reading.setTypeColor(0xff3f51b5);
        reading.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(reading);
        RealTodoMainActivity todos = open(RealTodoMainActivity.class, new Intent(app, RealTodoMainActivity.class));
        todos.findViewById(ViewIds.iv_add).performClick();
        AddRealTodoActivity form = open(AddRealTodoActivity.class, shadowOf(todos).getNextStartedActivity());
        ((EditText) form.findViewById(ViewIds.et_title)).setText("读书"); // the target stays at its first choice: none
        // Saving goes through the form's menu item; the idle lets the posted save and list update
        // run before the list is read.
        shadowOf(form).clickMenuItem(ViewIds.action_save);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = todos.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        RealTodoDetailActivity detail = open(RealTodoDetailActivity.class, shadowOf(todos).getNextStartedActivity());
        // None of the progress views (ring, percent, amounts and their labels) may be shown; a
        // failure names the view by its resource entry.
        for (int id : new int[] {ViewIds.cpb, ViewIds.tv_percent, ViewIds.tv_done_amount, ViewIds.tv_all_amount,
                ViewIds.tv_amount_text1, ViewIds.tv_amount_text2}) {
            assertFalse(detail.getResources().getResourceEntryName(id), detail.findViewById(id).isShown());
        }
    }
}
