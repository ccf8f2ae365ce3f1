/*
 * Runs the diary screen that writes a new note or edits the note passed in the intent, covering
 * its title, body, date, tags and one cropped, uploaded image. All saves go through saveSubject,
 * whose concatMap runs saveNote for one emission at a time in order. TRUE comes from an explicit
 * save, home or back and finishes the screen after its save. FALSE comes from a 10-second autosave
 * timer that runs between onResume and onPause. Body edits are pushed into EditorHistory by
 * afterTextChanged, and undo and redo set ignoreTextChange so that replayed text is not recorded
 * again.
 */
package com.mibenia.itime.ui.dialy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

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
import com.mibenia.itime.utils.GlideImageLoader;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeTextUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.FileUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import org.greenrobot.eventbus.EventBus;
import app.cloud.OssStorage;
import app.event2.TagsChangedEvent;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import dialog2.DialogManager;

import editor.EditorHistory;
import editor.EditorTextState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import session.UserSession;

public class AddNoteActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, TextWatcher {

    /**
     * Package-visible because UploadCallback writes imgUrl and sync into it directly.
     */
    Note note;
    /**
     * False for a new note until its first insert, so later saves update the same row instead of
     * inserting again.
     */
    private boolean isEditMode = false;
    private Calendar calendar = null;
    /**
     * Month is 1-based here, while Calendar and the date picker use 0-based months.
     */
    private int year, month, day;

