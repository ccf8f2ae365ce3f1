/*
 * Plays one 3x3 round on ZenrinexGridActivity by sending touch events straight to the board, then
 * reads today's 3x3 record from a fresh database. A first tap ends the count-down, the board is
 * laid out at 900 by 900 so each cell is 300 pixels, and the numbers are tapped from 1 to 9 by
 * finding each in the game's cells. One round gives one play, whose best and average times are
 * equal.
 */
package com.mibenia.itime.ui.zenrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.ZenrinexGridRecordDbManager;
import com.mibenia.itime.db.table.ZenrinexGridRecord;
import com.mibenia.itime.utils.DateUtils;
import com.star.zenrinex.view.ZenrinexView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.res.ViewIds;
import zenrinex.Counter;

/** A 3x3 grid round: the numbers tapped in order, and the round stored as the day's record. */
@RunWith(RobolectricTestRunner.class)
public class GridGameTest {

    @Before
    public void setUp() {
        // Each test starts from an empty database, so the record found can only come from this
        // round.
        FreshDatabase.use();
    }

    /**
     * Builds a one-pointer ACTION_DOWN at (x, y) with zero times, meta state and flags; no
     * ACTION_UP follows, so the board must act on the down event alone.
     */
    private static void tap(ZenrinexView board, float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 1, 0, 0, 0));
    }

    @Test
    public void roundPlayedAndStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZenrinexGridActivity.class).putExtra("zenrinexType", "3x3");
        ZenrinexGridActivity screen = Robolectric.buildActivity(ZenrinexGridActivity.class, intent).setup().get();
        ZenrinexView board = screen.findViewById(ViewIds.zenrinexView);
        tap(board, 450, 450); // ends the count-down
        shadowOf(Looper.getMainLooper()).idle();
        // Layout and updateLayout give the board its cell sizes; taps before this would not map to
        // cells.
        board.layout(0, 0, 900, 900);
        board.updateLayout();
        Counter[][] cells = board.getGame().getCells();
        // Each number from 1 to 9 is searched across all nine cells, so the taps follow the
        // numbers, not the grid order.
        for (int n = 1; n <= 9; n++) {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    // Taps the cell centre: the cell in row 1, column 2 is tapped at (2*300+150,
                    // 1*300+150) = (750, 450).
                    if (cells[r][c].getCount() == n) tap(board, c * 300 + 150, r * 300 + 150);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ZenrinexGridRecord record = ZenrinexGridRecordDbManager.getInstance()
                .findZenrinexGridRecordByDate(DateUtils.formatDate(new Date()), "3x3");
        assertNotNull(record);
        // One round gives one play, so its best time is also its average.
        assertEquals(1, record.getTimes());
        assertEquals(record.getBestCostTime(), record.getAvgCostTime());
    }
}
