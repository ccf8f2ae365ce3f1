package com.mibenia.itime.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ColorPickerAdapter;
import org.greenrobot.eventbus.EventBus;
import app.event2.RecordTypeChangedEvent;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import app.res.ArrayRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.StringIds;
import app.res.ViewIds;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.TimingService;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.view.ColorPreviewDrawable;

import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditRecordTypeActivity extends BaseActivity implements View.OnClickListener {


    private ColorPickerAdapter colorAdapter;
    private EditText typeNameEdit;
    private GridView colorGrid;
    private ImageView colorPreview;
    private TextView chooseColorView;
    private String typeName;
    /**
     * Position of the current color in the preset grid. It stays -1 when the type's color matches
     * no preset.
     */
    private int selectedIndex = -1;
    private int[] presetColors = ThemeColors.colors;
    /**
     * Raw list of Integer colors in grid order, parsed from the array resource. Reads cast each
     * element back to int.
     */
    private List colors;
    /**
     * The color that gets saved on done. initData replaces the initial -1 before any user action.
     */
    private int selectedColor = -1;
    /**
     * One-element array holding the swatch drawable. It is passed to every ColorPreviewDrawable
     * together with the current color.
     */
    private Drawable[] previewDrawables;
    private RecordType recordType;
    private PreferenceManager preferenceManager;

    /**
     * Opens the picker at the current selectedColor. A picked color is not one of the presets, so
     * the grid highlight is cleared with position -1 while the preview and bar take the new color.
     */
    private void showColorPicker() {
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setColor(selectedColor)
                .create();
        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onDialogDismissed(int dialogId) {

            }

            @Override
            public void onColorSelected(int dialogId, int color) {

                selectedColor = color;
                colorPreview.setImageDrawable(new ColorPreviewDrawable(previewDrawables, selectedColor));
                colorAdapter.setSelectedPosition(-1);
                colorAdapter.notifyDataSetChanged();
                setBarColor(selectedColor);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "chooseColor");
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("删除类型，将删除该类型下的所有记录，是否继续？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecordDbManager.getInstance().deleteByTypeId(recordType.getTypeId());
                RecordTypeDbManager.getInstance().delete(recordType);
                TodoTargetDbManager.getInstance().deleteTodoTargetByRecordType(recordType.getTypeId());
                // stop the running timer if it belongs to the deleted type
                if (preferenceManager.getTimerRecordTypeId() == recordType.getTypeId()) {
                    stopService(new Intent(EditRecordTypeActivity.this, TimingService.class));
                    // Clearing the stored comment and setting the type id to -1 leaves no timer
                    // state pointing at the removed type.
                    preferenceManager.setTimerRecordComment("");
                    preferenceManager.setTimerRecordTypeId(-1L);
                }
                ToastUtils.show(EditRecordTypeActivity.this, "删除成功");
                // Listeners receiving this event can reload their types. This path closes with
                // finish() rather than finishWithTransition().
                EventBus.getDefault().post(new RecordTypeChangedEvent());
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Trims the input and stores it in typeName, which the done handler reads afterwards, so this
     * must run first. For example, "  Work " becomes "Work", while "   " trims to empty, shows a
     * toast and returns false.
     */
    private boolean validateTypeName() {
        typeName = typeNameEdit.getText().toString().trim();
        if (typeName.length() == 0) {
            ToastUtils.show(EditRecordTypeActivity.this, "类型名不能为空！");
            return false;
        }
        return true;
    }


    /**
     * Needs the "recordType" extra and the views from initViews. Each preset string is parsed and
     * compared with the type's color; if several presets match, the last match wins. If the type's
     * color equals the third entry, selectedIndex becomes 2 and selectedColor is colors.get(2).
     */
    protected void initData() {
        setTitle("编辑");
        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        List<String> list = Arrays.asList(getResources().getStringArray(ArrayRes.new_array_colors));
        colors = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (recordType.getTypeColor() == Color.parseColor(list.get(i))) {
                selectedIndex = i;
            }
            colors.add(Color.parseColor(list.get(i)));
        }
        colorAdapter = new ColorPickerAdapter(this, colors);
        colorAdapter.setSelectedPosition(selectedIndex);
        colorGrid.setAdapter(colorAdapter);
        // When no preset matches, the type keeps its own color as the selection.
        if (selectedIndex == -1) {
            selectedColor = recordType.getTypeColor();
        } else {
            selectedColor = (int) colors.get(selectedIndex);
        }
        previewDrawables = new Drawable[1];
        previewDrawables[0] = getResources().getDrawable(DrawableIds.color_picker_swatch);
        colorPreview.setImageDrawable(new ColorPreviewDrawable(previewDrawables, selectedColor));
        typeNameEdit.setText(recordType.getTypeName());
        setBarColor(selectedColor);
        setBarColor(selectedColor);

    }

    protected void initListener() {
        chooseColorView.setOnClickListener(this);
        // A grid tap selects a preset, so the index and the color change together, and the adapter
        // highlight moves to the tapped position.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                selectedColor = (int) colors.get(selectedIndex);
                colorPreview.setImageDrawable(new ColorPreviewDrawable(previewDrawables, selectedColor));
                colorAdapter.setSelectedPosition(selectedIndex);
                colorAdapter.notifyDataSetChanged();
                setBarColor(selectedColor);

            }
        });
    }

    /**
     * Must run before initListener and initData, because both of them dereference these views.
     */
    protected void initViews() {
        typeNameEdit = (EditText) findViewById(ViewIds.et_type_name);
        colorGrid = (GridView) findViewById(ViewIds.gv_record_type);
        colorPreview = (ImageView) findViewById(ViewIds.view_color);
        chooseColorView = (TextView) findViewById(ViewIds.tv_choose_color);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_choose_color) {
            showColorPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_edit_record_type);
        preferenceManager = new PreferenceManager(this);
        initViews();
        initListener();
        initData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are added without ids, so onOptionsItemSelected tells them apart by their
        // titles.
        menu.add(StringIds.delete).setIcon(DrawableIds.icon_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(StringIds.done).setIcon(DrawableIds.icon_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (item.getTitle().equals(getString(StringIds.delete))) {
            showDeleteConfirm();
            return true;
        } else if (item.getTitle().equals(getString(StringIds.done))) {
            // If validation fails, the screen stays open and the event still counts as handled.
            if (validateTypeName()) {
                recordType.setTypeName(typeName);
                // Saves whichever color was chosen last, whether from the grid or from the picker.
                recordType.setTypeColor(selectedColor);
                RecordTypeDbManager.getInstance().update(recordType);
                ToastUtils.show(EditRecordTypeActivity.this, "类型修改成功！");
                EventBus.getDefault().post(new RecordTypeChangedEvent());
                finishWithTransition();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
