/*
 * Shows a dialog for naming a record type and picking its color, then passes the trimmed name and
 * color to an OnTypeConfirmListener. The color field holds the current choice. Three sources
 * update it: the palette grid, the palette-family switch (only when adding) and the custom color
 * picker opened by showColorPicker. The small dot view always shows that color. Palettes are
 * string arrays of color strings read from resources and parsed with Color.parseColor. showDialog
 * must run before showColorPicker, because it is showDialog that finds dotView.
 */
package com.mibenia.itime.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ArrayRes;
import app.res.Layouts;
import app.res.ViewIds;
import app.provider.ColorPickerAdapter;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import drawable.ShapeDrawableBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.view.SwitchMultiButton;

import java.util.Arrays;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AddRecordTypeDialog {

    /**
     * Receives the final color and name only when the positive button is pressed with a non-blank
     * name.
     */
    private OnTypeConfirmListener listener;
    private FragmentActivity activity;
    /**
     * Current color as a packed ARGB int. In edit mode it starts as the value passed in. In add
     * mode showDialog overwrites it with the first palette color.
     */
    private int color;
    private ImageView dotView;
    private ShapeDrawableBuilder colorDrawable;
    private String typeName;
    /**
     * When true, the dialog keeps the given name and color and does not reset the color on palette
     * switches.
     */
    private boolean isEdit;

    public AddRecordTypeDialog(FragmentActivity activity, String typeName, int color, boolean isEdit, OnTypeConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.color = color;
        this.typeName = typeName;
        this.isEdit = isEdit;
    }

    /**
     * Builds the custom view, wires the palette grid and palette switch, selects the stored
     * theme's palette tab and shows a non-dismissable-on-outside-touch MaterialDialog.
     */
    public void showDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(Layouts.dialog_add_record_type, null);

        dialogView.findViewById(ViewIds.tv_color_picker).setOnClickListener(view -> showColorPicker());
        dotView = dialogView.findViewById(ViewIds.iv_dot);
        EditText et = dialogView.findViewById(ViewIds.et_add_group);
        RecyclerView rvColors = dialogView.findViewById(ViewIds.rv_colors);

        // The same Items instance backs the grid adapter, so the palette switch later refills it
        // in place rather than replacing it.
        Items colorList = new Items(Arrays.asList(activity.getResources().getStringArray(ArrayRes.color_classic)));
        if (isEdit) {
            et.setText(typeName);
            colorDrawable = ShapeDrawableBuilder.builder().build("", color);
            dotView.setImageDrawable(colorDrawable);
        } else {
            // Add mode defaults to the first classic palette entry so that confirming without
            // touching a color still yields a valid color.
            color = Color.parseColor((String) colorList.get(0));
            colorDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor((String) colorList.get(0)));
            dotView.setImageDrawable(colorDrawable);
        }

        // Seven columns, so a palette of 14 strings fills two rows.
        rvColors.setLayoutManager(new GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false));
        MultiTypeAdapter adapter = new MultiTypeAdapter(colorList);
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(activity, new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, String item) {
                ShapeDrawableBuilder itemDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor(item));
                dotView.setImageDrawable(itemDrawable);
                color = Color.parseColor(item);
            }
        });
        adapter.register(String.class, colorAdapter);
        rvColors.setAdapter(adapter);

        SwitchMultiButton smbTheme = dialogView.findViewById(ViewIds.smb_theme_color_type);
        smbTheme.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Clears and refills the shared list, so notifyDataSetChanged below redraws the
                // grid with the new palette. Tab positions past 2 fall back to the "other"
                // palette.
                colorList.clear();
                switch (position) {
                    case 0:
                        colorList.addAll(Arrays.asList(activity.getResources().getStringArray(ArrayRes.color_classic)));
                        break;
                    case 1:
                        colorList.addAll(Arrays.asList(activity.getResources().getStringArray(ArrayRes.color_morandi)));
                        break;
                    case 2:
                        colorList.addAll(Arrays.asList(activity.getResources().getStringArray(ArrayRes.color_macaroon)));
                        break;
                    default:
                        colorList.addAll(Arrays.asList(activity.getResources().getStringArray(ArrayRes.color_other)));
                        break;
                }
                // Only in add mode does switching palettes move the selection to the new palette's
                // first color. In edit mode the existing color survives the switch.
                if (!isEdit) {
                    color = Color.parseColor((String) colorList.get(0));
                    colorDrawable = ShapeDrawableBuilder.builder().build("", Color.parseColor((String) colorList.get(0)));
                    dotView.setImageDrawable(colorDrawable);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Taking the stored theme modulo 3 limits the initial tab to 0–2. For example, theme 4
        // selects tab 1 (the morandi palette), so the "other" palette is never preselected.
        int themeColor = new PreferenceManager(activity).getColorTheme() % 3;
        smbTheme.setSelectedTab(themeColor);

        new MaterialDialog.Builder(activity)
                .customView(dialogView, true)
                .title(isEdit ? "编辑" : "添加时间类型")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A name made only of whitespace counts as empty. The listener is then
                        // skipped and a toast asks for a name.
                        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                            typeName = et.getText().toString().trim();
                            listener.onConfirm(color, typeName);
                        } else {
                            Toast.makeText(activity, "请输入名称", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    public interface OnTypeConfirmListener {
        void onConfirm(int color, String typeName);
    }

    /**
     * Opens a custom-only color picker (presets off) seeded with the current color. A chosen color
     * replaces the stored color and repaints the dot.
     */
    public void showColorPicker() {
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder().setAllowPresets(false).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setColor(color).create();
        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onDialogDismissed(int dialogId) {

            }

            @Override
            public void onColorSelected(int dialogId, int color) {
                AddRecordTypeDialog.this.color = color;
                colorDrawable = ShapeDrawableBuilder.builder().build("", color);
                dotView.setImageDrawable(colorDrawable);
                AddRecordTypeDialog.this.color = color;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "choosecolor");
    }
}
