package com.mibenia.itime.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.utils.VipUtils;

import app.event2.RecordTypeChangedEvent;
import app.event2.RecordSubTypeChangedEvent;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import drawable.ShapeDrawableBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * One sub-type of a record type: its name and colour, its totals (records, time, days, average
 * per day), and edit, archive/activate and delete, as RecordTypeDetailActivity does for a type.
 * Opened with the "recordType" and "recordSubType" extras.
 */
public class RecordSubTypeDetailActivity extends BaseActivity {
    private RecordType recordType;
    /**
     * The single object every dialog edits; refreshInfo always draws from it, so it must be
     * updated before refreshInfo runs.
     */
    private RecordSubType recordSubType;
    private ImageView dotView;
    private TextView nameView;
    private TextView totalSizeView;
    private TextView totalTimeView;
    private TextView totalDaysView;
    private TextView avgView;
    /**
     * Button whose text and dialog switch between archive and activate by the sub-type's status.
     */
    private TextView completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_record_sub_type_detail);
        setTitle("详情");
        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        recordSubType = (RecordSubType) getIntent().getSerializableExtra("recordSubType");
        nameView = findViewById(ViewIds.tv_name);
        dotView = findViewById(ViewIds.iv_dot);
        totalSizeView = findViewById(ViewIds.tv_total_record_size);
        totalTimeView = findViewById(ViewIds.tv_total_record_time);
        totalDaysView = findViewById(ViewIds.tv_total_record_days);
        avgView = findViewById(ViewIds.tv_total_record_avg);
        completeButton = findViewById(ViewIds.btn_complite);
        findViewById(ViewIds.btn_edit).setOnClickListener(v -> showEditDialog());
        findViewById(ViewIds.ll_type_info).setOnClickListener(v -> showEditDialog());
        findViewById(ViewIds.btn_delete).setOnClickListener(v -> showDeleteDialog());
        completeButton.setOnClickListener(v -> showStatusDialog());
        refreshInfo();
        loadStats();
    }

    private void refreshInfo() {
        nameView.setText(recordSubType.getTitle());
        // The dot is built with an empty label and the stored colour; Color.parseColor throws if
        // that string is not a colour it knows.
        dotView.setImageDrawable(ShapeDrawableBuilder.builder().build("", Color.parseColor(recordSubType.getColor())));
        // Status 1 is archived, as in RecordSubTypeListActivity.
        completeButton.setText(recordSubType.getStatus() == 1 ? "激活" : "归档");
    }

    private void loadStats() {
        // Totals come from the per-day sums for this type and sub-type: the days count is the
        // number of entries, the time is their minutes added up, and the record count is a
        // separate query.
        int totalMinutes = 0;
        java.util.ArrayList<RecordAccumulate> days = RecordDbManager.getInstance().getSubRecordDayAccumulationById(recordType.getTypeId(), recordSubType.getId());
        for (RecordAccumulate accumulate : days) {
            totalMinutes += accumulate.getTotalMinites();
        }
        totalSizeView.setText(String.valueOf(RecordDbManager.getInstance().getRecordSubSizeById(recordType.getTypeId(), recordSubType.getId())));
        totalDaysView.setText(String.valueOf(days.size()));
        totalTimeView.setText(TimeFormatter.formatMinutesChinese(totalMinutes));
        // The average is minutes per recorded day in whole minutes, e.g. 125 minutes over 2 days
        // gives 62; with no days it shows 0 instead of dividing by zero.
        avgView.setText(days.isEmpty() ? "0" : TimeFormatter.formatMinutesChinese(totalMinutes / days.size()));
    }

    private void showEditDialog() {
        // Same edit dialog as in the archived list; the new colour is stored in the string form
        // that parseColor reads in refreshInfo.
        new AddRecordTypeDialog(activity, recordSubType.getTitle(), Color.parseColor(recordSubType.getColor()), true, new AddRecordTypeDialog.OnTypeConfirmListener() {
            @Override
            public void onConfirm(int color, String name) {
                recordSubType.setTitle(name);
                recordSubType.setColor(DateUtils.getColor(color));
                RecordSubTypeDbManager.getInstance().update(recordSubType);
                refreshInfo();
                EventBus.getDefault().post(new RecordSubTypeChangedEvent());
            }
        }).showDialog();
    }

    private void showStatusDialog() {
        // The status is read when the dialog opens, and confirming flips it: 1 becomes 0 and
        // anything else becomes 1.
        final boolean archived = recordSubType.getStatus() == 1;
        new MaterialDialog.Builder(this)
                .title(archived ? "激活" : "归档")
                .content(archived ? "激活后，该项目会重新显示。" : "归档后，该项目会隐藏；但数据将保留。")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        recordSubType.setStatus(archived ? 0 : 1);
                        RecordSubTypeDbManager.getInstance().update(recordSubType);
                        // refreshInfo updates the button text to the new status.
                        refreshInfo();
                        EventBus.getDefault().post(new RecordSubTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title("删除")
                .content("删除类型，将删除该类型下的所有记录，是否继续？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        RecordDbManager.getInstance().deleteBySubTypeId(String.valueOf(recordSubType.getId()));
                        RecordSubTypeDbManager.getInstance().delete(recordSubType);
                        TodoTargetDbManager.getInstance().deleteTodoTargetByRecordSubType(recordSubType.getId());
                        if (preferences.getTimingSubTypeId() == recordSubType.getId()) {
                            TimingHelper.resetTimingState(preferences);
                        }
                        ToastUtils.show(activity, "删除成功");
                        // The screen is closed right after the deletion because it has no sub-type
                        // left to show; the events still go out from the same callback.
                        finish();
                        EventBus.getDefault().post(new RecordSubTypeChangedEvent());
                        EventBus.getDefault().post(new RecordTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_record_sub_type_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes with the transition, action_statistic is handled here, and other
        // items go to the base class.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (id == ViewIds.action_statistic) {
            // When VipUtils.canUseBasic() is true the VIP dialog is shown; otherwise statistics
            // open filtered to this sub-type.
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                RecordTypeStatisticsActivity.launchWithSubType(activity, recordType, recordSubType);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
