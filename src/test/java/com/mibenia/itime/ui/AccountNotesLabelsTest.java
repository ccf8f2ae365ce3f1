package com.mibenia.itime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.ui.dialy.NoteDetailActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A note's row in the list opens the note when the finger lands on its words. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountNotesLabelsTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void tappingANotesTitleInTheListOpensTheNote() {
        Note note = new Note();
        note.title = "周末";
        note.content = "去爬山";
        note.createDate = "2024-03-01 08:00:00";
        NoteDbManager.getInstance().insert(note);
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = list.findViewById(ViewIds.rv_note);
        TextView title = rows.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.tv_title);
        assertEquals("周末", title.getText().toString());
        int[] at = new int[2];
        title.getLocationInWindow(at);
        View window = list.getWindow().getDecorView();
        float x = at[0] + title.getWidth() / 2f;
        float y = at[1] + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull("the tap on the title opened nothing", opened);
        assertEquals(NoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(note.id, ((Note) opened.getSerializableExtra("note")).id);
    }
}
