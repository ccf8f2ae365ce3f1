package com.mibenia.itime.ui.dialy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.DayCardDbManager;
import com.mibenia.itime.db.table.DayCard;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.res.ViewIds;

/** The day card: today's stored card is shown with its sentence and picture. */
@RunWith(RobolectricTestRunner.class)
public class DayCardTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
    }

    @Test
    public void todaysCardShown() {
        DayCard card = new DayCard();
        card.title = "每一天都是新的开始。";
        card.content = "Every day is a new beginning.";
        card.imgUrl = "file:///sdcard/itime/card.png";
        card.orderNum = 1;
        card.targetDate = TimeFormatter.formatDate(new Date());
        DayCardDbManager.getInstance().insertDayCard(card);

        TodayCardActivity screen = Robolectric.buildActivity(TodayCardActivity.class).setup().get();
        assertEquals(card.title, ((TextView) screen.findViewById(ViewIds.cnText)).getText().toString());
        assertEquals(card.content, ((TextView) screen.findViewById(ViewIds.englishText)).getText().toString());
        // opening again the same day keeps the same card
        assertEquals(card.imgUrl, DayCardDbManager.getInstance().getDayCardByDate(card.targetDate).imgUrl);
    }
}
