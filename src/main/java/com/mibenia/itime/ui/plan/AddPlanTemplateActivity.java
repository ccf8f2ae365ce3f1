/*
 * Lets the user create or edit a plan template, which holds a title and a color. initViews takes
 * the PlanTemplate from the Intent or builds a default one, and both the color picker and save
 * change that shared template field. Saving inserts or updates depending on isEdit. Deleting also
 * removes the template's items. Both post an EventBus event before the screen finishes.
 */
package com.mibenia.itime.ui.plan;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.ColorPickerAdapter;
import org.greenrobot.eventbus.EventBus;
import event.PlanChangeEvent;
import event.PlanDeletedEvent;
import com.mibenia.itime.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.manager.PlanTemplateItemDbManager;
import com.mibenia.itime.db.table.PlanTemplate;

import com.mibenia.itime.utils.ToastUtils;

import java.util.Arrays;

import drawable.ShapeDrawableBuilder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AddPlanTemplateActivity extends BaseActivity {
    /**
     * Template being edited, taken from the Intent extra or built as a default, and changed in
     * place until save.
     */
    private PlanTemplate template;
    private boolean isEdit;
    private ImageView iconView;
    private EditText titleInput;
    private ShapeDrawableBuilder iconDrawable;
    private RecyclerView colorList;
    private MultiTypeAdapter colorAdapter;
    private Items colorItems;

    /**
     * 选中输入框
     */
    private void focusTitle(){
        // Runs only for a new template so typing can start at once, with the cursor placed after
        // any text.
        titleInput.setFocusableInTouchMode(true);
        titleInput.setFocusable(true);
        titleInput.requestFocus();
        titleInput.setCursorVisible(true);
        titleInput.setSelection(titleInput.length()); //设置光标位置
    }



    /**
     * 保存数据
     */
    private void save(){
        String title = titleInput.getText().toString().trim();
        // A blank or whitespace-only title shows a toast and keeps the screen open without writing
        // anything.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入时间计划名称");
            return;
        }
        template.title = title;
        // isEdit picks update over insert; the color chosen in the picker is saved together with
        // the title.
        if (isEdit) {
            PlanTemplateDbManager.getInstance().update(template);
        } else {
            PlanTemplateDbManager.getInstance().insert(template);
        }
        // Template saves post the same PlanChangeEvent as time plans, so its subscribers also
        // refresh after a template save.
        EventBus.getDefault().post(new PlanChangeEvent());
        finish();
    }



    /**
     * 确认是否删除日程模版
     */
    private void confirmDelete(){
        new MaterialDialog.Builder(activity)
                .title("删除日程模版")
                .content("确定要删除该日程模版吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The template row is deleted first, then its items by template id.
                        PlanTemplateDbManager.getInstance().delete(template);
                        PlanTemplateItemDbManager.getInstance().deleteByPlanTemplateId(template.id);
                        EventBus.getDefault().post(new PlanDeletedEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("取消")
                .show();
    }


    public static void start(Context context,PlanTemplate template, boolean isEdit) {

        Intent intent = new Intent(context, AddPlanTemplateActivity.class);
        if(template!=null) {
            // The template goes under the key timePlan, the same key initViews reads back. A null
            // template is left out, so a default one is built.
            intent.putExtra("timePlan", template);
        }
        intent.putExtra("isEdit",isEdit);
        context.startActivity(intent);
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void initViews() {
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        // A missing extra reads as null, which leads to the default template below.
        template = (PlanTemplate) getIntent().getSerializableExtra("timePlan");
        if(template==null) {
            template = new PlanTemplate();
            // The default color must stay parseable by Color.parseColor, which throws on invalid
            // text.
            template.setColor("#ff70cce2");
            template.setTitle("");
        }
        iconDrawable = ShapeDrawableBuilder.builder().build("",
                Color.parseColor(template.getColor()));
        iconView = (ImageView)findViewById(R.id.iconBg);
        iconView.setBackground(iconDrawable);
        titleInput = (EditText)findViewById(R.id.title);
        View deleteBtn = findViewById(R.id.deleteBtn);
        titleInput.setText(template.getTitle());
        // Only edit mode shows the delete button, and it is wired directly to confirmDelete.
        if(isEdit){
            setTitle("编辑");
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });
        }else{
            focusTitle();
            deleteBtn.setVisibility(View.GONE);
        }
        colorList = (RecyclerView)findViewById(R.id.rv_colors);
        // The palette is laid out in five rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5,
                LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        colorItems = new Items(Arrays.asList(getResources().getStringArray(R.array.new_array_colors)));
        colorAdapter = new MultiTypeAdapter(colorItems);
        colorAdapter.register(String.class, new ColorPickerAdapter(this, new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index, String color) {
                // Only the preview and the template's color change here; nothing is written until
                // save.
                iconDrawable = ShapeDrawableBuilder.builder().build("",
                        Color.parseColor(color));
                iconView.setBackground(iconDrawable);
                template.setColor(color);
            }
        }));
        colorList.setAdapter(colorAdapter);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initViews looks them up; the title is replaced with 编辑 in edit
        // mode.
        setContentView(R.layout.activity_add_plan_template);
        setTitle("添加日程模版");
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_timplan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen without saving. The save item calls save, which finishes the
        // screen only when a title was entered.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            save();
        }

        return false;
    }
}
