/*
 * Follows one reward rule from the reward tab, through the list of rule kinds, to the add form,
 * and checks what RewardRuleDbManager stored. It then adds records for today and reopens the tab,
 * which the asserts rely on to refresh the rule's state. Finally a rule is enjoyed by a long press
 * and shows in the used list. setUp gives each test a fresh database, runs io work in place and
 * inserts one type, whose id every record carries.
 */
package com.mibenia.itime.ui.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RewardRule;

import com.mibenia.itime.db.FreshDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A reward rule made from the reward tab, earned by the minutes recorded, enjoyed, and listed as used. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private long typeId;

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RecordType type = new RecordType();
        type.setTypeName("学习");
        type.setTypeColor(0xff4caf50);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insertRecordType(type);
        typeId = type.getTypeId();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Exact 1080x1920 specs and a layout let the list place its rows. findViewByPosition
        // returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static MaterialDialog dialog() {
        // The latest dialog Robolectric saw, cast because every dialog used here is a
        // MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void record(String start, String end) {
        Calendar now = Calendar.getInstance();
        Record r = new Record();
        r.setYear(now.get(Calendar.YEAR));
        r.setMonth(now.get(Calendar.MONTH) + 1);
        r.setDay(now.get(Calendar.DAY_OF_MONTH));
        r.setStartTime(start);
        r.setEndTime(end);
        r.setTypeId(typeId);
        r.setComment("");
        RecordDbManager.getInstance().insertRecord(r);
    }

    private static RewardMainActivity openTab() {
        RewardMainActivity tab = Robolectric.buildActivity(RewardMainActivity.class).setup().get();
        idle();
        return tab;
    }

    @Test
    public void ruleEarnedByRecordsThenEnjoyed() {
        RewardMainActivity tab = openTab();
        tab.findViewById(ViewIds.iv_add).performClick();
        RewardRuleListActivity kinds = Robolectric.buildActivity(RewardRuleListActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // The row at position 2 is the minutes kind, and its intent carries ruleType 3.
        row(kinds.findViewById(ViewIds.rv_note), 2).performClick(); // 累计N分钟
        Intent intent = shadowOf(kinds).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("ruleType", 0));
        AddRewardActivity form = Robolectric.buildActivity(AddRewardActivity.class, intent).setup().get();
        // 累计N分钟: no row of days; the row of minutes is there to tap
        assertFalse(form.findViewById(ViewIds.tv_amount_one).isShown());
        assertTrue(form.findViewById(ViewIds.ll_minute_per_day).getHeight() > 0);

        // Save is refused first without a name and then without an action, so the form stays open.
        form.findViewById(ViewIds.btn_save).performClick();
        assertFalse(form.isFinishing()); // no name
        ((EditText) form.findViewById(ViewIds.et_reward_name)).setText("看电影");
        form.findViewById(ViewIds.btn_save).performClick();
        assertFalse(form.isFinishing()); // no action chosen

        form.findViewById(ViewIds.ll_action_name).performClick();
        // Row 0 of the action dialog is 记录时间, which is stored as actionType 0.
        row(dialog().getRecyclerView(), 0).findViewById(ViewIds.ll_main_container).performClick(); // 记录时间
        form.findViewById(ViewIds.ll_minute_per_day).performClick();
        dialog().getInputEditText().setText("90");
        // Entering 90 and confirming sets the minutes that are stored as amountTwo.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        form.findViewById(ViewIds.btn_save).performClick();
        idle();
        assertTrue(form.isFinishing());
        // A successful save also closes the list of kinds behind the form.
        assertTrue(kinds.isFinishing());

        List<RewardRule> rules = RewardRuleDbManager.getInstance().getUnUsedRewardRule();
        assertEquals(1, rules.size());
        assertEquals(0, rules.get(0).actionType);
        assertEquals(90, rules.get(0).amountTwo);

        record("08:00", "09:00");
        openTab();
        // One record of 08:00 to 09:00 gives 60 minutes, which is short of 90, so the rule stays
        // at status 0.
        assertEquals(0, RewardRuleDbManager.getInstance().getUnUsedRewardRule().get(0).status);

        record("10:00", "10:30");
        // Adding 10:00 to 10:30 brings the total to 60 + 30 = 90, which meets the target.
        tab = openTab();
        rules = RewardRuleDbManager.getInstance().getUnUsedRewardRule();
        // earned, and the next round of the cycle begins
        assertEquals(2, rules.size());
        assertEquals(0, rules.get(0).status);
        assertEquals(1, rules.get(1).status);

        RecyclerView list = tab.findViewById(ViewIds.recyclerView);
        // Long-pressing the second row and confirming the dialog leaves one unused rule.
        row(list, 1).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, RewardRuleDbManager.getInstance().getUnUsedRewardRule().size());

        UsedRewardListActivity used = Robolectric.buildActivity(UsedRewardListActivity.class).setup().get();
        idle();
        RecyclerView usedList = used.findViewById(ViewIds.rv_note);
        // The used list then shows exactly one entry.
        assertEquals(1, usedList.getAdapter().getItemCount());
    }
}
