/*
 * Edits one BrataNix record, either a new one or one loaded by id, through a form with a title,
 * color swatches, a repeat switch, a solar or lunar date and an optional background image.
 * initData picks the mode from the intent extra and fills both the record and the views. From then
 * on each listener writes its change straight into the shared brataNix field, so saving only has
 * to copy the title. Saving inserts or updates through BrataNixDbManager and posts a
 * BrataNixHolder on EventBus. A background image passes through a permission request, a gallery
 * pick, a UCrop crop, onActivityResult and an OSS upload, whose callback stores the returned
 * address on the record.
 */
package com.mibenia.itime.ui.bratanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.LunarDateChooseDialog;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.GlideImageLoader;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.view.SwitchMultiButton;
import com.luck.picture.lib.entity.LocalMedia;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import session.UserSession;
import dialog2.DialogManager;
import app.event2.BrataNixHolder;
import app.event2.FinishEvent;
import event.DecDayShowChangedEvent;
import org.greenrobot.eventbus.EventBus;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.basic.PictureSelector;
import app.provider.ColorPickerProvider;
import app.res.ArrayRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;
import drawable.ShapeDrawableBuilder;
import app.cloud.OssStorage;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;
import bratanix.widget.BrataNixWidgetProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

public class AddBrataNixActivity extends BaseActivity {

    private ActionBar actionBar;
    private EditText titleEdit;
    private RecyclerView colorList;
    private Items colorItems;

    private ShapeDrawableBuilder bgDrawable;
    private SwitchMultiButton repeatButton;
    private TextView dateText;
    private LunarDateChooseDialog datePicker;
    private ImageView dotImage;
    ImageView bgImage;

    /**
     * True only when the intent carried an id other than -1. It chooses the menu, whether a color
     * tap resets bgType, and whether saving updates or inserts.
     */
    private boolean isEdit = false;
    /**
     * The selected date. solarDate, lunarDate and the date text are all derived from it, and the
     * picker is seeded with it.
     */
    private Calendar calendar = Calendar.getInstance();
    private Solar solarDate;
    private Lunar lunarDate;

    /**
     * Whether the date is picked and shown in solar form. initData restores it from cardType (0 is
     * solar), and the picker changes it.
     */
    private boolean showSolar = true;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private Calendar tempCalendar = Calendar.getInstance();
    private int requestCode = 10001;

    /**
     * The one record shared by every listener and by the upload callback. It is assigned in
     * initData, which onCreate calls last, so listeners that only fire on user action find it set.
     */
    BrataNix brataNix;
    private long brataNixId;