    private TextView dateView;
    private EditText titleEdit;
    private EditText contentEdit;
    private NestedScrollView scrollView;
    private View imagePreviewContainer;
    private ImageView backgroundImage;
    private View backgroundContainer;
    private ImageView deleteButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView addImageButton;
    private ImageView tagButton;
    private View selectedTagsScroll;
    private LinearLayout selectedTagsLayout;
    private DatePickerDialog datePickerDialog;
    /**
     * TRUE means save and then finish; FALSE means save and stay open.
     */
    private PublishSubject saveSubject;
    private CompositeDisposable saveDisposables;
    private CompositeDisposable autoSaveDisposables;
    private final List<NoteTag> tags = new ArrayList<>();
    private EditorHistory editorHistory;
    /**
     * One-shot flag: set before a programmatic setText, and cleared by the single afterTextChanged
     * call that the setText triggers.
     */
    private boolean ignoreTextChange;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * The note travels as a Serializable extra under "note", which initData reads back to enter
     * edit mode.
     */
    public static void startEdit(Context context, Note note) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("note", note);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        saveDisposables = new CompositeDisposable();
        autoSaveDisposables = new CompositeDisposable();
        saveSubject = PublishSubject.create();
        super.onCreate(savedInstanceState);
        SystemBarsHelper.resetNavBarColor(this);
        setContentView(Layouts.activity_add_note);
        SystemBarsHelper.applyImeBottomMargin(findViewById(ViewIds.bottom_action_container));
        // concatMap waits for each inner save to complete before starting the next, so an autosave
        // tick and an explicit save never run saveNote at the same time.
        saveSubject.concatMap(new Function<Boolean, ObservableSource>() {
            @Override
            public ObservableSource apply(final Boolean save) {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        try {
                            saveNote();
                        } catch (RuntimeException e) {
                            // A save that throws is skipped so the pipeline keeps serving later
                            // saves.
                            emitter.onComplete();
                            return;
                        }
                        // This is also reached when saveNote returned early on an empty body, so
                        // an explicit save with no body still finishes without writing anything.
                        emitter.onNext(save);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                saveDisposables.add(d);
            }

            @Override
            public void onNext(Boolean save) {
                // Autosave ticks emit FALSE and must leave the screen open. Only explicit saves
                // notify tag listeners and close.
                if (save) {
                    EventBus.getDefault().post(new TagsChangedEvent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected boolean useNavigationPadding() {
        return false;
    }

    protected void initData() {
        // A missing "note" extra means a new note, which is created with today's date as
        // createDate.
        note = (Note) getIntent().getSerializableExtra("note");
        if (note != null) {
            isEditMode = true;
            setTitle("编辑日记");
        } else {
            isEditMode = false;
            setTitle("写日记");
            note = new Note();
            note.status = 0;
            note.createDate = DateUtils.format(new Date());
        }
        calendar = Calendar.getInstance();
        // The calendar is seeded from createDate, so both new and edited notes open the picker on
        // the note's own date, e.g. "2024-03-05" gives month 3 here and 2 to the picker.
        calendar.setTime(DateUtils.parse(note.createDate));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateLabel();
        if (!TextUtils.isEmpty(note.title)) {
            titleEdit.setText(note.title);
        }
        String content = note.content == null ? "" : note.content;
        // The history must exist before the first setText below, because bindListeners has already
        // attached this activity as the body's TextWatcher.
        editorHistory = new EditorHistory(new EditorTextState(content, content.length()));
        ignoreTextChange = false;
        setContentAndCursor(content, content.length());
        updateUndoRedoTint();
        refreshImagePreview();
        // Only saved notes have tags to load. A new note starts with an empty tag list.
        if (isEditMode && note.id != null) {
            tags.clear();
            tags.addAll(NoteTagDbManager.getInstance().getTagsForNoteId(note.id));
            refreshTagChips();
        }
        if (!isEditMode) {
            // New notes open with focus and the keyboard on the body after a 300 ms delay.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(contentEdit);
                    contentEdit.requestFocus();

                }
            }, 300);
        }
    }

    protected void bindListeners() {
        dateView.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backgroundContainer.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
    }

    private void updateDateLabel() {
        dateView.setText(DateTextUtils.formatDate(note.createDate) + "  " + DateTextUtils.formatWeekday(note.createDate));
    }

    /**
     * Rebuilds every chip from tags and hides the strip when the list is empty. Tapping a chip
     * drops that tag from the list only; the database changes on the next save through
     * replaceTagsForNote.
     */
    private void refreshTagChips() {
        selectedTagsLayout.removeAllViews();
        if (tags.isEmpty()) {
            selectedTagsScroll.setVisibility(View.GONE);
        } else {
            selectedTagsScroll.setVisibility(View.VISIBLE);
            final LayoutInflater inflater = LayoutInflater.from(this);
            for (final NoteTag tag : tags) {
                final View chip = inflater.inflate(Layouts.item_note_tag_chip, selectedTagsLayout, false);
                final TextView chipText = (TextView) chip.findViewById(ViewIds.tv_tag_chip);
                final ImageView chipDelete = (ImageView) chip.findViewById(ViewIds.iv_tag_delete);
                chipText.setText("#" + tag.name);
                ThemeTextUtils.applyCardStyle(chip, chipText, chipDelete);
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tags.remove(tag);
                        refreshTagChips();
                    }
                });
                selectedTagsLayout.addView(chip);
            }
        }
    }

    /**
     * Writes nothing when the trimmed body is empty, not even the update date. The title and body
     * are stored trimmed, and an empty title becomes "".
     */
    private void saveNote() {
        String title = titleEdit.getText().toString().trim();
        String body = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        note.updateDate = DateUtils.format(new Date());
        note.title = TextUtils.isEmpty(title) ? "" : title;
        note.content = body;
        if (isEditMode) {
            NoteDbManager.getInstance().update(note);
        } else {
            // The flag is flipped before the insert, so even a failed insert (null id) makes later
            // saves call update.
            isEditMode = true;
            Long insertedId = NoteDbManager.getInstance().insert(note);
            if (insertedId != null) {
                note.id = insertedId;
            }
        }
        // Tags are written only once the note has an id, replacing the whole stored set with the
        // current list, so removed chips are deleted as well.
        if (note.id != null) {
            final List<Long> tagIds = new ArrayList<>();
            for (NoteTag tag : tags) {
                tagIds.add(tag.id);
            }
            NoteTagDbManager.getInstance().replaceTagsForNote(note.id, tagIds);
        }
    }

    private void requestSave() {
        saveSubject.onNext(Boolean.TRUE);
    }

    protected void initViews() {
        dateView = (TextView) findViewById(ViewIds.tv_note_date);
        titleEdit = (EditText) findViewById(ViewIds.et_title);
        contentEdit = (EditText) findViewById(ViewIds.et_content);
        scrollView=(NestedScrollView) findViewById(ViewIds.nsv);
        imagePreviewContainer = findViewById(ViewIds.image_preview_container);
        backgroundImage = (ImageView) findViewById(ViewIds.iv_bg);
        backgroundContainer = findViewById(ViewIds.rcl_bg);
        deleteButton = (ImageView) findViewById(ViewIds.iv_delete);
        undoButton = (ImageView) findViewById(ViewIds.iv_action_undo);
        redoButton = (ImageView) findViewById(ViewIds.iv_action_redo);
        addImageButton = (ImageView) findViewById(ViewIds.iv_action_add_image);
        tagButton = (ImageView) findViewById(ViewIds.iv_action_tag);
        selectedTagsScroll = findViewById(ViewIds.hsv_selected_tags);
        selectedTagsLayout = (LinearLayout) findViewById(ViewIds.ll_selected_tags);
        tintEnabled(addImageButton);
        tintEnabled(tagButton);
        setupKeyboardListener();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_add_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home queues a save and finishes at once, without the empty-body check that the save
        // action applies.
        if (id == android.R.id.home) {
            requestSave();
            finish();
            return true;
        } else if (id == ViewIds.action_save) {
            // An empty body gets a toast and no save, so the screen stays open.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.show(activity, "内容不能为空~");
                return true;
            }
            requestSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new composite is needed on every resume, because onPause disposes the old one, and a
        // disposed CompositeDisposable would immediately dispose anything added to it.
        autoSaveDisposables = new CompositeDisposable();
        // First autosave fires 10 s after resume and then every 10 s. These ticks are delivered
        // on the main thread.
        Observable.interval(10 * 1000, 10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        autoSaveDisposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // FALSE makes the pipeline save without finishing the screen.
                        saveSubject.onNext(Boolean.FALSE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoSaveDisposables!=null&&!autoSaveDisposables.isDisposed()){
            // Stops the autosave timer while the screen is not in the foreground.
            autoSaveDisposables.dispose();
            autoSaveDisposables=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the save subscription means emissions sent after destruction reach no saveNote
        // call.
        if (saveDisposables != null && !saveDisposables.isDisposed()) {
            saveDisposables.dispose();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        note.createDate = DateUtils.format(calendar.getTime());
        updateDateLabel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_note_date) {
            showDatePicker();
        } else if (id == ViewIds.iv_action_undo) {
            undo();
        } else if (id == ViewIds.iv_action_redo) {
            redo();
        } else if (id == ViewIds.iv_action_tag) {
            showTagPicker();
        } else if (id == ViewIds.iv_action_add_image) {
            checkPermissionAndPickImage();
        } else if (id == ViewIds.iv_delete) {
            confirmDeleteImage();
        } else if (id == ViewIds.rcl_bg) {
            ImagePreviewActivity.start(activity, note.imgUrl);
        }
    }

    private void showDatePicker() {
        // The dialog is reused after its first creation, and initialize resets it to the current
        // date. month - 1 converts back to the picker's 0-based month.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
        } else {
            datePickerDialog.initialize(this, year, month - 1, day);
        }
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
        // Limits the selectable dates to today or earlier.
        datePickerDialog.setMaxDate(Calendar.getInstance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like home: it queues a save and finishes without the empty-body check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestSave();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkPermissionAndPickImage() {
        PermissionRequester.requestStoragePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(activity, "没有权限");
            }

            @Override
            public void onGranted() {
                pickImage();
            }
        });
    }

    private void pickImage() {
        // Opens the gallery for a single image with no camera entry, returning as soon as one
        // image is chosen.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).isDisplayCamera(false).setImageEngine(GlideImageLoader.getInstance()).setMaxSelectNum(1).isDirectReturnSingle(true).forResult(new OnResultCallbackListener() {
            @Override
            public void onResult(ArrayList imagePath) {
                if (imagePath != null && imagePath.size() > 0) {
                    String imgPath = ((LocalMedia) imagePath.get(0)).getAvailablePath();
                    Uri destinationUri = null;
                    if (PictureMimeType.isContent(imgPath) || PictureMimeType.isHasHttp(imgPath)) {
                        destinationUri = Uri.parse(imgPath);
                    } else {
                        destinationUri = Uri.fromFile(new File(imgPath));
                    }
                    if (destinationUri != null) {
                        startCrop(destinationUri);
                    } else {
                        Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void startCrop(Uri uri) {
        // The millisecond timestamp gives each crop its own PNG file under the app's external
        // "img" directory.
        String destinationFileName = "img_" + Calendar.getInstance().getTimeInMillis() + ".png";
        File file = new File(FileUtils.getExternalFilesPath(this, "img"), destinationFileName);
        Uri uriOutPut = Uri.fromFile(file);
        // Keeps the source aspect ratio and caps each side of the result at 1280 pixels.
        UCrop ucrop = UCrop.of(uri, uriOutPut)
                .useSourceImageAspectRatio()
                .withMaxResultSize(1280, 1280);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        ucrop.withOptions(options);
        ucrop.start(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful crop uploads the cropped file from the local path behind the output URI.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            uploadImage(new File(resultUri.getPath()).getAbsolutePath());
        }
        // Crop errors are checked separately from the success branch, and super still receives
        // every result.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCropError(Intent result) {
        // Shows the crop library's error message when it gives one, and a generic message
        // otherwise.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    private void uploadImage(String path) {
        // The loading dialog is keyed "upload" so that UploadCallback can close it by the same key
        // on success or failure.
        DialogManager.getInstance().createLoadingDialog(activity, "upload", "图片上传中...").show();
        OssStorage.getInstance().uploadAvatar(UserSession.getInstance().getUserId(), path, new UploadCallback(this));
    }

    /**
     * Package-visible because UploadCallback calls it after an upload. An imgUrl that is null or
     * empty hides the preview.
     */
    final void refreshImagePreview() {
        if (TextUtils.isEmpty(note.imgUrl)) {
            imagePreviewContainer.setVisibility(View.GONE);
        } else {
            imagePreviewContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(note.imgUrl).centerCrop().into(backgroundImage);
        }
    }

    private void confirmDeleteImage() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定要删除图片吗？")
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // Clearing the URL and sync flag changes only the in-memory note, and it is
                    // stored on the next save.
                    note.imgUrl = "";
                    note.sync = 0;
                    refreshImagePreview();
                })
                .negativeText("取消")
                .show();
    }

    private void showTagPicker() {
        // The current tag ids are passed as the checked set, and the picker's answer replaces the
        // whole list.
        final List<Long> checkedIds = new ArrayList<Long>();
        for (NoteTag tag : tags) {
            checkedIds.add(tag.id);
        }
        final NoteTagPickerDialog dialog = NoteTagPickerDialog.newInstance(checkedIds);
        dialog.setListener(new NoteTagPickerDialog.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(List<NoteTag> selectedTags) {
                tags.clear();
                tags.addAll(selectedTags);
                refreshTagChips();
            }
        });
        dialog.show(getSupportFragmentManager(), "NoteTagPicker");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A user edit records the new text with the caret position, and -1 (no selection) is
        // stored as 0. An edit from undo or redo only consumes the flag.
        if (!ignoreTextChange) {
            int cursor = contentEdit.getSelectionEnd();
            if (cursor == -1) {
                cursor = 0;
            }
            editorHistory.push(new EditorTextState(s.toString(), cursor));
        } else {
            ignoreTextChange = false;
        }
        updateUndoRedoTint();
        // Follows the caret while typing, but only when the keyboard could be covering it.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            scrollToCursor();
        }
    }

    private void setupKeyboardListener() {
        if (scrollView == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
            // Scrolls when the keyboard takes up space and the body is focused. The insets are
            // returned unchanged, so other views still receive them.
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (imeBottom > 0 && contentEdit.hasFocus()) {
                scrollToCursor();
            }
            return insets;
        });

        // Asks for a first insets pass so the listener runs without waiting for the next inset
        // change.
        ViewCompat.requestApplyInsets(scrollView);

        contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                scrollToCursor();
            }
        });
    }

    private void scrollToCursor() {
        if (scrollView == null || contentEdit == null) return;

        // Posting lets layout settle first, and the second pass 200 ms later catches layout
        // changes that land after the first check.
        scrollView.post(() -> {
            ensureCursorVisible();
            scrollView.postDelayed(() -> ensureCursorVisible(), 200);
        });
    }

    /**
     * Scrolls only when the caret line ends below the scroll view's bottom edge in window
     * coordinates, adding a 16dp margin. For example, with the view bottom at 900 px, the caret
     * bottom at 950 and a density of 2, it scrolls by 82 px.
     */
    private void ensureCursorVisible() {
        int[] scrollLoc = new int[2];
        scrollView.getLocationInWindow(scrollLoc);
        int scrollBottom = scrollLoc[1] + scrollView.getHeight();
        int cursorBottom = getCursorBottomY();
        if (cursorBottom > scrollBottom) {
            scrollView.smoothScrollBy(0, cursorBottom - scrollBottom + dp(16));
        }
    }

    /**
     * Before the first layout there is no Layout, so the bottom of the whole field is used.
     * Otherwise the bottom of the caret's line is offset by the field's position and top padding,
     * because Layout line coordinates start at the text area.
     */
    private int getCursorBottomY() {
        Layout layout = contentEdit.getLayout();
        int[] editLoc = new int[2];
        contentEdit.getLocationInWindow(editLoc);
        if (layout == null) {
            return editLoc[1] + contentEdit.getHeight();
        }
        int cursor = contentEdit.getSelectionStart();
        int line = layout.getLineForOffset(Math.max(0, cursor));
        int cursorBottom = editLoc[1] + contentEdit.getCompoundPaddingTop() + layout.getLineBottom(line);
        return cursorBottom;
    }

    private int dp(int value) {
        // Rounds to whole pixels: 16dp at a density of 2.75 gives 44 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void hideKeyboard() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including saves from the pipeline, hides the keyboard first.
        hideKeyboard();
        super.finish();
    }

    private void undo() {
        // Set before the history moves, because refreshEditorContent calls setText, which triggers
        // afterTextChanged.
        ignoreTextChange = true;
        editorHistory.undo();
        refreshEditorContent();
    }

    private void redo() {
        ignoreTextChange = true;
        editorHistory.redo();
        refreshEditorContent();
    }

    private void refreshEditorContent() {
        setContentAndCursor(editorHistory.getCurrent().getText(), editorHistory.getCurrent().getCursor());
        updateUndoRedoTint();
    }

    private void setContentAndCursor(String text, int cursor) {
        contentEdit.setText(text);
        // Clamps the caret to the text length, so text of length 5 with cursor 8 puts the
        // selection at 5.
        if (text.length() >= cursor) {
            contentEdit.setSelection(cursor);
        } else {
            contentEdit.setSelection(text.length());
        }
    }

    private void updateUndoRedoTint() {
        // The theme color marks a button as usable, and tintColor marks an empty undo or redo
        // stack.
        if (editorHistory.getUndoCount() > 0) {
            tintEnabled(undoButton);
        } else {
            tintDisabled(undoButton);
        }
        if (editorHistory.getRedoCount() > 0) {
            tintEnabled(redoButton);
        } else {
            tintDisabled(redoButton);
        }
    }

    private void tintEnabled(ImageView imageView) {
        imageView.setColorFilter(ThemeUtils.getThemeColor(activity));
    }

    private void tintDisabled(ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(this, ColorRes.tintColor));
    }
}
