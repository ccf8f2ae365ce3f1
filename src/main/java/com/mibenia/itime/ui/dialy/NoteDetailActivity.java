/*
 * Shows one diary entry that arrives in the launching Intent, and offers edit, delete and share
 * from the options menu. onCreate sets the layout and registers with EventBus. It then finds the
 * views, attaches the image click, and finally reads the note and fills the views; populateViews
 * writes into the fields that findViews fills, so that order is required. When a TagsChangedEvent
 * arrives, the note is replaced by a fresh database copy and populateViews runs again. Deleting
 * posts a NoteChangedEvent before the screen closes. Sharing requests save permissions, restyles
 * the card for a screenshot, and restores the style when the capture reports back.
 */
package com.mibenia.itime.ui.dialy;

import android.content.Context;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.db.table.NoteTag;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.ui.ImagePreviewActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.view.RadiusConstaintLayout;

import com.mibenia.itime.utils.ToastUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import share.ShareHelper;

import event.NoteChangedEvent;
import app.event2.TagsChangedEvent;

/**
 * 日记详情
 */
public class NoteDetailActivity extends BaseActivity {

    /**
     * Set only from the Intent extra or from a reload after a tag change. The menu actions and the
     * image click read this field at the moment they run, so they always see the latest reload.
     */
    private Note note;
    private TextView dayView;
    private TextView dateLineView;
    private TextView timeView;
    private TextView titleView;
    private TextView tagsView;
    private TextView contentView;
    /**
     * The view handed to ImageLoader for the share image. Its background switches between the
     * square and the card drawable around each capture.
     */
    private ConstraintLayout cardLayout;
    /**
     * This view and shareFooter are shown only while a capture runs. The result callback hides
     * them again.
     */
    private View shareDivider;
    private View shareFooter;
    private ImageView imageView;
    /**
     * Visible only when note.imgUrl is non-empty, so the preview click can only fire for a note
     * that has an image.
     */
    private RadiusConstaintLayout imageCard;
    /**
     * Corner radius is 0 during a capture and 14 at all other times.
     */
    private RadiusConstaintLayout shareIconCard;

