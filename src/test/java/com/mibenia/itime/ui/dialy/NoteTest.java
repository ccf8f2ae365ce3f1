/*
 * Tests for notes, each starting after setUp has called FreshDatabase.use() and made RxJava's io
 * scheduler run work on the calling thread; tearDown resets the scheduler. The main test writes a
 * note with a tag and a picture, then searches the list for it, edits it and deletes it. It checks
 * the database, the list and the tag's note count. The other tests cover the list's first page and
 * loading the next page, the share footer, and a real touch on a row's title. Helpers lay views
 * out at a fixed size, read the list's adapter items and type into the search box.
 */
package com.mibenia.itime.ui.dialy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.ui.ImagePreviewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        // Exact measure specs of 1080 by 1920 pixels force the RecyclerView to create and place
        // its rows; without layout, findViewByPosition finds no row.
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
        // Advances the main looper's clock by 400 ms, so delayed work posted by the text change
        // runs before the items are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void writeTagEditSearchAndDeleteANote() {
        // The tag's id is kept to check, after the delete, that the tag no longer counts the note.
        long travel = NoteTagDbManager.getInstance().findOrCreateTag("旅行").id;

        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        ((EditText) add.findViewById(ViewIds.et_title)).setText("周末");
        ((EditText) add.findViewById(ViewIds.et_content)).setText("去爬山，看到日出");
        add.findViewById(ViewIds.iv_action_tag).performClick();
        idle();
        // The idle before this lets the fragment transaction commit, so the picker can be found by
        // its tag NoteTagPicker.
        NoteTagPickerDialog picker = (NoteTagPickerDialog) add.getSupportFragmentManager().findFragmentByTag("NoteTagPicker");
        RecyclerView tags = picker.getView().findViewById(ViewIds.rv_tags);
        // The picker's RecyclerView is not laid out by the dialog in this test, so it is laid out
        // by hand before row 0 is read.
        layout(tags);
        tags.getLayoutManager().findViewByPosition(0).performClick();
        picker.getView().findViewById(ViewIds.tv_confirm).performClick();
        // the picked tag stands as a chip in the row of tags
        ViewGroup chips = add.findViewById(ViewIds.ll_selected_tags);
        assertTrue(chips.isShown());
        assertEquals(1, chips.getChildCount());
        assertEquals("#旅行", ((TextView) chips.getChildAt(0).findViewById(ViewIds.tv_tag_chip)).getText().toString());
        // findViewById searches only the chip's own subtree; null shows that the chip holds no
        // title field of its own.
        assertEquals(null, chips.getChildAt(0).findViewById(ViewIds.et_title));
        assertFalse(add.findViewById(ViewIds.iv_bg).isShown());
        // the picked picture comes back from the upload as its address
        new UploadCallback(add).onSuccess("file:///sdcard/itime/sunrise.png");
        idle();
        assertTrue(add.findViewById(ViewIds.iv_bg).isShown());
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

        // Built after the save, so its first load already holds the note.
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        idle();
        assertEquals(1, items(list).size());
        search(list, "日出");
        assertEquals(1, items(list).size());
        search(list, "大海");
        assertEquals(0, items(list).size());

        // The note is passed as a serializable extra, the same form in which NoteDetailActivity's
        // own launches are read back in the last test.
        Intent open = new Intent(list, NoteDetailActivity.class).putExtra("note", note);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
        detail.findViewById(ViewIds.rcl_bg).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(note.imgUrl, preview.getStringExtra(ImagePreviewActivity.EXTRA_URL));

        // The edit menu starts AddNoteActivity; building it from that intent opens the form on
        // this note.
        shadowOf(detail).clickMenuItem(ViewIds.action_edit);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        AddNoteActivity edit = Robolectric.buildActivity(AddNoteActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(ViewIds.et_content)).setText("去爬山，看到日出和云海");
        shadowOf(edit).clickMenuItem(ViewIds.action_save);
        idle();
        assertEquals("去爬山，看到日出和云海", NoteDbManager.getInstance().findNoteById(note.id).content);
        // The list opened before the edit must find the new word 云海 from the edited content.
        search(list, "云海");
        assertEquals(1, items(list).size());

        // The confirm dialog's positive button does the delete; the idle lets the list update
        // before its items are counted.
        shadowOf(detail).clickMenuItem(ViewIds.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(NoteDbManager.getInstance().getAllNotes().isEmpty());
        assertEquals(0, items(list).size());
        // the deleted note no longer counts in its tag
        assertEquals(0, NoteTagDbManager.getInstance().getNoteCountForTag(travel));
    }

    @Test
    public void theListFillsTheScreenAndLoadsItsNextPage() {
        // 25 notes dated 1 to 25 March, so the list's first page of 20 leaves 5 for the next page.
        for (int i = 0; i < 25; i++) {
            Note note = new Note();
            note.title = "第" + i + "篇";
            note.content = "内容" + i;
            // %02d pads the day, so i = 4 gives "2024-03-05 08:00:00".
            note.createDate = String.format("2024-03-%02d 08:00:00", i + 1);
            NoteDbManager.getInstance().insert(note);
        }
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        idle();
        assertEquals(20, items(list).size());

        // the list fills the screen down to its foot, inside the layout that loads the next page
        View rows = list.findViewById(ViewIds.rv_note);
        View screen = list.findViewById(android.R.id.content);
        int[] rowsAt = new int[2];
        int[] screenAt = new int[2];
        rows.getLocationInWindow(rowsAt);
        screen.getLocationInWindow(screenAt);
        assertEquals(screenAt[1] + screen.getHeight(), rowsAt[1] + rows.getHeight());
        ((SmartRefreshLayout) list.findViewById(ViewIds.refreshLayout)).autoLoadMore();
        // Two seconds of main-looper time let the load started by autoLoadMore finish, adding the
        // 5 remaining notes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(25, items(list).size());
    }

    @Test
    public void sharingANoteShowsItsFooterForThePicture() {
        // The image and storage permissions are granted first, so the share action is not held up
        // by a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Note note = new Note();
        note.title = "周末";
        note.content = "去爬山";
        note.createDate = "2024-03-01 08:00:00";
        NoteDbManager.getInstance().insert(note);
        // A plain activity stands as the caller, so that the intent built by
        // NoteDetailActivity.launch can be read back.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NoteDetailActivity.launch(caller, note);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View footer = detail.findViewById(ViewIds.rl_share_foot_container);
        assertFalse(footer.isShown());
        shadowOf(detail).clickMenuItem(ViewIds.action_share);
        idle();
        // The footer is hidden before sharing; afterwards it must be both shown and laid out with
        // height.
        assertTrue(footer.isShown() && footer.getHeight() > 0);
        View card = detail.findViewById(ViewIds.mCoordinatorLayout);   // the view the picture is taken of
        assertEquals("周末", ((TextView) card.findViewById(ViewIds.tv_title)).getText().toString());
        // The identity check shows that the footer lies inside the card view the picture is taken
        // of, and the card is taller than the footer alone.
        assertTrue(card.findViewById(ViewIds.rl_share_foot_container) == footer && card.getHeight() > footer.getHeight());
    }

    /** A note's row in the list opens the note when the finger lands on its words. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tappingANotesTitleInTheListOpensTheNote() {
        // The qualifiers make a 360 by 640 dp screen at xxhdpi, 1080 by 1920 pixels, so the list
        // lays out real rows to touch.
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
        // The touch point is the centre of the title in window coordinates, so the same point sent
        // to the decor view lands on the title.
        float x = at[0] + title.getWidth() / 2f;
        float y = at[1] + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Touch events sent to the decor view pass through every parent, as a finger's would,
        // unlike performClick on the row. Any parent that takes the touch would therefore keep the
        // tap from reaching the row.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, well inside the long-press
        // timeout, so the pair is read as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull("the tap on the title opened nothing", opened);
        assertEquals(NoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent must carry the same note, compared by its stored id.
        assertEquals(note.id, ((Note) opened.getSerializableExtra("note")).id);
    }
}
