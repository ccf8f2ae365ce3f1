/*
 * Shows one record type's name and colour dot, totals computed from its records, and a four-column
 * grid of its active sub-types that ends in an edit entry. onCreate runs bindViews, bindListeners,
 * loadData and loadSubTypes in that order, so views exist before text is set and recordType is
 * read from the intent before the sub-type query uses its id. The edit, archive/activate and
 * delete actions write the type through RecordTypeDbManager, then either refresh the header or
 * finish the screen, and tell other screens through EventBus or ReloadEvents. Sub-type change
 * events rebuild the grid while the activity is registered, from onCreate until onDestroy.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.provider.RecordSubTypeAdapter;

import app.checkin.ReloadEvents;

import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import drawable.ShapeDrawableBuilder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class RecordTypeDetailActivity extends BaseActivity
        implements View.OnClickListener
{
    private ShapeDrawableBuilder colorDrawable;
    private ImageView dotView;
    private TextView nameView;
    private RecyclerView subTypeListView;
    /**
     * Active sub-types from the database plus one appended edit entry at the end; both the grid
     * click handler and the report menu item rely on that final entry being present.
     */
    private List subTypes;
    private MultiTypeAdapter subTypeAdapter;
    private Items subTypeItems;
    private RecordType recordType;
    private TextView totalSizeView;
    private TextView totalTimeView;
    private TextView totalDaysView;
    private TextView avgView;
    private CompositeDisposable disposables;
    private TextView editButton;
    private TextView completeButton;
    private TextView deleteButton;
    /**
     * These totals are filled on an io thread in loadData and read on the main thread in onNext;
     * totalMinutes is summed with +=, so it adds to whatever value it already holds.
     */
    private int totalMinutes = 0;
    private int totalDays = 0;
    private long totalRecordSize = 0;

    private void loadSubTypes()
    {
        // The returned list gets the edit entry appended right below, so the database rows come
        // first and the edit entry is always last.
        this.subTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(this.recordType.getTypeId());
        // trailing entry that opens the sub-type list
        RecordSubType editEntry = new RecordSubType();
        editEntry.setColor("#FF556270");
        editEntry.setTitle("✎");
        this.subTypes.add(editEntry);
        // Each call builds a new adapter and a new Items list, so an event-driven reload replaces
        // the whole grid instead of updating single cells.
        this.subTypeAdapter = new MultiTypeAdapter();
        this.subTypeItems = new Items();
        this.subTypeItems.addAll(this.subTypes);
        RecordSubTypeAdapter subTypeProvider = new RecordSubTypeAdapter(this.activity, 0);
        subTypeProvider.setOnSubTypeClickListener(new RecordSubTypeAdapter.OnSubTypeClickListener()
        {
            @Override
            public void onSubTypeClick(int position)
            {
                // The last position is the appended edit entry; with 3 real sub-types the list
                // holds 4 entries, so position 3 opens RecordSubTypeListActivity instead of a
                // detail screen.
                if (position == RecordTypeDetailActivity.this.subTypes.size() - 1)
                {
                    RecordSubTypeListActivity.start(RecordTypeDetailActivity.this.activity, RecordTypeDetailActivity.this.recordType);
                    return;
                }
                Bundle bundle = new Bundle();
                // A real sub-type was tapped: the parent type and the tapped sub-type both go to
                // the detail screen as serializable extras.
                bundle.putSerializable("recordType", RecordTypeDetailActivity.this.recordType);
                bundle.putSerializable("recordSubType", (Serializable)RecordTypeDetailActivity.this.subTypes.get(position));
                RecordTypeDetailActivity.this.launchActivityWithExtras(RecordSubTypeDetailActivity.class, bundle);
            }
        });
        // Only RecordSubType is registered with the adapter, which is why the edit entry is built
        // as a RecordSubType rather than as a separate item class.
        this.subTypeAdapter.register(RecordSubType.class, subTypeProvider);
        this.subTypeAdapter.setItems(this.subTypeItems);
        // Four columns, vertical, not reversed.
        this.subTypeListView.setLayoutManager(new GridLayoutManager(this.activity, 4, GridLayoutManager.VERTICAL, false));
        this.subTypeListView.setAdapter(this.subTypeAdapter);
    }

    /**
     * Redraws the header from recordType after an edit or a status change. Status "1", which
     * showArchiveDialog sets, labels the toggle button for activating; any other value, including
     * null or empty, labels it for archiving.
     */
    private void refreshTypeInfo()
    {
        this.nameView.setText(this.recordType.getTypeName());
        this.colorDrawable = ShapeDrawableBuilder.create().build("", this.recordType.getTypeColor());
        this.dotView.setImageDrawable(this.colorDrawable);
        if ((!TextUtils.isEmpty(this.recordType.getStatus())) && ("1".equals(this.recordType.getStatus()))) {
            this.completeButton.setText("激活");
        } else {
            this.completeButton.setText("归档");
        }
    }

    private void showDeleteDialog()
    {
        MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
        dlg = dlg.title("删除");
        dlg = dlg.content("删除类型，将删除该类型下的所有记录，是否继续？");
        dlg = dlg.positiveText("确定");
        dlg = dlg.negativeText("取消");
        dlg.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action)
            {
                RecordDbManager.getInstance().deleteByTypeId(RecordTypeDetailActivity.this.recordType.getTypeId());
                RecordTypeDbManager.getInstance().delete(RecordTypeDetailActivity.this.recordType);
                TodoTargetDbManager.getInstance().deleteTodoTargetByRecordType(RecordTypeDetailActivity.this.recordType.getTypeId());
                // If the running timer points at this type, the timing state is reset so it no
                // longer refers to a type that has been deleted.
                if (RecordTypeDetailActivity.this.preferences.getTimingInvestId() == RecordTypeDetailActivity.this.recordType.getTypeId()) {
                    TimingHelper.resetTimingState(RecordTypeDetailActivity.this.preferences);
                }
                ToastUtils.show(RecordTypeDetailActivity.this.activity, "删除成功");
                // The screen closes because its type no longer exists; the posted
                // RecordTypeChangedEvent makes the list screen reload.
                RecordTypeDetailActivity.this.finish();
                EventBus.getDefault().post(new RecordTypeChangedEvent());
                dialog.dismiss();
            }
        }).show();
    }

    private void showEditDialog()
    {
        // The dialog is prefilled with the current name and colour. onConfirm changes this same
        // recordType object in place, saves it and redraws the header.
        AddRecordTypeDialog dialog = new AddRecordTypeDialog(this.activity, this.recordType.getTypeName(), this.recordType.getTypeColor(), true, new AddRecordTypeDialog.OnTypeConfirmListener()
        {
            @Override
            public void onConfirm(int color, String name)
            {
                RecordTypeDetailActivity.this.recordType.setTypeName(name);
                RecordTypeDetailActivity.this.recordType.setTypeColor(color);
                RecordTypeDbManager.getInstance().update(RecordTypeDetailActivity.this.recordType);
                RecordTypeDetailActivity.this.refreshTypeInfo();
                EventBus.getDefault().post(new RecordTypeChangedEvent());
            }
        });
        dialog.showDialog();
    }

    protected void loadData()
    {
       setTitle("详情");
        // The cast expects the caller to have put a RecordType under "recordType", as
        // RecordTypeListActivity does when it opens this screen.
        this.recordType = ((RecordType)getIntent().getSerializableExtra("recordType"));
        // Only the archived case sets a label here; otherwise the button keeps the text given by
        // the layout.
        if ((!TextUtils.isEmpty(this.recordType.getStatus())) && ("1".equals(this.recordType.getStatus()))) {
            this.completeButton.setText("激活");
        }
        this.nameView.setText(this.recordType.getTypeName());
        this.colorDrawable = ShapeDrawableBuilder.create().build("", this.recordType.getTypeColor());
        this.dotView.setImageDrawable(this.colorDrawable);
        // The database queries run on Schedulers.io and the result is delivered on the main
        // thread, so the UI thread is not blocked while the totals are summed.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                ArrayList accumulations = RecordDbManager.getInstance().getRecordDayAccumulationById(RecordTypeDetailActivity.this.recordType.getTypeId());
                // Each accumulation covers one day that has records, so the list size is the
                // number of recorded days.
                RecordTypeDetailActivity.this.totalDays = accumulations.size();
                Iterator iterator = accumulations.iterator();
                while (iterator.hasNext()) {
                    RecordAccumulate accumulate = (RecordAccumulate)iterator.next();
                    RecordTypeDetailActivity.this.totalMinutes += accumulate.getTotalMinites();
                }
                RecordTypeDetailActivity.this.totalRecordSize = RecordDbManager.getInstance().getRecordSizeById(RecordTypeDetailActivity.this.recordType.getTypeId());
                // The emitted value is only a signal; the totals reach the main thread through the
                // fields.
                emitter.onNext(Boolean.valueOf(true));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer()
        {
            @Override
            public void onComplete()
            {
            }

            // Errors are ignored, so on failure the stat views keep the text given by the layout.
            @Override
            public void onError(Throwable throwable)
            {
            }

            @Override
            public void onNext(Object value) {
                showStats((Boolean)value);
            }
            public void showStats(Boolean done)
            {
                RecordTypeDetailActivity.this.totalSizeView.setText(String.valueOf(RecordTypeDetailActivity.this.totalRecordSize));
                RecordTypeDetailActivity.this.totalDaysView.setText(String.valueOf(RecordTypeDetailActivity.this.totalDays));
                RecordTypeDetailActivity.this.totalTimeView.setText(TimeFormatter.formatMinutesChinese(RecordTypeDetailActivity.this.totalMinutes));
                // The average per recorded day uses integer division, so 125 minutes over 2 days
                // shows 62 minutes; with zero days it shows "0" and avoids dividing by zero.
                if (RecordTypeDetailActivity.this.totalDays != 0)
                {
                    RecordTypeDetailActivity.this.avgView.setText(TimeFormatter.formatMinutesChinese(RecordTypeDetailActivity.this.totalMinutes / RecordTypeDetailActivity.this.totalDays));
                    return;
                }
                RecordTypeDetailActivity.this.avgView.setText("0");
            }

            @Override
            public void onSubscribe(Disposable disposable)
            {
                // Keeping the subscription lets onDestroy dispose of it, so the callback no longer
                // updates views after the activity is gone.
                RecordTypeDetailActivity.this.disposables.add(disposable);
            }
        });
    }

    protected void bindListeners()
    {
        this.editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RecordTypeDetailActivity.this.showEditDialog();
            }
        });
        // One button serves both actions: an archived type (status "1") gets the activate dialog,
        // and any other status gets the archive dialog.
        this.completeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if ((!TextUtils.isEmpty(RecordTypeDetailActivity.this.recordType.getStatus())) && ("1".equals(RecordTypeDetailActivity.this.recordType.getStatus()))) {
                    RecordTypeDetailActivity.this.showActivateDialog();
                } else {
                    RecordTypeDetailActivity.this.showArchiveDialog();
                }
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RecordTypeDetailActivity.this.showDeleteDialog();
            }
        });
        // Tapping the header area opens the same edit dialog as the edit button.
        findViewById(ViewIds.ll_type_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RecordTypeDetailActivity.this.showEditDialog();
            }
        });
    }

    protected void bindViews()
    {
        this.nameView = ((TextView)findViewById(ViewIds.tv_name));
        this.dotView = ((ImageView)findViewById(ViewIds.iv_dot));
        this.subTypeListView = ((RecyclerView)findViewById(ViewIds.rv_record_subtype));
        this.totalSizeView = ((TextView)findViewById(ViewIds.tv_total_record_size));
        this.totalTimeView = ((TextView)findViewById(ViewIds.tv_total_record_time));
        this.totalDaysView = ((TextView)findViewById(ViewIds.tv_total_record_days));
        this.avgView = ((TextView)findViewById(ViewIds.tv_total_record_avg));
        this.editButton = ((TextView)findViewById(ViewIds.btn_edit));
        this.completeButton = ((TextView)findViewById(ViewIds.btn_complite));
        this.deleteButton = ((TextView)findViewById(ViewIds.btn_delete));
    }

    public void showArchiveDialog()
    {
        MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
        dlg = dlg.title("归档");
        dlg = dlg.content("归档后，该项目会隐藏；但数据将保留。");
        dlg = dlg.positiveText("确定");
        dlg = dlg.negativeText("取消");
        dlg.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action)
            {
                // Archiving sets status "1", saves it, relabels the button and asks for a full
                // reload so other screens hide the type.
                RecordTypeDetailActivity.this.recordType.setStatus("1");
                RecordTypeDbManager.getInstance().update(RecordTypeDetailActivity.this.recordType);
                RecordTypeDetailActivity.this.refreshTypeInfo();
                ReloadEvents.postFullReload(RecordTypeDetailActivity.this.activity);
                dialog.dismiss();
            }
        }).show();
    }

    public void showActivateDialog()
    {
        MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
        dlg = dlg.title("激活");
        dlg = dlg.content("激活后，该项目会重新显示。");
        dlg = dlg.positiveText("确定");
        dlg = dlg.negativeText("取消");
        dlg.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action)
            {
                // Activating sets status "0" and uses the reload variant that also posts an event,
                // so the type shows again elsewhere.
                RecordTypeDetailActivity.this.recordType.setStatus("0");
                RecordTypeDbManager.getInstance().update(RecordTypeDetailActivity.this.recordType);
                RecordTypeDetailActivity.this.refreshTypeInfo();
                ReloadEvents.postFullReloadWithEvent(RecordTypeDetailActivity.this.activity);
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.activity_record_type_detail);
        // disposables must exist before loadData subscribes, and preferences must be set before
        // the delete dialog reads the timer id.
        this.disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        this.preferences = new PreferenceManager(this);
        bindViews();
        bindListeners();
        // loadData goes first because loadSubTypes needs recordType's id.
        loadData();
        loadSubTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.menu_record_type_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing of the container cancels a statistics query that is still running.
        if ((this.disposables != null) && (!this.disposables.isDisposed())) {
            this.disposables.dispose();
        }
    }

    /**
     * Both sub-type event types lead to the same full rebuild of the grid.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event)
    {
        loadSubTypes();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event)
    {
        loadSubTypes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)  {
            finishWithTransition();
            return true;
        } else  if (itemId  == ViewIds.action_report) {
            // A size greater than 1 means at least one real sub-type besides the edit entry; a
            // type with only the edit entry has size 1 and gets a toast instead.
            if (this.subTypes.size() > 1) {
                SubAccumulateActivity.start(this.activity, this.recordType);
            }else {
                ToastUtils.show(this.activity, "子分类统计图表，该时间类型没有子分类哦~");
            }
            return true;
        } else if (itemId== ViewIds.action_statistic ) {
            // When VipUtils.canUseBasic returns true, the VIP dialog is shown in place of the
            // statistics screen.
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(this.activity);
            } else {
                RecordTypeStatisticsActivity.launch(this.activity, this.recordType);
            }
        } else if (itemId== ViewIds.action_sub_type) {
            RecordSubTypeListActivity.start(this.activity, this.recordType);
        }
        // The statistic and sub-type branches do not return early, so they also return the result
        // of super.
        return super.onOptionsItemSelected(item);
    }
}
