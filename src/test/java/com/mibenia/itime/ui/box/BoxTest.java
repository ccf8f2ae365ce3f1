/*
 * Clicks every function of the box screen and records which screen each one starts, keyed by the
 * function's type. Rows are made through the adapter directly, so the clicks do not depend on what
 * fits on screen. The two widget-action functions are then started to check that they open the
 * record form. Several screens of this part are also built on their own to check that they start.
 */
package com.mibenia.itime.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.born.BornMainActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.soup.SoupActivity;
import com.mibenia.itime.ui.think.ThinkRichMainActivity;
import com.mibenia.itime.ui.zenrinex.ZenrinexGridMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.ViewIds;
import com.mibenia.itime.widget.func.BoxFunction;
import me.drakeet.multitype.MultiTypeAdapter;
import session.UserSession;

/** Each function of the box opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    @Before
    public void setUp() {
        // Starts on a fresh database, with a user of id u1 saved in UserSession before the box
        // screen is built.
        FreshDatabase.use();
        UserInfo user = new UserInfo();
        user.userId = "u1";
        UserSession.saveUser(user);
    }

    @Test
    public void eachFunctionOpensItsScreen() {
        BoxMainActivity box = Robolectric.buildActivity(BoxMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = box.findViewById(ViewIds.rv_note);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        List<?> items = adapter.getItems();

        Map<Integer, String> opened = new HashMap<>();
        Map<Integer, Intent> started = new HashMap<>();
        // Each function row is created and bound straight through the adapter instead of by
        // layout, so every function gets a view to click, on screen or not; items of other classes
        // are skipped.
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof BoxFunction)) continue;
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            row.itemView.findViewById(ViewIds.ll_main_container).performClick();
            // Each click's intent is taken from the shadow at once and stored under the function's
            // type; a click that starts nothing leaves its type out of both maps.
            Intent next = shadowOf(box).getNextStartedActivity();
            if (next != null) opened.put(((BoxFunction) items.get(i)).type, next.getComponent().getClassName());
            if (next != null) started.put(((BoxFunction) items.get(i)).type, next);
        }
        assertEquals(BrataNixListActivity.class.getName(), opened.get(1));
        assertEquals(NoteListActivity.class.getName(), opened.get(2));
        assertEquals(ZenrinexGridMainActivity.class.getName(), opened.get(4));
        assertEquals(MorningAnalysisActivity.class.getName(), opened.get(10));
        assertEquals(BornMainActivity.class.getName(), opened.get(12));
        assertEquals(SoupActivity.class.getName(), opened.get(14));
        assertEquals(ThinkRichMainActivity.class.getName(), opened.get(15));
        // Types 7 and 8 open the same screen and differ only in what their intents carry, which
        // the loop below exercises.
        assertEquals(WidgetActionActivity.class.getName(), opened.get(7));
        assertEquals(WidgetActionActivity.class.getName(), opened.get(8));
        // For these types the test checks only that something opens.
        for (int type : new int[]{3, 5, 6, 11, 13}) {
            assertNotNull("function " + type, opened.get(type));
        }
        // 记录时间 opens the record form, 计时器 the timing form
        for (int type : new int[]{7, 8}) {
            // Each widget-action intent is started for real, and the form is found by its fragment
            // tag.
            WidgetActionActivity action = Robolectric.buildActivity(WidgetActionActivity.class, started.get(type)).setup().get();
            assertNotNull("function " + type, action.getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment"));
        }
        // the screens of this part open (the daily sentence reads a web service and is left out)
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(NoteListActivity.class, ZenrinexGridMainActivity.class,
                MorningAnalysisActivity.class, BornMainActivity.class, ThinkRichMainActivity.class)) {
            // Each screen is built without an intent and run through its start; the check passes
            // as long as none throws.
            Robolectric.buildActivity(screen).setup();
        }
    }
}
