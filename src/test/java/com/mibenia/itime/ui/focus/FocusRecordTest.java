package com.mibenia.itime.ui.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RecordType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;

/** A focus record added by hand from the history, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FocusRecordTest {

    private static List<FocusRecord> today() {
        Calendar c = Calendar.getInstance();
        return FocusRecordDbManager.getInstance().getFocusDayHistoryRecord(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The time picker's answer, as the form hears it. */
    private static void pick(AddOrEditFocusRecordActivity form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.onTimeSet(null, hour, minute, 0);
        for (Fragment picker : form.getSupportFragmentManager().getFragments()) {
            ((DialogFragment) picker).dismissNow();
        }
    }

    @Test
    public void focusRecordAddedEditedDeleted() throws Exception {
        RecordType type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        FocusHistoryActivity history = Robolectric.buildActivity(FocusHistoryActivity.class).setup().get();
        shadowOf(history).clickMenuItem(ViewIds.action_add);
        Intent add = shadowOf(history).getNextStartedActivity();
        AddOrEditFocusRecordActivity form = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class, add).setup().get();
        pick(form, ViewIds.ll_start_time, 9, 0);
        pick(form, ViewIds.ll_end_time, 10, 30);
        form.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(1, today().size());
        assertEquals(90, today().get(0).getIntervalMinites());
        // the statistics count it (worked out off the main thread)
        FocusStatisticsActivity statistics = Robolectric.buildActivity(FocusStatisticsActivity.class).setup().get();
        TextView total = statistics.findViewById(ViewIds.tv_total_focus_times);
        for (int i = 0; i < 200 && !"1".contentEquals(total.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", total.getText().toString());

        // an end before the start is refused
        AddOrEditFocusRecordActivity.startEditRecord(history, today().get(0));
        AddOrEditFocusRecordActivity edit = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        pick(edit, ViewIds.ll_end_time, 8, 0);
        edit.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(90, today().get(0).getIntervalMinites());
        pick(edit, ViewIds.ll_end_time, 11, 0);
        edit.findViewById(ViewIds.btn_edit).performClick();
        assertEquals(120, today().get(0).getIntervalMinites());

        AddOrEditFocusRecordActivity delete = Robolectric.buildActivity(AddOrEditFocusRecordActivity.class,
                new Intent(history, AddOrEditFocusRecordActivity.class).putExtra("focusRecord", today().get(0))
                        .putExtra("IS_EDIT", true)).setup().get();
        shadowOf(delete).clickMenuItem(ViewIds.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, today().size());
    }

    @Test
    public void statisticsScrollDownToTheTodayPie() throws Exception {
        RecordType type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        Calendar c = Calendar.getInstance();
        FocusRecord focus = new FocusRecord();
        focus.setYear(c.get(Calendar.YEAR));
        focus.setMonth(c.get(Calendar.MONTH) + 1);
        focus.setDay(c.get(Calendar.DAY_OF_MONTH));
        focus.setStartTime("08:00");
        focus.setEndTime("08:30");
        focus.setIntervalMinites(30);
        focus.setTypeId(type.getTypeId());
        FocusRecordDbManager.getInstance().insert(focus);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FocusStatisticsActivity.start(caller);
        FocusStatisticsActivity statistics = Robolectric.buildActivity(FocusStatisticsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        PieChart pie = statistics.findViewById(ViewIds.chart1);
        for (int i = 0; i < 200 && pie.getData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30f, pie.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertTrue(statistics.findViewById(ViewIds.month_focus_linechart).getHeight() > 0);

        // the pie stands at the foot of the page: scrolled down to, it shows whole
        NestedScrollView page = statistics.findViewById(ViewIds.nsv);
        page.scrollTo(0, pie.getTop());
        Rect shown = new Rect();
        assertTrue(pie.getGlobalVisibleRect(shown) && pie.getHeight() > 0);
        assertEquals(pie.getHeight(), shown.height());
    }
}