    /**
     * The note travels as a Serializable extra under the key "note", and loadNoteFromIntent reads
     * it back with the same key. Both sides must keep that key in step.
     */
    public static void launch(Context context, Note note) {
        Intent starter = new Intent(context, NoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("note", note);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    protected void loadNoteFromIntent() {
        note = (Note) getIntent().getSerializableExtra("note");
        // A missing extra yields null here. The return stops populateViews from dereferencing it
        // while finish() takes effect.
        if (note == null) {
            finish();
            return;
        }
        populateViews();
    }

    /**
     * Requires a non-null note and views already found. Each section hides its view when the field
     * is empty, so a reload never leaves text from the earlier note showing.
     */
    private void populateViews() {
        // 日期
        dayView.setText(DateTextUtils.getDayOfMonth(note.createDate));
        dateLineView.setText(DateTextUtils.formatDateWithWeekday(note.createDate));
        timeView.setText(DateTextUtils.formatTime(note.createDate));

        // Title
        if (!TextUtils.isEmpty(note.title)) {
            titleView.setText(note.title.trim());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Tags
        if (note.id != null) {
            // Tags come from the link table by note.id rather than from a Note field, so a reload
            // after TagsChangedEvent picks up new links. A note with no id shows no tag row.
            java.util.List<NoteTag> tags = NoteTagDbManager.getInstance().getTagsForNoteId(note.id);
            String tagDisplay = NoteTagDbManager.formatTagsForList(tags, 20);
            // A null or empty display string hides the tag row, so a note with no linked tags
            // shows nothing here.
            if (!TextUtils.isEmpty(tagDisplay)) {
                tagsView.setText(tagDisplay);
                tagsView.setVisibility(View.VISIBLE);
            } else {
                tagsView.setVisibility(View.GONE);
            }
        } else {
            tagsView.setVisibility(View.GONE);
        }

        // Content
        if (!TextUtils.isEmpty(note.content)) {
            contentView.setText(note.content.trim());
            contentView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(note.title)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(note.imgUrl)) {
            imageCard.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the request to this activity's lifecycle. centerCrop fills the
            // card and trims the overflow.
            Glide.with(this).load(note.imgUrl).centerCrop().into(imageView);
        } else {
            imageCard.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setListeners and loadNoteFromIntent, because both dereference these fields.
     */
    protected void findViews() {
        dayView = findViewById(ViewIds.tv_day);
        dateLineView = findViewById(ViewIds.tv_date_line);
        timeView = findViewById(ViewIds.tv_time);
        titleView = findViewById(ViewIds.tv_title);
        tagsView = findViewById(ViewIds.tv_tags);
        contentView = findViewById(ViewIds.tv_content);
        imageView = findViewById(ViewIds.iv_bg);
        imageCard = findViewById(ViewIds.rcl_bg);
        shareIconCard = findViewById(ViewIds.rcl_share_icon);
        cardLayout = findViewById(ViewIds.mCoordinatorLayout);
        shareDivider = findViewById(ViewIds.view_share_divider);
        shareFooter = findViewById(ViewIds.rl_share_foot_container);
    }

    /**
     * The click handler reads note.imgUrl when tapped, not when attached, so it follows a note
     * swapped in by onEvent.
     */
    protected void setListeners() {
        // 图片预览
        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.launch(activity, note.imgUrl);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_note_detail);
        setTitle("日记详情");

        // Paired with unregister in onDestroy. EventBus keeps registered subscribers, so skipping
        // that call would keep delivering events to a destroyed screen.
        EventBus.getDefault().register(this);

        findViews();
        setListeners();
        // Runs last because populateViews needs the views found above.
        loadNoteFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_note_detail, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == ViewIds.action_edit) {
            // The current in-memory note is handed to the editor, and this screen stays open
            // underneath it.
            AddNoteActivity.startEdit(activity, note);
            return true;
        }

        if (id == ViewIds.action_delete) {
            showDeleteDialog();
            return true;
        }

        if (id == ViewIds.action_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads by id. When the note has no id or the row is no longer found, the current note and
     * views are kept as they are.
     */
    @Subscribe
    public void onEvent(TagsChangedEvent event) {
        // Refresh note data (tags may have changed)
        Note reloaded = note.id == null ? null : NoteDbManager.getInstance().findNoteById(note.id);
        if (reloaded == null) {
            return;
        }
        note = reloaded;
        populateViews();
    }

    private void showDeleteDialog() {
        // Only the positive button acts. The negative button just closes the dialog and leaves the
        // note in place.
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定要删除吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The note and its tag links are deleted first. Then NoteChangedEvent is
                        // posted, which sends the list screen back to page 1 before it reloads,
                        // and finally this screen closes.
                        NoteDbManager.getInstance().delete(note);
                        NoteTagDbManager.getInstance().deleteRelsForNoteId(note.id);
                        // 发送通知
                        EventBus.getDefault().post(new NoteChangedEvent());
                        finish();
                    }
                })
                .negativeText("取消").show();
    }

    private void share() {
        // Capture starts only in onGranted. A denial shows a toast and changes no views.
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureScreenshot();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }

    /**
     * The divider, the footer and square corners are applied before capture. The 300 ms delay lets
     * the layout apply them so the image of cardLayout includes them.
     */
    private void captureScreenshot() {
        // The progress dialog opened here is closed by hideDialog in the result callback, whether
        // or not the capture succeeded.
        showMessageDialog("截图中...", true);
        this.shareDivider.setVisibility(View.VISIBLE);
        this.shareFooter.setVisibility(View.VISIBLE);
        applySquareStyle();
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(cardLayout).build().setResultListener(new ShareSupport.ShareResultListener() {
                    @Override
                    public void onResult(boolean success, String path, Uri uri) {
                        // The card look is restored before the share dialog opens, so the screen
                        // is back to normal behind it. The share dialog receives both the Uri and
                        // the file path, but only on success.
                        applyCardStyle();
                        if (success) {
                            ShareHelper.showImageShareDialog(activity, uri, path);
                        }
                        shareDivider.setVisibility(View.GONE);
                        shareFooter.setVisibility(View.GONE);
                        hideDialog();
                    }
                }).start();
            }
        }, 300);
    }

    /**
     * Counterpart of applyCardStyle. Each capture applies this style first and the other
     * afterwards.
     */
    private void applySquareStyle() {
        this.cardLayout.setBackgroundResource(DrawableIds.shape_bg_note_card_square);
        shareIconCard.setCornerRadius(0);
    }

    private void applyCardStyle() {
        this.cardLayout.setBackgroundResource(DrawableIds.shape_bg_note_card);
        shareIconCard.setCornerRadius(14);
    }
}
