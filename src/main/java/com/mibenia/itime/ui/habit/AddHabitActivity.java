/*
 * Creates or edits a habit stored as a MemoTodo: icon, colour, name, note, start date and the
 * weekdays it repeats on. Intent extras pick the mode. With no habit passed, initViews builds a
 * default one with every weekday checked; otherwise the habit's repeatRule JSON is parsed. The
 * icon, colour, date and week pickers change habit and repeatRule in place. The save menu item
 * checks them, writes the rule back as JSON, inserts or updates through MemoTodoDbManager and
 * posts HabitChangeEvent. onCreate must call initViews before applyThemeColor, because habit is
 * null until initViews runs.
 */
package com.mibenia.itime.ui.habit;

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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.provider.TextProvider;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.mibenia.itime.utils.ColorUtils;
import com.mibenia.itime.utils.ToastUtils;

import app.res.ArrayRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.model.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import drawable.ShapeDrawableBuilder;

import app.provider.ColorPickerAdapter;
import app.provider.IconAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.event2.HabitChangeEvent;
import app.event2.HabitUpdateEvent;

public class AddHabitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iconView,iconBgView;
    private ShapeDrawableBuilder iconDrawable;
    private RecyclerView iconsRecycler,colorsRecycler,weekRecycler;
    private MultiTypeAdapter iconsAdapter,colorsAdapter;
    private Items iconItems,colorItems;
    private EditText nameInput,detailInput;
    private TextView startDateText,checkedDayText;

    /**
     * The record being edited, changed directly by the pickers. repeatRule is kept as an object
     * while editing and serialized into habit.repeatRule only on save.
     */
    private MemoTodo habit;
    private RepeatRule repeatRule;
    private boolean isEdit;
    private long groupId;

    /**
     * habit may be null to create a new one. isEdit decides whether the delete button shows and
     * whether save updates or inserts.
     */
    public static void start(Context context, long groupId, MemoTodo habit,boolean isEdit) {
        Intent intent = new Intent(context, AddHabitActivity.class);
        if(habit != null){
            intent.putExtra("memoTodo", habit);
        }
        intent.putExtra("groupId",groupId);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Each value in weekCheckList indexes weekNames (0 is 周一, 6 is 周日). A leading separator is
     * added before every name and the first one is cut off, so [0,2] becomes "周一、周三". An empty
     * list shows the prompt instead.
     */
    private void updateWeekText(String[] weekNames){
        StringBuilder builder = new StringBuilder();
        if(repeatRule.weekCheckList != null){
            for (Integer i : repeatRule.weekCheckList) {
                builder.append("、");
                builder.append(weekNames[i]);
            }
        }

        if(builder.toString().length()>0){
            checkedDayText.setText(builder.toString().substring(1));
        }else {
            checkedDayText.setText("请点击选择");
        }
    }

    /**
     * Used only for new habits, so the keyboard focus starts in the empty name field with the
     * cursor at the end.
     */
    private void focusNameInput(){
        nameInput.setFocusableInTouchMode(true);
        nameInput.setFocusable(true);
        nameInput.requestFocus();
        nameInput.setCursorVisible(true);
        nameInput.setSelection(nameInput.length());

    }

    protected void initData() {

    }

    private void saveHabit(){
        String title = nameInput.getText().toString().trim();
        String detail = detailInput.getText().toString().trim();
        // The name is checked before the weekdays, so only the first problem is reported and
        // nothing is saved.
        if(TextUtils.isEmpty(title)) {
            ToastUtils.show(this,"请输入习惯名");
            return;
        }
        if(repeatRule.weekCheckList == null || repeatRule.weekCheckList.size() == 0){
            ToastUtils.show(this,"请设置在一周的什么时候，目前什么都没选~");
            return;
        }
        // An empty note is stored as "" rather than left unchanged.
        if(!TextUtils.isEmpty(detail)){
            habit.detail = detail;
        }else {
            habit.detail = "";
        }
        habit.groupId = groupId;
        habit.content = title;
        // Repeat type is always set to 1 here, matching the default given to new habits.
        habit.setRepeatType(1);
        habit.repeatRule = JSON.toJSONString(repeatRule);
        if(isEdit){
            // Only edits get an updateDate stamp; inserted habits keep whatever the new MemoTodo
            // holds.
            habit.updateDate = DateUtils.chineseDateFormat.format(new Date());
            MemoTodoDbManager.getInstance().updateMemoTodo(habit);
        }else {
            MemoTodoDbManager.getInstance().insertTodo(habit);
        }
        EventBus.getDefault().post(new HabitChangeEvent());
        finish();

    }
    private void showDatePicker(String selectType){

        // The argument is the habit's current startDate string. It is parsed to open the picker on
        // that date.
        Date data = DateTextUtils.parseDate(selectType);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and only year, month and day are
                // replaced. startDate therefore holds the chosen date with the clock time of the
                // moment it was picked. monthOfYear is zero-based like Calendar.MONTH, so it
                // passes straight through.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                habit.startDate = DateUtils.formatDateTime(calendar.getTime());
                // Round-trips through the stored format so the label shows only yyyy-MM-dd.
                String dateString = DateUtils.formatWithPattern(DateUtils.parseDateTime(habit.startDate),"yyyy-MM-dd");
                startDateText.setText(dateString);


            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void confirmDelete() {
        new MaterialDialog.Builder(activity)
                .title("删除习惯")
                .content("确定要删除该习惯吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Deletes on confirm and posts HabitUpdateEvent, a different event from
                        // the HabitChangeEvent that save posts.
                        MemoTodoDbManager.getInstance().deleteMemoTodo(habit);
                        EventBus.getDefault().post(new HabitUpdateEvent());
                        dialog.dismiss();
                        AddHabitActivity.this.finish();
                    }
                }).negativeText("取消").show();
    }

    protected void applyThemeColor() {
        // The colour is a hex string, as produced by ColorUtils.toHexColor or taken from the
        // colour array.
        setBarColor(Color.parseColor(habit.getColor()));
    }

    protected void initViews() {
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        habit = (MemoTodo) getIntent().getSerializableExtra("memoTodo");
        groupId = getIntent().getLongExtra("groupId",0);

        // New-habit defaults: the first habit icon, the theme colour, an empty name and today as
        // the start date.
        if(habit == null){
            habit = new MemoTodo();
            habit.setIcon("habit_1");
            habit.setColor(ColorUtils.toHexColor(ThemeUtils.getThemeColor(activity)));
            habit.setContent("");
            habit.repeatType = 1;
            habit.startDate = DateUtils.formatDateTime(Calendar.getInstance().getTime());

            repeatRule = new RepeatRule();
            repeatRule.type = 1;
            repeatRule.num = 0;
            repeatRule.ruleType = 1;
            // Indices 0–6 select every day from Monday to Sunday.
            repeatRule.weekCheckList = new ArrayList<>() ;
            repeatRule.weekCheckList.add(0);
            repeatRule.weekCheckList.add(1);
            repeatRule.weekCheckList.add(2);
            repeatRule.weekCheckList.add(3);
            repeatRule.weekCheckList.add(4);
            repeatRule.weekCheckList.add(5);
            repeatRule.weekCheckList.add(6);
        }else {
            // In edit mode the stored JSON is the only source of the weekday rule.
            repeatRule = JSON.parseObject(habit.repeatRule, RepeatRule.class);
        }
        iconDrawable = ShapeDrawableBuilder.builder().build("",Color.parseColor(habit.getColor()));

        iconView = (ImageView) findViewById(ViewIds.icon);
        iconBgView = (ImageView) findViewById(ViewIds.iconBg);
        iconBgView.setBackground(iconDrawable);

        detailInput =  (EditText) findViewById(ViewIds.et_one_word);
        nameInput =  (EditText) findViewById(ViewIds.title);
        startDateText = (TextView)findViewById(ViewIds.tv_start_date);
        checkedDayText = (TextView)findViewById(ViewIds.tv_checked_day);

        View deleteView = findViewById(ViewIds.deleteBtn);
        // The icon is stored as a drawable name and resolved to a resource id at runtime.
        // getIdentifier returns 0 when no drawable has that name.
        int iconRes= getResources().getIdentifier(habit.getIcon(), "drawable", getPackageName());

        com.bumptech.glide.Glide.with(this).load(iconRes).into(iconView);
        nameInput.setText(habit.getContent());
        // Edit mode shows the delete button. The listener that opens the delete confirmation is
        // attached further down for both modes.
        if (isEdit) {
            setTitle("编辑");
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        }else{
            focusNameInput();
            deleteView.setVisibility(View.GONE);
        }
        iconsRecycler = (RecyclerView) findViewById(ViewIds.rv_icons);
        colorsRecycler= (RecyclerView) findViewById(ViewIds.rv_colors);
        weekRecycler= (RecyclerView) findViewById(ViewIds.rv_week);

        // Icons and colours are laid out as horizontal grids, two rows each.
        iconsRecycler.setLayoutManager(new GridLayoutManager(this, 2,RecyclerView.HORIZONTAL,false));
        colorsRecycler.setLayoutManager(new GridLayoutManager(this, 2,RecyclerView.HORIZONTAL,false));

        List<Tag> icons = new ArrayList<>();
        // Builds icon names habit_2 through habit_134, 133 entries. The new-habit default habit_1
        // is not among them.
        for (int i=2;i<=134;i++){
            Tag t = new Tag();
            t.value = "habit_"+i;
            icons.add( t);
        }
        iconItems = new Items(icons);
        iconsAdapter = new MultiTypeAdapter(iconItems);
        iconsAdapter.register(Tag.class,new IconAdapter(this, new IconAdapter.IconSelectListener() {
            @Override
            public void onIconSelected(int pos, Tag tag) {
                int iconRes= getResources().getIdentifier(tag.value, "drawable", getPackageName());
                com.bumptech.glide.Glide.with(AddHabitActivity.this).load(iconRes).into(iconView);
                habit.setIcon(tag.value);
            }
        }));
        iconsRecycler.setAdapter(iconsAdapter);


        //add diff color
        String[] colors = getResources().getStringArray(ArrayRes.new_array_colors);
        // Colour choices come from a string array resource of colour strings, passed to
        // Color.parseColor when picked.
        colorItems = new Items(Arrays.asList(colors));
        colorsAdapter = new MultiTypeAdapter(colorItems);
        colorsAdapter.register(String.class,new ColorPickerAdapter(this, new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int pos, String color) {

                // A new colour rebuilds the icon background drawable and recolours the bars,
                // keeping the preview in step with habit.
                iconDrawable = ShapeDrawableBuilder.builder().build("",Color.parseColor(color));
                iconBgView.setBackground(iconDrawable);

                habit.setColor(color);
                setBarColor(Color.parseColor(habit.getColor()));
            }
        }));
        colorsRecycler.setAdapter(colorsAdapter);

        if (!TextUtils.isEmpty(habit.detail)) detailInput.setText(habit.detail);
        if (!TextUtils.isEmpty(habit.startDate)) {
            String dateString = DateUtils.formatWithPattern(DateUtils.parseDateTime(habit.startDate),"yyyy-MM-dd");
            startDateText.setText(dateString);
        }
        // Monday-first order. Positions here are the same indices stored in weekCheckList.
        String[] weekNames = {"周一","周二","周三","周四","周五","周六","周日"};

        //add week day for repeat week rule
        MultiTypeAdapter weekAdapter = new MultiTypeAdapter();
        TextProvider textProvider = new TextProvider(activity);
        textProvider.setOnCheckListener(new TextProvider.OnCheckListener() {

            // Checking and unchecking both replace weekCheckList with the provider's selected
            // positions, so the rule always mirrors what the grid shows.
            @Override
            public void onUnchecked() {
                repeatRule.weekCheckList = textProvider.getSelectedPositions();
                updateWeekText(weekNames);
            }

            @Override
            public void onChecked() {
                repeatRule.weekCheckList = textProvider.getSelectedPositions();
                updateWeekText(weekNames);
            }
        });
        weekAdapter.register(String.class, textProvider);

        Items weekItems = new Items();
        weekItems.addAll(Arrays.asList(weekNames));
        weekAdapter.setItems(weekItems);
        weekRecycler.setLayoutManager(new GridLayoutManager(this, 1,RecyclerView.HORIZONTAL,false));
        weekRecycler.setAdapter(weekAdapter);


        //update selected week position
        HashMap<String,Integer> selectedMap = new HashMap<>();
        // Seeds the provider's selection from the existing rule, keyed by day name, so the saved
        // days appear checked.
        if(repeatRule.weekCheckList != null){
            for (Integer i: repeatRule.weekCheckList) {
                selectedMap.put(weekNames[i],i);
            }
        }

        textProvider.setSelectedMap(selectedMap);
        // Fills the weekday label once before any user interaction.
        updateWeekText(weekNames);

        findViewById(ViewIds.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current startDate is passed in so the picker opens on the date already
                // chosen.
                showDatePicker(habit.startDate);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_habit);
        // The default title is set first. initViews replaces it with 编辑 in edit mode.
        setTitle("添加习惯");
        initViews();
        initData();
        applyThemeColor();
    }



    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_save) {
            saveHabit();
            return false;
        }
        return false;
    }

}
