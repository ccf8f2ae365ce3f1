/*
 * Tests for the day card screen, each starting after setUp has called FreshDatabase.use(). One
 * test runs a CloudStubServer, points the itime.card.url system property at it, and hands the stub
 * a JSON sentence. It then opens TodayCardActivity from the target tab and polls until the text
 * arrives; finally it checks that the card was also stored under today's date. The other test
 * stores today's card first and checks that the screen shows it and that the stored card keeps its
 * picture address.
 */
package com.mibenia.itime.ui.dialy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.DayCardDbManager;
import com.mibenia.itime.db.table.DayCard;
import com.mibenia.itime.ui.target.TodoTargetMainActivity;
import com.mibenia.itime.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.res.ViewIds;
import cloudstub.CloudStubServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The day card: today's stored card is shown with its sentence and picture. */
@RunWith(RobolectricTestRunner.class)
public class DayCardTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
    }

    @Test
    public void todaysSentenceFetchedWhenNoCardIsStored() throws Exception {
        CloudStubServer server = new CloudStubServer().start();
        // Set before any screen is built, and cleared in the finally block together with stopping
        // the server, so later tests do not see it.
        System.setProperty("itime.card.url", server.getUrl() + "/dsapi");
        try {
            // the sentence service's sentence of the day
            String sentence = "{\"content\":\"Little by little, one travels far.\",\"note\":\"千里之行，积于跬步。\"}";
            // A blocking OkHttp call posts the sentence JSON to the stub's /dsapi path; close()
            // releases the response.
            new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "/dsapi")
                    .post(RequestBody.create(MediaType.parse("application/json"), sentence)).build()).execute().close();

            TodoTargetMainActivity tab = Robolectric.buildActivity(TodoTargetMainActivity.class).setup().get();
            tab.findViewById(ViewIds.iv_today_card).performClick();
            TodayCardActivity screen = Robolectric.buildActivity(TodayCardActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
            TextView cn = screen.findViewById(ViewIds.cnText);
            // Polls up to 400 times at 50 ms apart, about 20 seconds in all, and stops as soon as
            // the Chinese text is not empty.
            for (int i = 0; i < 400 && cn.getText().length() == 0; i++) {
                Thread.sleep(50); // the reply comes on the client's thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("千里之行，积于跬步。", cn.getText().toString());
            assertEquals("Little by little, one travels far.", ((TextView) screen.findViewById(ViewIds.englishText)).getText().toString());
            // The card is looked up by TimeFormatter.formatDate of now, the same key that the
            // stored-card test below builds its card with.
            assertEquals("千里之行，积于跬步。", DayCardDbManager.getInstance().getDayCardByDate(TimeFormatter.formatDate(new Date())).title);
        } finally {
            System.clearProperty("itime.card.url");
            server.stop();
        }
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

        // Built with no intent, the screen finds the card inserted above under today's date.
        TodayCardActivity screen = Robolectric.buildActivity(TodayCardActivity.class).setup().get();
        assertEquals(card.title, ((TextView) screen.findViewById(ViewIds.cnText)).getText().toString());
        assertEquals(card.content, ((TextView) screen.findViewById(ViewIds.englishText)).getText().toString());
        // opening again the same day keeps the same card
        assertEquals(card.imgUrl, DayCardDbManager.getInstance().getDayCardByDate(card.targetDate).imgUrl);
    }
}
