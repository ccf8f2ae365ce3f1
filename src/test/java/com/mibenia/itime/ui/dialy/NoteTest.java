package com.mibenia.itime.ui.dialy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.ui.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.res.ViewIds;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/** A note written with a tag and a picture, found by search, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    @Before
    public void setUp() {
        FreshDatabase.use();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static List<?> items(NoteListActivity list) {
        RecyclerView rv = list.findViewById(ViewIds.rv_note);
        return ((MultiTypeAdapter) rv.getAdapter()).getItems();
    }

    private static void search(NoteListActivity list, String text) {
        ((EditText) list.findViewById(ViewIds.et_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void writeTagEditSearchAndDeleteANote() {
        NoteTagDbManager.getInstance().findOrCreateTag("旅行");

        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        ((EditText) add.findViewById(ViewIds.et_title)).setText("周末");
        ((EditText) add.findViewById(ViewIds.et_content)).setText("去爬山，看到日出");
        add.findViewById(ViewIds.iv_action_tag).performClick();
        idle();
        NoteTagPickerDialog picker = (NoteTagPickerDialog) add.getSupportFragmentManager().findFragmentByTag("NoteTagPicker");
        RecyclerView tags = picker.getView().findViewById(ViewIds.rv_tags);
        layout(tags);
        tags.getLayoutManager().findViewByPosition(0).performClick();
        picker.getView().findViewById(ViewIds.tv_confirm).performClick();
        // the picked picture comes back from the upload as its address
        new UploadCallback(add).onSuccess("file:///sdcard/itime/sunrise.png");
        idle();
        shadowOf(add).clickMenuItem(ViewIds.action_save);
        idle();
        assertTrue(add.isFinishing());

        List<Note> notes = NoteDbManager.getInstance().getAllNotes();
        assertEquals(1, notes.size());
        Note note = notes.get(0);
        assertEquals("周末", note.title);
        assertEquals("去爬山，看到日出", note.content);
        assertEquals("file:///sdcard/itime/sunrise.png", note.imgUrl);
        assertEquals("旅行", NoteTagDbManager.getInstance().getTagsForNoteId(note.id).get(0).name);

        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        idle();
        assertEquals(1, items(list).size());
        search(list, "日出");
        assertEquals(1, items(list).size());
        search(list, "大海");
        assertEquals(0, items(list).size());

        Intent open = new Intent(list, NoteDetailActivity.class).putExtra("note", note);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
        detail.findViewById(ViewIds.rcl_bg).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(note.imgUrl, preview.getStringExtra(ImagePreviewActivity.EXTRA_URL));

        shadowOf(detail).clickMenuItem(ViewIds.action_edit);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        AddNoteActivity edit = Robolectric.buildActivity(AddNoteActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(ViewIds.et_content)).setText("去爬山，看到日出和云海");
        shadowOf(edit).clickMenuItem(ViewIds.action_save);
        idle();
        assertEquals("去爬山，看到日出和云海", NoteDbManager.getInstance().findNoteById(note.id).content);
        search(list, "云海");
        assertEquals(1, items(list).size());

        shadowOf(detail).clickMenuItem(ViewIds.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(NoteDbManager.getInstance().getAllNotes().isEmpty());
        assertEquals(0, items(list).size());
    }
}