    /**
     * Opens in add mode, because no "bratanixId" extra is passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddBrataNixActivity.class);
        context.startActivity(intent);
    }

    public static void startEdit(Context context, long bratanixId) {
        Intent intent = new Intent(context, AddBrataNixActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("bratanixId", bratanixId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_bratanix);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleEdit = findViewById(ViewIds.et_title);
        colorList = findViewById(ViewIds.rv_colors);
        dateText = findViewById(ViewIds.tv_choose_date);
        repeatButton = findViewById(ViewIds.smb_repeat_type);
        dotImage = findViewById(ViewIds.iv_dot);
        bgImage = findViewById(ViewIds.iv_bg);

        // The color strings come from a string array. Entry 0 is also the default background color
        // of a new record.
        colorItems = new Items(Arrays.asList(getResources().getStringArray(ArrayRes.array_colors3)));
        // Horizontal grid with 3 rows, so the swatches scroll sideways in columns of three.
        colorList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false));
        MultiTypeAdapter adapter = new MultiTypeAdapter(colorItems);
        adapter.register(String.class, new ColorPickerProvider(this, new ColorPickerProvider.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, String color) {
                // In add mode a color tap sets bgType back to 0, so the color replaces any
                // uploaded image. In edit mode bgType is kept and only bgColor changes.
                if (!isEdit) {
                    brataNix.bgType = 0;
                }
                brataNix.bgColor = color;
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // each array entry must be a valid color string.
                bgDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(color));
                dotImage.setImageDrawable(bgDrawable);
            }
        }));
        colorList.setAdapter(adapter);

        repeatButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The tab position is stored as repeatType as it is, so the tab order defines the
                // repeatType values.
                brataNix.repeatType = position;
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and seeded with the current calendar and
                // mode, so reopening it starts at the last choice.
                datePicker = new LunarDateChooseDialog(activity, calendar, showSolar, new LunarDateChooseDialog.DateChooseListener() {
                    @Override
                    public void onDateSelected(boolean isSolar, Date date) {
                        showSolar = isSolar;
                        calendar.setTime(date);
                        brataNix.targetDate = DateUtils.formatDate(date);
                        // cardType mirrors the picker mode (0 solar, 1 lunar). initData later
                        // turns it back into showSolar when the record is edited.
                        brataNix.cardType = isSolar ? 0 : 1;
                        // lunarDate is recomputed from the updated calendar so that updateDateText
                        // can show the lunar form.
                        solarDate = Solar.fromCalendar(calendar);
                        lunarDate = solarDate.getLunar();
                        updateDateText();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                datePicker.show();
            }
        });

        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionAndPickImage();
            }
        });

        // Runs last because it reads colorItems and the views found above.
        initData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Android builds the options menu after onCreate has run initData, so isEdit is already
        // decided here.
        if (isEdit) {
            getMenuInflater().inflate(MenuIds.edit_bratanix_menu, menu);
        } else {
            getMenuInflater().inflate(MenuIds.add_bratanix_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home and cancel both close without saving. The overridden finish hides the keyboard on
        // these paths too.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_delete) {
            confirmDelete();
            return true;
        } else if (id == ViewIds.action_cancel) {
            finish();
            return true;
        } else if (id == ViewIds.action_save) {
            if (isTitleValid()) {
                saveBrataNix();
            }
            return true;
        }

        return false;
    }

    private void confirmDelete() {
        // Deleting happens only after the positive button. deleteBrataNix finishes the screen
        // itself.
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定要删除吗？")
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    deleteBrataNix();
                    dialog.dismiss();
                })
                .negativeText("取消")
                .show();
    }

    private void deleteBrataNix() {
        // In add mode nothing has been stored yet, so delete only closes the screen.
        if (isEdit) {
            BrataNixDbManager.getInstance().delete(brataNix);
            // BrataNixDetailActivity finishes on FinishEvent, so the pager that opened this editor
            // closes instead of still showing the deleted card.
            EventBus.getDefault().post(new FinishEvent());
        }
        finish();
    }

    private void saveBrataNix() {
        // This check relies on isTitleValid having just copied the trimmed title into brataNix. An
        // empty title saves nothing, but the screen still closes.
        if (!TextUtils.isEmpty(brataNix.title)) {
            if (isEdit) {
                // An update refreshes the home-screen widgets for this id. If the record is the
                // one chosen for the main screen, it also posts DecDayShowChangedEvent.
                BrataNixDbManager.getInstance().update(brataNix);
                BrataNixWidgetProvider.updateWidgets(activity, brataNix.id);
                if (preferences.getMainBrataNixId() == brataNix.id) {
                    EventBus.getDefault().post(new DecDayShowChangedEvent());
                }
            } else {
                // The insert returns the new row id. It is written back so the holder posted below
                // carries it.
                brataNix.id = BrataNixDbManager.getInstance().insertBrataNix(brataNix);
            }
            // Both branches post the saved record inside a BrataNixHolder, so subscribers receive
            // the final object.
            BrataNixHolder holder = new BrataNixHolder();
            holder.brataNix = brataNix;
            EventBus.getDefault().post(holder);
        }
        finish();
    }

    private boolean isTitleValid() {
        // This validation also writes the trimmed title into brataNix. Saving has no other place
        // that reads the EditText.
        brataNix.title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(brataNix.title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void initData() {
        // The id -1 marks add mode. start() passes no extra, and startEdit() uses the same
        // "bratanixId" key.
        brataNixId = getIntent().getLongExtra("bratanixId", -1);
        if (brataNixId != -1) {
            isEdit = true;
            brataNix = BrataNixDbManager.getInstance().findBrataNixById(brataNixId);
        } else {
            // Defaults for a new record: today's date, a color background using the first swatch,
            // repeatType 0 and sync 0.
            brataNix = new BrataNix();
            brataNix.targetDate = DateUtils.formatDate(new Date());
            brataNix.bgType = 0;
            brataNix.bgColor = (String) colorItems.get(0);
            brataNix.repeatType = 0;
            brataNix.sync = 0;
        }
        showSolar = brataNix.cardType == 0;
        if (isEdit) {
            if (actionBar != null) actionBar.setTitle("编辑");
            // The dot drawable is only built when bgColor is non-empty. Otherwise bgDrawable stays
            // null and the dot is cleared.
            if (!TextUtils.isEmpty(brataNix.bgColor))
                bgDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(brataNix.bgColor));
            dotImage.setImageDrawable(bgDrawable);
            // Edit mode moves calendar to the stored targetDate. Add mode leaves it at the current
            // time, which matches the default targetDate.
            calendar.setTime(DateUtils.parseDate(brataNix.targetDate));
            // tempCalendar now refers to the same Calendar object as calendar, so it follows every
            // later change to calendar.
            tempCalendar = calendar;
            titleEdit.setText(brataNix.title);
            repeatButton.setSelectedTab(brataNix.repeatType);
            // The stored image is shown only when bgType is 1 and bgContent is set.
            if (brataNix.bgType == 1 && !TextUtils.isEmpty(brataNix.bgContent)) {
                Glide.with(this).load(brataNix.bgContent).centerCrop().into(bgImage);
            }
        } else {
            if (actionBar != null) actionBar.setTitle("添加");
            bgDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor((String) colorItems.get(0)));
            dotImage.setImageDrawable(bgDrawable);
        }
        // Both modes derive solarDate and lunarDate from calendar before the first text update.
        // Lunar mode in updateDateText needs lunarDate.
        solarDate = Solar.fromCalendar(calendar);
        lunarDate = solarDate.getLunar();
        updateDateText();
    }

    private void updateDateText() {
        // Solar form goes through dateFormat. Lunar form joins the lunar year number with the
        // Chinese names of the month and day from the lunar calendar library.
        if (showSolar) {
            dateText.setText(dateFormat.format(calendar.getTime()));
        } else {
            dateText.setText(lunarDate.getYear() + "年"
                    + lunarDate.getMonthInChinese() + "月"
                    + lunarDate.getDayInChinese());
        }
    }


    //从相册选择图片
    private void pickImage() {
        // Gallery limited to one image with no camera tile. isDirectReturnSingle returns as soon
        // as that one image is tapped.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(false)
                .setImageEngine(GlideImageLoader.getInstance())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .isDirectReturnSingle(true)
                .forResult(new OnResultCallbackListener() {
                    @Override
                    public void onResult(ArrayList list) {
                        // Only the first item is used. An empty or null list does nothing.
                        if (list != null && list.size() > 0) {
                            LocalMedia media = (LocalMedia) list.get(0);
                            String path = media.getAvailablePath();
                            Uri uri = null;
                            // A content or http path is parsed as a URI as it is. Any
                            // other path is wrapped as a file URI.
                            if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path))
                                uri = Uri.parse(path);
                            else uri = Uri.fromFile(new File(path));
                            if (uri != null)
                                startCrop(uri);
                            else
                                Toast.makeText(AddBrataNixActivity.this, "出错", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void startCrop(Uri uri) {
        // The file name takes the current time in milliseconds, so each crop writes a new PNG in
        // the app's "img" folder.
        String destImageName = "img_" + Calendar.getInstance().getTimeInMillis() + ".png";

        Uri destUri = Uri.fromFile(new File(FileUtils.getExternalFilesPath(this, "img"), destImageName));
        UCrop ucrop = UCrop.of(uri, destUri).useSourceImageAspectRatio();
        ucrop.withAspectRatio((float) 3, (float) 5);//宽高比例
        // The maximum output keeps the 3:5 ratio set above: 1280 × 5 / 3 ≈ 2133.
        ucrop.withMaxResultSize(1280, 2133);//输出分辨率
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);//图片格式
        options.setCompressionQuality(100);
        options.setShowCropGrid(false);
        ucrop.withOptions(options);
        // The crop screen returns through onActivityResult with UCrop.REQUEST_CROP, and that
        // handler starts the upload.
        ucrop.start(this);
    }

    /**
     * Receives the OSS upload result. Record fields are written on whichever thread calls back,
     * and all UI work is posted to the main thread. Both outcomes close the "upload" loading
     * dialog opened in uploadImage.
     */
    class UploadCallback implements OssStorage.TransferCallback {

