/*
 * Opens the search screen through its starter and checks its type filter in a visible window. The
 * filter first shows the all-types label. A click opens a MaterialDialog whose list is laid out by
 * hand so a row can be tapped, and picking the row after "all" sets the filter's name to the Work
 * type seeded in setUp.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.ui.NewSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;

/** The search screen's type filter holds the name of the type it filters by, and a tap on it picks another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StatisticsLabelsTest {

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        type(1L, "Work", Color.RED);
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    @Test
    public void searchTypeFilterShowsItsTypeAndChangesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewSearchActivity.start(caller);
        // visible() attaches the window, so isShown and a non-zero width and height can hold.
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        StatsTestSupport.idle();
        View filter = search.findViewById(ViewIds.ll_from_type);
        TextView name = filter.findViewById(ViewIds.tv_from_type_name);
        assertTrue(filter.isShown() && filter.getWidth() > 0 && filter.getHeight() > 0);
        assertEquals("全部", name.getText().toString());

        filter.performClick();
        StatsTestSupport.idle();
        // The dialog's list is laid out so view holders exist for the rows below.
        RecyclerView types = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        StatsTestSupport.layOut(types, 1000, 2000);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.ll_main_container).performClick();   // "全部", then Work
        StatsTestSupport.idle();
        // The filter's label follows the pick without reopening the screen.
        assertEquals("Work", name.getText().toString());
    }
}
