/*
 * Robolectric tests for the share screens, run on Work with 60 minutes today and Play with 120
 * minutes both today and yesterday. The first test checks today's pie slices, values, percent
 * format and colours. It then follows the share click through its dialog to a chooser whose
 * ACTION_SEND Intent carries a FileProvider Uri, and looks for a non-empty picture under the
 * cache's share folder. A second test switches to the timeline tab. A third renders the invitation
 * page with its code and shares it in the same way.
 */
package com.mibenia.itime.statistics;

import static com.mibenia.itime.statistics.StatsTestSupport.record;
import static com.mibenia.itime.statistics.StatsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.ui.RecordShareActivity;
import com.mibenia.itime.ui.ShareActivity;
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

import java.io.File;
import java.time.Duration;

import app.res.ViewIds;

/** The share screens. The day's share picture: a pie of the types with their shares, rendered to a file and sent to the share chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordShareTest {
    @Before
    public void setUp() throws Exception {
        StatsTestSupport.setUp();
        type(1L, "Work", Color.RED);
        type(2L, "Play", Color.BLUE);
        record(10L, 1L, -1L, 0, "08:00", "09:00");
        record(11L, 2L, -1L, 0, "09:00", "11:00");
        record(12L, 2L, -1L, 1, "09:00", "11:00");   // yesterday
    }

    @After
    public void tearDown() {
        StatsTestSupport.tearDown();
    }

    @Test
    public void todaysPieIsRenderedAndSentToTheShareChooser() {
        // Robolectric then reports these permissions as granted to any permission check on the
        // share path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordShareActivity.class).putExtra("themeColor", Color.GREEN);
        RecordShareActivity activity = Robolectric.buildActivity(RecordShareActivity.class, start).setup().get();
        StatsTestSupport.idle();

        PieChart pie = activity.findViewById(ViewIds.chart1);
        PieDataSet slices = pie.getData().getDataSetByIndex(0);
        // Only today's two records become slices; yesterday's Play record stays out.
        assertEquals(2, slices.getEntryCount());
        // The test does not fix slice order, so it finds the 60-minute slice and takes the other
        // as Play.
        float work = slices.getEntryForIndex(0).getY() == 60f ? 0 : 1;
        assertEquals(60f, slices.getEntryForIndex((int) work).getY(), 0f);
        assertEquals(120f, slices.getEntryForIndex(1 - (int) work).getY(), 0f);
        // 60 of 180 minutes today is 33.33%, formatted as "33.3%".
        assertEquals("33.3%", slices.getValueFormatter().getFormattedValue(60f, slices.getEntryForIndex((int) work), 0, null));
        // A slice takes its type's colour, red for Work.
        assertEquals(Color.RED, slices.getColor((int) work));

        activity.findViewById(ViewIds.iv_share).performClick();
        // Runs main-looper tasks delayed by up to 400 ms after the share click, so the dialog
        // exists before it is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.iv_share_other).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is the Uri's last segment, and a non-empty file there shows the picture
        // was written.
        assertEquals("com.mibenia.itime.fileprovider", picture.getAuthority());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/" + picture.getLastPathSegment());
        assertTrue(file.length() > 0);
    }

    @Test
    public void timelineTabShowsTheDayWithNoEmptyTipBefore() {
        // Opened with no extras; today has records, so the empty tip stays hidden while the pie
        // shows.
        RecordShareActivity activity = Robolectric.buildActivity(RecordShareActivity.class).setup().get();
        StatsTestSupport.idle();
        assertFalse(activity.findViewById(ViewIds.tv_focus_time_line_empty_tip).isShown());
        assertTrue(activity.findViewById(ViewIds.chart1).isShown());

        ((SwitchMultiButton) activity.findViewById(ViewIds.smb_focus_show_type)).setSelectedTab(1);
        StatsTestSupport.idle();
        assertFalse(activity.findViewById(ViewIds.chart1).isShown());
        assertFalse(activity.findViewById(ViewIds.tv_focus_time_line_empty_tip).isShown());
        RecyclerView day = activity.findViewById(ViewIds.rv_time_line);
        assertTrue(day.isShown());
        // Two items, one for each of today's records.
        assertEquals(2, day.getAdapter().getItemCount());
    }

    @Test
    public void invitationPageIsSharedAsAPicture() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("inviteCode", "AB12");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        // The invite code from the extra appears inside the sentence.
        assertEquals("填写邀请码AB12可获得一个月会员", ((TextView) activity.findViewById(com.mibenia.itime.R.id.tv_invite_code)).getText().toString());

        activity.findViewById(com.mibenia.itime.R.id.btn_share).performClick();
        // The same 400 ms idle lets the delayed render and share run before the chooser Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/" + picture.getLastPathSegment()).length() > 0);
    }
}