        @Override
        public void onFailure() {
            MainThreadExecutor.runOnMainThread(() -> {
                ToastUtils.showMessage("图片上传失败");
                DialogManager.getInstance().closeDialog("upload");
            });
        }

        @Override
        public void onSuccess(String content) {
            // Only the in-memory record changes here. The database sees the new image only when
            // the user saves.
            brataNix.bgContent = content;
            brataNix.bgType = 1;
            brataNix.sync = 1;
            MainThreadExecutor.runOnMainThread(() -> {
                Glide.with(activity).load(brataNix.bgContent).centerCrop().into(bgImage);
                ToastUtils.showMessage("图片上传成功");
                DialogManager.getInstance().closeDialog("upload");
            });
        }
    }

    private void showCropError(Intent result) {
        // UCrop stores its error in the result intent. A missing error falls back to a generic
        // message.
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    private void requestPermissionAndPickImage() {
        // The gallery opens only after storage permission is granted.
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

    private void uploadImage(String localImage) {
        // The tag "upload" matches the closeDialog calls in UploadCallback, which dismiss this
        // dialog.
        DialogManager.getInstance().createLoadingDialog(activity, "upload", "图片上传中...").show();
        // The upload is keyed by the signed-in user's id. The stored address arrives in
        // UploadCallback.onSuccess.
        OssStorage.getInstance().uploadAvatar(UserSession.getInstance().getUserId(), localImage, new UploadCallback());
    }


    private void hideKeyboard() {
        if (KeyboardUtils.isSoftInputVisible(this))
            KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success of the crop request, the output URI's path becomes an absolute file path for
        // upload. UCrop.RESULT_ERROR is handled separately, and any other result only reaches
        // super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    uploadImage(new File(resultUri.getPath()).getAbsolutePath());
                    break;
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
