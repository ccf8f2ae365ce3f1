package com.mibenia.itime.ui.dialy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.FreshDatabase;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.db.table.NoteTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.res.ViewIds;

/** A deleted note no longer counts in its tags. */
@RunWith(RobolectricTestRunner.class)
public class NoteTagDeleteTest {

    @Test
    public void aDeletedNoteLeavesItsTagsCount() {
        FreshDatabase.use();
        NoteTag tag = NoteTagDbManager.getInstance().findOrCreateTag("旅行");
        Note note = new Note();
        note.title = "周末";
        note.content = "去爬山";
        note.createDate = "2024-03-01 08:00:00";
        NoteDbManager.getInstance().insert(note);
        NoteTagDbManager.getInstance().replaceTagsForNote(note.id, Arrays.asList(tag.id));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        NoteDetailActivity.launch(caller, note);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(detail).clickMenuItem(ViewIds.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NoteTagManagementActivity.open(caller);
        NoteTagManagementActivity tags = Robolectric.buildActivity(NoteTagManagementActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View screen = tags.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View row = ((RecyclerView) tags.findViewById(ViewIds.rv_tags)).getChildAt(0);
        assertEquals("#旅行", ((TextView) row.findViewById(ViewIds.tv_tag_name)).getText().toString());
        assertEquals("0 篇日记", ((TextView) row.findViewById(ViewIds.tv_note_count)).getText().toString());
    }
}
