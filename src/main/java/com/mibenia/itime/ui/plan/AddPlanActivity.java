/*
 * Lets the user create or edit a time plan. It takes a TimePlan from the launching Intent, or
 * builds a default one, then binds the title, color, weekday and date-range pickers to it and
 * writes it back on save. initViews has to run after setContentView, because it looks up the views
 * and fills the shared timePlan and repeatRule fields. Every picker callback, save and
 * confirmDelete then reads or changes those two fields. The chosen weekdays live in
 * repeatRule.weekCheckList as indices 0 to 6, and the whole rule is stored as JSON in
 * timePlan.repeatRule on save. Saving and deleting each post an EventBus event before the screen
 * finishes.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.ColorPickerAdapter;
import org.greenrobot.eventbus.EventBus;
import event.PlanChangeEvent;
import event.PlanDeletedEvent;
import app.model.Tag;
import com.mibenia.itime.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.provider.TextProvider;
import com.mibenia.itime.utils.DateTextUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import drawable.ShapeDrawableBuilder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AddPlanActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Plan being edited. It comes from the Intent extra or is built with defaults in initViews,
     * and every picker changes it in place until save writes it.
     */
    private TimePlan timePlan;
    /**
     * Working copy of the repeat settings. It is parsed from timePlan.repeatRule when editing and
     * is written back into that field only in save.
     */
    private RepeatRule repeatRule;
    /**
     * Decides between update and insert in save, and whether the delete button is shown.
     */
    private boolean isEdit;
    private ImageView iconView;
    private EditText titleInput;
    private ShapeDrawableBuilder iconDrawable;
    private TextView weekDaysView,startDateView,endDateView;
    private RecyclerView weekList;
    private RecyclerView colorList;
    private MultiTypeAdapter colorAdapter;
    /**
     * Holds the habit_2 to habit_127 tags built in initViews.
     */
    private Items iconItems;
    private Items colorItems;

    /**
     * 更新重复时间
     */
    private void updateWeekLabel(String[] array){
        // Each selected index gets a leading 、 so one separator can be cut off at the end. For
        // weekCheckList [0, 2] the builder holds 、周一、周三 and the label shows 周一、周三. The indices go
        // straight into array, so they must lie in 0..6.
        StringBuilder builder = new StringBuilder();
        List<Integer> checkList = repeatRule.weekCheckList;
        if(checkList!=null) {
            for(Integer integer:checkList) {
                builder.append("、");
                builder.append(array[integer]);
            }
        }
        // An empty or null list leaves the builder empty, so the 请点击选择 prompt is shown instead.
        if(builder.toString().length()>0){
            weekDaysView.setText(builder.toString().substring(1));
        }else{
            weekDaysView.setText("请点击选择");
        }
    }


    /**
     * 选中输入框
     */
    private void focusTitle(){
        // Called only for a new plan, so focus lands on the title; setting the selection at
        // length() puts the cursor after any existing text.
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
        // A blank or whitespace-only title stops the save with a toast and leaves the screen open.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入时间计划名称");
            return;
        }
        // timePlan keeps the effective dates in DateTextUtils text form. Here they are parsed
        // again and copied into repeatRule in the yyyy年MM月dd日 pattern, so the saved rule carries
        // its own date range.
        repeatRule.startDate = DateUtils.format(DateTextUtils.parseDate(timePlan.effectiveDateStart), "yyyy年MM月dd日");
        repeatRule.endDate = DateUtils.format(DateTextUtils.parseDate(timePlan.effectiveDatesEnd), "yyyy年MM月dd日");
        timePlan.title = title;
        // Every plan saved here gets repeat type 1, the same value initViews gives repeatRule.type
        // for new plans.
        timePlan.setRepeatType(1);
        // The rule is stored as a JSON string field on the plan; initViews parses this string back
        // when editing.
        timePlan.repeatRule = JSON.toJSONString(repeatRule);
        Logger.log("repeatRule:"+timePlan.repeatRule);
        // isEdit, not whether the plan has an id, decides between update and insert.
        if (isEdit) {
            TimePlanDbManager.getInstance().update(timePlan);
        } else {
            TimePlanDbManager.getInstance().insert(timePlan);
        }
        // The event is posted before finish so subscribers such as AllPlanItemActivity reload the
        // plan and its title.
        EventBus.getDefault().post(new PlanChangeEvent());
        finish();
    }


    /**
     * 显示时间选择对话框
     */
    private void showDatePicker(int index, String dateStr) {
        // The stored date seeds the picker, so it opens on the value already shown.
        Date date = DateTextUtils.parseDate(dateStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day; only year, month and day are
                // replaced. monthOfYear is zero-based like Calendar.MONTH, so it is passed through
                // unchanged.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Index 0 edits the start date and any other value edits the end date.
                if (index == 0) {
                    timePlan.effectiveDateStart = DateTextUtils.formatDate(cal.getTime());
                } else {
                    timePlan.effectiveDatesEnd = DateTextUtils.formatDate(cal.getTime());
                }
                // Both labels are refreshed from timePlan, so the screen shows the stored text
                // form of both dates.
                startDateView.setText(timePlan.effectiveDateStart);
                endDateView.setText(timePlan.effectiveDatesEnd);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * 确认是否删除时间计划
     */
    private void confirmDelete(){
        new MaterialDialog.Builder(activity)
                .title("删除时间计划")
                .content("确定要删除该时间计划吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The plan row is deleted first, then every item tied to its id.
                        TimePlanDbManager.getInstance().delete(timePlan);
                        TimePlanItemDbManager.getInstance().deleteByTimePlanId(timePlan.id);
                        // Posting PlanDeletedEvent rather than PlanChangeEvent lets listeners tell
                        // a removal from an edit.
                        EventBus.getDefault().post(new PlanDeletedEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("取消")
                .show();
    }


    public static void start(Context context,TimePlan timePlan, boolean isEdit) {

        Intent intent = new Intent(context, AddPlanActivity.class);
        // A null plan is simply left out; initViews reads that as a request for a new default
        // plan.
        if(timePlan!=null) {
            intent.putExtra("timePlan", timePlan);
        }
        // isEdit is always put; initViews falls back to false if the extra is absent.
        intent.putExtra("isEdit",isEdit);
        context.startActivity(intent);
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void initViews() {
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        // The plan must have been stored as a Serializable extra under the key timePlan, as start
        // does.
        timePlan = (TimePlan)getIntent().getSerializableExtra("timePlan");
        weekDaysView = (TextView)findViewById(R.id.tv_checked_day);
        // A new plan gets icon habit_1, color #ff70cce2, an empty title and detail, and repeats on
        // all seven weekdays. Its dates run from today to the same day one year later.
        if(timePlan==null) {
            timePlan = new TimePlan();
            timePlan.setIcon("habit_1");
            timePlan.setColor("#ff70cce2");
            timePlan.setTitle("");
            timePlan.setDetail("");
            timePlan.repeatType = 1;
            Calendar cal = Calendar.getInstance();
            timePlan.effectiveDateStart = DateTextUtils.formatDate(cal.getTime());
            cal.add(Calendar.YEAR, 1);
            timePlan.effectiveDatesEnd = DateTextUtils.formatDate(cal.getTime());
            repeatRule = new RepeatRule();
            repeatRule.type = 1;
            repeatRule.num = 0;
            repeatRule.ruleType = 1;
            repeatRule.weekCheckList = new ArrayList<>();
            repeatRule.weekCheckList.add(0);
            repeatRule.weekCheckList.add(1);
            repeatRule.weekCheckList.add(2);
            repeatRule.weekCheckList.add(3);
            repeatRule.weekCheckList.add(4);
            repeatRule.weekCheckList.add(5);
            repeatRule.weekCheckList.add(6);
            repeatRule.endDateType = 1;
        }else{
            // An existing plan has its rule rebuilt from the JSON string that save stored.
            repeatRule = JSON.parseObject(timePlan.repeatRule,RepeatRule.class);
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the plan's
        // color must be a valid color string.
        iconDrawable = ShapeDrawableBuilder.builder().build("",
                Color.parseColor(timePlan.getColor()));
        iconView = (ImageView)findViewById(R.id.iconBg);
        iconView.setBackground(iconDrawable);
        startDateView = (TextView)findViewById(R.id.tv_start_date);
        endDateView = (TextView)findViewById(R.id.tv_end_date);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        titleInput = (EditText)findViewById(R.id.title);
        View deleteBtn = findViewById(R.id.deleteBtn);
        titleInput.setText(timePlan.getTitle());
        // Edit mode shows the delete button. A new plan hides it and puts focus on the title
        // instead.
        if(isEdit){
            setTitle("编辑");
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);
        }else{
            focusTitle();
            deleteBtn.setVisibility(View.GONE);
        }
        colorList = (RecyclerView)findViewById(R.id.rv_colors);
        weekList = (RecyclerView)findViewById(R.id.rv_week);
        // The palette from R.array.new_array_colors is laid out in two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
                LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        List<Tag> iconList = new ArrayList<>();
        // The bound 128 is exclusive, so this builds 126 tags, habit_2 through habit_127.
        for(int i=2;i<128;i++){
            Tag tag = new Tag();
            tag.value = "habit_"+i;
            iconList.add(tag);
        }
        iconItems = new Items(iconList);
        colorItems = new Items(Arrays.asList(getResources().getStringArray(R.array.new_array_colors)));
        colorAdapter = new MultiTypeAdapter(colorItems);
        // Picking a color rebuilds the icon background and stores the color string on timePlan; it
        // reaches the database only through save.
        colorAdapter.register(String.class, new ColorPickerAdapter(this, new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index, String color) {
                iconDrawable = ShapeDrawableBuilder.builder().build("",
                        Color.parseColor(color));
                iconView.setBackground(iconDrawable);
                timePlan.setColor(color);
            }
        }));
        colorList.setAdapter(colorAdapter);
        // Labels run Monday to Sunday, so index 0 is 周一 and index 6 is 周日; weekCheckList indices
        // follow this order.
        final String [] week = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
        MultiTypeAdapter weekTypeAdapter = new MultiTypeAdapter();
        //选择重复的星期
        final TextProvider weekProvider = new TextProvider(activity);
        // Both the check and the uncheck callback replace weekCheckList with the provider's
        // current positions and redraw the label, so the rule matches the grid.
        weekProvider.setOnCheckListener(new TextProvider.OnCheckListener() {
            @Override
            public void onUnchecked() {
                repeatRule.weekCheckList = weekProvider.getSelectedPositions();
                updateWeekLabel(week);
            }

            @Override
            public void onChecked() {
                repeatRule.weekCheckList = weekProvider.getSelectedPositions();
                updateWeekLabel(week);
            }
        });
        weekTypeAdapter.register(String.class,weekProvider);
        Items weekItems = new Items();
        weekItems.addAll(Arrays.asList(week));
        weekTypeAdapter.setItems(weekItems);
        // Five columns place the seven days in a row of five and a row of two.
        weekList.setLayoutManager(new GridLayoutManager(this,5,LinearLayoutManager.VERTICAL,false));
        weekList.setAdapter(weekTypeAdapter);

        // The saved indices become a label-to-index map so the provider starts with those days
        // checked. For [0, 6] the map is {周一=0, 周日=6}.
        HashMap<String,Integer> weekMap = new HashMap<>();
        List<Integer>weekCheckList = repeatRule.weekCheckList;
        if(weekCheckList!=null) {
            for(Integer i:weekCheckList) {
                weekMap.put(week[i],i);
            }
        }
        updateWeekLabel(week);
        weekProvider.setSelectedMap(weekMap);

        startDateView.setText(timePlan.effectiveDateStart);
        endDateView.setText(timePlan.effectiveDatesEnd);
        // This listener replaces the one set to this in edit mode, so a delete click goes straight
        // to confirmDelete. onClick itself handles only the two date labels.
        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Index 0 opens the picker for the start date and index 1 for the end date, each seeded
        // with the current stored value.
        if(id==R.id.tv_start_date){
            showDatePicker(0,timePlan.effectiveDateStart);
        }else if(id==R.id.tv_end_date){
            showDatePicker(1,timePlan.effectiveDatesEnd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up its views. This title is replaced
        // with 编辑 in edit mode.
        setContentView(R.layout.activity_add_plan);
        setTitle("添加时间计划");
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
        // screen only when the title is not blank.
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
