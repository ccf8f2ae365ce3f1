/*
 * Lets the user create a record type from a name and a color. initColors turns a string-array
 * resource into a grid of preset colors and selects the first one. Picking a grid cell, or a color
 * from ColorPickerDialog, updates selectedColor and the preview. On done, a non-blank name is
 * saved as a new RecordType placed after the existing ones, a RecordTypeChangedEvent is posted and
 * the activity closes.
 */
package com.mibenia.itime.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import org.greenrobot.eventbus.EventBus;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.view.ColorPreviewDrawable;

import app.res.ArrayRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import app.adapter.ColorPickerAdapter;

import com.mibenia.itime.utils.ToastUtils;

import app.event2.RecordTypeChangedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddRecordTypeActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private View cancelView;
    private View doneView;
    private EditText typeNameEdit;
    private ImageView colorPreview;
    private TextView chooseColorView;

    /**
     * Holds a single swatch drawable that ColorPreviewDrawable paints with the selected color. It
     * is loaded once in initColors and reused for every preview.
     */
    private Drawable[] swatches;

    private int selectedIndex = 0;
    /**
     * The color written to the new record type; initColors replaces the starting value of -1 with
     * the first preset.
     */
    private int selectedColor = -1;

    private GridView colorGrid;
    private ColorPickerAdapter colorAdapter;
    /**
     * Integer colors parsed from the resource, in the same order as the grid cells, so a grid
     * position indexes it directly.
     */
    private List colors;
    /**
     * Set by validateName and read by the done handler, so validation must run before the record
     * is built.
     */
    private String typeName;

    private void showColorPicker() {
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setColor(selectedColor).create();

        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onDialogDismissed(int dialogId) {
            }

            @Override
            public void onColorSelected(int dialogId, final int color) {
                selectedColor = color;
                colorPreview.setImageDrawable(
                        new ColorPreviewDrawable(swatches, selectedColor));
                // Position -1 clears the grid highlight, since a custom color need not match any
                // preset.
                colorAdapter.setSelectedPosition(-1);
                colorAdapter.notifyDataSetChanged();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "chooseColor");
    }

    private boolean validateName() {
        // Trims first, so a name made only of spaces counts as empty and shows the toast.
        typeName = typeNameEdit.getText().toString().trim();

        if (typeName.length() == 0) {
            ToastUtils.showToast(this, "类型名不能为空！");
            return false;
        }

        return true;
    }

    protected void initColors() {
        List colorStrList = Arrays.asList(getResources().getStringArray(ArrayRes.new_array_colors));
        colors = new ArrayList<Integer>();
        for (int i = 0; i < colorStrList.size(); i++) {
            // Each entry must be a color string that Color.parseColor accepts, such as #RRGGBB;
            // any other string throws.
            colors.add(Color.parseColor((String) colorStrList.get(i)));
        }
        colorAdapter = new ColorPickerAdapter(this, colors);
        colorGrid.setAdapter(colorAdapter);

        // Requires the array to have at least one entry; the first preset is the default choice.
        selectedColor = (Integer) colors.get(0);
        swatches = new Drawable[1];
        swatches[0] = this.getResources().getDrawable(DrawableIds.color_picker_swatch);
        colorPreview.setImageDrawable(new ColorPreviewDrawable(swatches, selectedColor));
    }

    protected void setListeners() {
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        chooseColorView.setOnClickListener(this);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                selectedColor = (Integer) colors.get(selectedIndex);
                colorPreview.setImageDrawable(
                        new ColorPreviewDrawable(swatches, selectedColor));
                colorAdapter.setSelectedPosition(selectedIndex);
                colorAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void bindViews() {
        cancelView = findViewById(ViewIds.view_cancle);
        doneView = findViewById(ViewIds.view_done);

        typeNameEdit = (EditText) findViewById(ViewIds.et_type_name);
        colorGrid = findViewById(ViewIds.gv_record_type);
        colorPreview = findViewById(ViewIds.view_color);

        chooseColorView = findViewById(ViewIds.tv_choose_color);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.view_cancle) {
            finishWithAnimation();
            // 关闭
        } else if (id == ViewIds.view_done) {
            if (validateName()) {
                RecordType recordType = new RecordType();
                recordType.setTypeName(typeName);
                recordType.setTypeColor(selectedColor);
                int currentSize = RecordTypeDbManager.getInstance().getRecordTypes().size();
                // New types go last: with 3 existing types, the order id is 4. The count comes
                // from a fresh query on each save.
                recordType.setOrderId(currentSize + 1);

                // 保存到数据库
                RecordTypeDbManager.getInstance().insertRecordType(recordType);
                ToastUtils.showToast(this, "类型添加成功！");
                // 关闭
                EventBus.getDefault().post(new RecordTypeChangedEvent());
                finishWithAnimation();
            }

        } else if (id == ViewIds.tv_choose_color) {
            showColorPicker();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_record_type);

        bindViews();

        setListeners();

        // Runs after bindViews because it needs colorGrid and colorPreview.
        initColors();

    }
}
