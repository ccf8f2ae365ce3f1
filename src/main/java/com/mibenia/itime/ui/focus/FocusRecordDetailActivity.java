package com.mibenia.itime.ui.focus;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.todo.AddTodoFocusRecordActivity;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import app.event2.FocusRecordUpdateEvent;
import event.DataChangedEvent;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * Detail screen for one focus record passed in the intent; edits are written back to the database
 * and announced through EventBus so other screens refresh.
 */
public class FocusRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView focusTimeTypeView,totalFocusTimeView,startTimeView,endTimeView,editButton,deleteButton,amountView,feelingView;
    private FocusRecord focusRecord;
    private RealTodo todo;
    private View amountLayout;
    /**
     * May be null, in which case the type label falls back to a fixed text.
     */
    private RecordType recordType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_focus_record_detail);
        findViews();
        setListeners();
        // findViews must run first because setListeners and loadData both dereference the view
        // fields; loadData may close the screen early.
        loadData();
    }

    protected void loadData() {
        setTitle("详情");
        // Callers must put Serializable extras under these two keys; only the focus record is
        // required.
        recordType= (RecordType) getIntent().getSerializableExtra("RECORD_TYPE");
        focusRecord= (FocusRecord) getIntent().getSerializableExtra("FOCUS_RECORD");

        // Without the return, the code below would dereference the null record; the listeners set
        // earlier only touch focusRecord when clicked, so they stay harmless.
        if(focusRecord==null){
            ToastUtils.show(activity,"数据异常");
            finish();
            return;
        }
        if(focusRecord.getTodoId()!=0){
            todo= RealTodoDbManager.getInstance().findRealTodoById(focusRecord.getTodoId());
        }
        if(todo!=null){
            editButton.setText("修改");
        }
        RecordSubType recordSubType=null;
        if(focusRecord.getSubTypeId()!=0){
            recordSubType=RecordSubTypeDbManager.getInstance().getRecordSubTypeById(focusRecord.getSubTypeId());
        }
        // With both type and subtype the label reads "type • subtype title", with only a type it
        // shows the type name, and with no type it shows the fallback.
        if(recordType!=null){
            if(recordSubType!=null){
                focusTimeTypeView.setText(recordType.getTypeName()+" • "+recordSubType.getTitle());
            }else {
                focusTimeTypeView.setText(recordType.getTypeName());
            }
        }else {
            focusTimeTypeView.setText("未知");
        }
        updateViews();
    }

    private void updateViews() {
        // An empty formatted string, for example for zero minutes, is replaced by a fixed
        // zero-minute label.
        String intervalMinuteString = TimeFormatter.formatMinutesChinese(focusRecord.getIntervalMinites());
        if(TextUtils.isEmpty(intervalMinuteString)){
            totalFocusTimeView.setText("0分钟");
        }else {
            totalFocusTimeView.setText(intervalMinuteString);
        }

        startTimeView.setText(focusRecord.getStartTime());
        endTimeView.setText(focusRecord.getEndTime());

        if(todo!=null&&todo.targetAmountType== 3){//完成量类型为3时显示完成量及其修改入口
            amountLayout.setVisibility(View.VISIBLE);
            amountView.setText(focusRecord.getAmount()+todo.getTargetAmountText());
        }

        if(todo!=null){
            findViewById(ViewIds.ll_todo).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.tv_todo_name)).setText(todo.getName());
        }

        // An empty feeling shows a placeholder instead of a blank row.
        if(TextUtils.isEmpty(focusRecord.getFeeling())){
            feelingView.setText("无");
        }else {
            feelingView.setText(focusRecord.getFeeling());
        }

    }

    protected void setListeners() {
        editButton.setOnClickListener(v -> {
            if(todo!=null){
                AddTodoFocusRecordActivity.start(activity,todo,focusRecord);
                return;
            }
            showEditIntervalDialog();
        });
        deleteButton.setOnClickListener(v -> {
            showDeleteDialog();
        });
        amountLayout.setOnClickListener(v -> {
            showEditAmountDialog();
        });
        findViewById(ViewIds.ll_feeling).setOnClickListener(v->showEditFeelingDialog());
    }

    protected void findViews() {
        focusTimeTypeView = findViewById(ViewIds.tv_focus_time_type);
        totalFocusTimeView = findViewById(ViewIds.tv_total_focus_time);
        startTimeView = findViewById(ViewIds.tv_focus_start_time);
        endTimeView = findViewById(ViewIds.tv_focus_end_time);
        feelingView=findViewById(ViewIds.tv_feeling);
        editButton = findViewById(ViewIds.btn_edit);
        deleteButton= findViewById(ViewIds.btn_delete);
        amountLayout=findViewById(ViewIds.ll_amount);
        amountView=findViewById(ViewIds.tv_amount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    public void showEditIntervalDialog() {
        // Input is numeric, 1 to 3 characters long, and pre-filled with the current minutes.
        new MaterialDialog.Builder(activity)
                .title("修改时长（分钟数）")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .cancelable(false)
                .input("时长不能大于当前专注时长",
                        String.valueOf(focusRecord.getIntervalMinites()), (dialog, input) -> {
                            int intervalMinutes = Integer.parseInt(input.toString());
                            // Only strictly shorter durations are accepted; entering the current
                            // value is rejected too, and the dialog stays open.
                            if(intervalMinutes>= focusRecord.getIntervalMinites()){
                                ToastUtils.show(activity,"时长不能大于当前专注时长");
                                return;
                            }
                            if(intervalMinutes<=0){
                                ToastUtils.show(activity,"请输入时长（分钟）");
                                return;
                            }
                            focusRecord.setIntervalMinites(intervalMinutes);

                            // The start time is read as "hour:minute", and the new end time is the
                            // start plus the new duration. Example: 23:50 with 30 minutes gives
                            // 1430+30=1460, hour 1460/60%24=0 and minute 20, so the end time wraps
                            // past midnight without any date change.
                            String[] split = focusRecord.getStartTime().split(":");
                            int startHour = Integer.parseInt(split[0]);
                            int startMinute = Integer.parseInt(split[1]);
                            int totalMinutes = startHour * 60 + startMinute+intervalMinutes;
                            int hour=totalMinutes/60%24;
                            int minute=totalMinutes%60;

                            // The hour index is always 0–23 and the minute index 0–59, which
                            // selects the texts from the two ThemeColors arrays.
                            String endTimeString= ThemeColors.hourTexts[hour]+":"+ThemeColors.minuteTexts[minute];
                            focusRecord.setEndTime(endTimeString);
                            // The focus record is saved before the linked Record; if no Record
                            // matches recordId, only the focus record changes.
                            FocusRecordDbManager.getInstance().update(focusRecord);

                            //同步更新关联的记录
                            Record record=RecordDbManager.getInstance().findRecord(focusRecord.getRecordId());
                            if(record!=null){
                                record.setEndTime(endTimeString);
                                record.setIntervalMinites(intervalMinutes);
                                RecordDbManager.getInstance().updateRecord(record);
                            }

                            // The views are refreshed from the already updated focusRecord before
                            // listeners elsewhere are notified.
                            updateViews();
                            EventBus.getDefault().post(new FocusRecordUpdateEvent());
                            EventBus.getDefault().post(new DataChangedEvent());
                            dialog.dismiss();
                        })
                .negativeText("取消")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public void showEditAmountDialog() {
        new MaterialDialog.Builder(activity)
                .title("修改完成量（" + todo.getTargetAmountText() + "）")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 6)
                .cancelable(false)
                .input("请输入完成量",
                        focusRecord.getAmount(), (dialog, input) -> {
                            int amount = Integer.parseInt(input.toString());
                            if(amount<=0){
                                ToastUtils.show(activity,"请输入完成量");
                                return;
                            }
                            // The amount goes back as a string after parsing, so input like "007"
                            // is stored as "7".
                            focusRecord.setAmount(String.valueOf(amount));
                            FocusRecordDbManager.getInstance().update(focusRecord);
                            updateViews();
                            EventBus.getDefault().post(new FocusRecordUpdateEvent());
                            EventBus.getDefault().post(new DataChangedEvent());
                            dialog.dismiss();
                        })
                .negativeText("取消")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public void showEditFeelingDialog() {
        // A null or empty stored feeling pre-fills the input with an empty string.
        String feeling="";
        if (!TextUtils.isEmpty(focusRecord.getFeeling())) {
            feeling=focusRecord.getFeeling();
        }
        new MaterialDialog.Builder(activity)
                .title("心得体会")
                .cancelable(false)
                .input("请输入心得体会",feeling
                        , (dialog, input) -> {
                            // Empty input is rejected with a toast, so a feeling cannot be cleared
                            // through this dialog.
                            if (!TextUtils.isEmpty(input)) {
                                focusRecord.setFeeling(input.toString());
                                FocusRecordDbManager.getInstance().update(focusRecord);
                                updateViews();
                                EventBus.getDefault().post(new FocusRecordUpdateEvent());
                                EventBus.getDefault().post(new DataChangedEvent());
                                dialog.dismiss();
                            } else {
                                ToastUtils.show(activity, "请输入心得体会");
                            }


                        })
                .negativeText("取消")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title("删除")
                .content("确认删除该专注记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    FocusRecordDbManager.getInstance().delete(focusRecord);

                    dialog.dismiss();
                    // Only FocusRecordUpdateEvent is posted here, unlike the edit paths, which
                    // also post DataChangedEvent; the screen then closes because its record no
                    // longer exists.
                    EventBus.getDefault().post(new FocusRecordUpdateEvent());
                    finish();
                })
                .show();
    }

}
