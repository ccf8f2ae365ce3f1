/*
 * Creates, edits or deletes a TimeType. start passes an optional TimeType and an isEdit flag as
 * intent extras. initViews reads them, builds a default TimeType when none is given, and wires the
 * name and description fields and the icon and colour pickers. Picker callbacks write straight
 * into the shared timeType and refresh the preview. The save menu action validates the name, then
 * updates or inserts through TimeTypeDbManager and posts TimeTypeChangedEvent. The delete dialog
 * removes the type and posts TimeTypeDeletedEvent. initViews must run before applyThemeColor,
 * because applyThemeColor reads timeType.
 */
package com.mibenia.itime.ui.itoday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import event.TimeTypeDeletedEvent;
import event.TimeTypeChangedEvent;
import app.model.Tag;
import app.provider.ColorPickerAdapter;
import app.provider.IconAdapter;
import app.res.ArrayRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.TimeType;

import com.mibenia.itime.utils.ToastUtils;

import drawable.ShapeDrawableBuilder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TimeType 新建、编辑、删除
 */

public class AddTimeTypeActivity extends BaseActivity
        implements View.OnClickListener {

  private MultiTypeAdapter iconAdapter;
  private MultiTypeAdapter colorAdapter;
  private Items iconItems;
  private Items colorItems;
  private ShapeDrawableBuilder iconBackground;
  private RecyclerView iconsRecycler;
  private RecyclerView colorsRecycler;

  private EditText nameEdit;
  private EditText descEdit;
  private ImageView iconView;
  private ImageView iconBgView;
  /**
   * The one object that pickers, save and delete all mutate. It is either read from the "timeType"
   * extra or freshly built in initViews.
   */
  private TimeType timeType;
  /**
   * Read from the "isEdit" extra. It alone decides update versus insert in save, and whether the
   * delete button is shown.
   */
  private boolean isEdit;

  /**
   * Used only when creating a new type, so the empty name field starts focused with the cursor at
   * its end.
   */
  private void focusNameEdit() {
    nameEdit.setFocusableInTouchMode(true);
    nameEdit.setFocusable(true);  // 这两行设置可编辑
    nameEdit.requestFocus();
    nameEdit.setCursorVisible(true);   // 设置光标可见
    nameEdit.setSelection(nameEdit.length());// 移动光标到最后
  }

  /**
   * Text is trimmed, so "  Run " is stored as "Run". An empty or all-space name shows a toast and
   * returns, leaving nothing stored and the screen open.
   */
  private void save() {
    String name  = nameEdit.getText().toString().trim();
    String description = descEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)){
      ToastUtils.show(this,"请输入名称");
      return;
    }
    // A blank description is written as "", so clearing the field while editing overwrites the old
    // text instead of keeping it.
    if (!TextUtils.isEmpty(description)) {
      timeType.setDescription(description);
    }else{
      timeType.setDescription("");
    }
    timeType.setName(name);
    if (isEdit){
      TimeTypeDbManager.getInstance().update(timeType);
    }else{
      TimeTypeDbManager.getInstance().insertTimeType(timeType);
    }
    // Posted only after the database write, so subscribers such as LoveToday2Fragment reload data
    // that already includes the change.
    EventBus.getDefault().post(new TimeTypeChangedEvent());
    finish();
  }

  /**
   * Only the positive button deletes. The type is removed, TimeTypeDeletedEvent is posted, then
   * the dialog and the activity close.
   */
  private void showDeleteDialog() {
    new MaterialDialog.Builder(activity)
            .title("删除")
            .content("确定要删除该类型吗？")
            .positiveText("确定")
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                TimeTypeDbManager.getInstance().delete(timeType);
                EventBus.getDefault().post(new TimeTypeDeletedEvent());
                dialog.dismiss();
                finish();
              }
            })
            .negativeText("取消")
            .show();
  }

  protected void initViews() {
    // Extra keys must match those written in start. The flag defaults to false when absent.
    isEdit = getIntent().getBooleanExtra("isEdit",false);
    timeType = (TimeType) getIntent().getSerializableExtra("timeType");
    // No extra means a new type. It starts with icon habit_1, a fixed colour, an empty name and
    // description, type 2 and order 99.
    if (timeType == null){
      timeType = new TimeType();
      timeType.setIcon("habit_1");
      timeType.setColor("#ff70cce2");
      timeType.setName("");
      timeType.setDescription("");
      timeType.setType(2);
      timeType.setOrderNum(99);
    }
    // Color.parseColor throws IllegalArgumentException on a malformed string, so timeType's colour
    // must be a valid colour literal here and in applyThemeColor.
    iconBackground = ShapeDrawableBuilder.builder().build("", Color.parseColor(timeType.getColor()));//背景
    iconView = (ImageView) findViewById(ViewIds.icon);
    iconBgView = (ImageView) findViewById(ViewIds.iconBg);
    iconBgView.setBackground(iconBackground);
    descEdit = findViewById(ViewIds.et_one_word);
    nameEdit = findViewById(ViewIds.title);
    View deleteBtn = findViewById(ViewIds.deleteBtn);
    // Resolves the icon name to a drawable id at runtime. getIdentifier returns 0 when no drawable
    // has that name.
    int shapeRes = this.getResources().getIdentifier(timeType.getIcon(),"drawable", this.getPackageName());
    Glide.with(this).load(shapeRes).into(iconView);
    nameEdit.setText(timeType.getName());
    // The delete button is visible only in edit mode. The listener set here is replaced later in
    // initViews.
    if (isEdit){
      setTitle("编辑");
      deleteBtn.setVisibility(View.VISIBLE);
      deleteBtn.setOnClickListener(this);
    }else{
      focusNameEdit();
      deleteBtn.setVisibility(View.GONE);
    }
    iconsRecycler = (RecyclerView) this.findViewById(ViewIds.rv_icons);
    colorsRecycler = (RecyclerView) this.findViewById(ViewIds.rv_colors);
    // Two rows that scroll horizontally, used for both the icon and the colour picker.
    iconsRecycler.setLayoutManager(new GridLayoutManager(this, 2 , GridLayoutManager.HORIZONTAL, false));
    colorsRecycler.setLayoutManager(new GridLayoutManager(this, 2 , GridLayoutManager.HORIZONTAL, false));
    List<Tag> tags = new ArrayList<>();
    // Builds names habit_2 through habit_127, which is 126 icons. The default habit_1 is not among
    // them.
    for (int i = 2; i < 128; i++) {
      Tag tag = new Tag();
      tag.value = "habit_" + i;
      tags.add(tag);
    }
    iconItems = new Items(tags);
    iconAdapter = new MultiTypeAdapter(iconItems);
    // A tap swaps the preview image and stores the chosen name. Nothing reaches the database until
    // save runs.
    iconAdapter.register(Tag.class, new IconAdapter(this, new IconAdapter.IconSelectListener() {
      @Override public void onIconSelected(int position, Tag tag) {
        int shapeRes = getResources().getIdentifier(tag.value,"drawable", getPackageName());
        Glide.with(AddTimeTypeActivity.this).load(shapeRes).into(iconView);
        timeType.setIcon(tag.value);
      }
    }));
    iconsRecycler.setAdapter(iconAdapter);

    // Colour choices come from the new_array_colors string array, and each entry is bound as a
    // String item.
    colorItems = new Items(Arrays.asList(getResources().getStringArray(ArrayRes.new_array_colors)));
    colorAdapter = new MultiTypeAdapter(colorItems);
    colorAdapter.register(String.class,new ColorPickerAdapter(this, new ColorPickerAdapter.ColorSelectListener() {
      @Override public void onColorSelected(int position, String color) {
        // Rebuilds the preview background, stores the colour, and recolours the bar so it matches
        // the choice.
        iconBackground = ShapeDrawableBuilder.builder().build("", Color.parseColor(color));
        iconBgView.setBackground(iconBackground);
        timeType.setColor(color);
        setBarColor(Color.parseColor(timeType.getColor()));
      }
    }));
    colorsRecycler.setAdapter(colorAdapter);
    
    // Only a non-empty description is copied into the field, leaving the hint visible for new
    // types.
    if (!TextUtils.isEmpty(timeType.getDescription())) {
      descEdit.setText(timeType.getDescription());
    }
    // setOnClickListener replaces the earlier listener, so every delete tap opens the confirmation
    // dialog and the empty onClick(View) is never reached from this button.
    findViewById(ViewIds.deleteBtn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDeleteDialog();
      }
    });
  }

  protected void initEvents() {

  }

  public static void start(Context context,TimeType todo,boolean isEdit) {
    Intent intent = new Intent(context, AddTimeTypeActivity.class);
    if (todo != null){
      intent.putExtra("timeType",todo);
    }
    intent.putExtra("isEdit",isEdit);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_add_timetype);
    setTitle("添加");
    initViews();
    initEvents();
    // Runs after initViews, because it reads timeType, which is first set there.
    applyThemeColor();
  }

  protected void applyThemeColor() {
    setBarColor(Color.parseColor(timeType.getColor()));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
    return true;
  }

  /**
   * action_save runs save, which closes the screen only when the name is non-empty. That item and
   * any unknown item then return false.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }else if(id == ViewIds.action_save){
      save();
    }
    return false;
  }

  @Override public void onClick(View view) {

  }
}
