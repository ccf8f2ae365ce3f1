/*
 * Lists the active record types followed by an add entry, and lets the user add, rename or
 * recolour, archive, delete, open and drag-reorder them. loadTypes rebuilds the shared items list
 * from the database each time and appends a StringValue that AddItemProvider draws as the add row.
 * Row callbacks from RecordTypeEditProvider set selectedType and isEditing, which the dialogs then
 * read. A drag swaps items in memory through onMove, and saveOrder writes each type's position as
 * its order id; RecordTypeChangedEvent, posted here and by the detail screen, triggers a reload.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.checkin.ReloadEvents;

import app.event2.RecordTypeChangedEvent;

import app.growth.model.StringValue;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.AddItemProvider;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.RecordTypeEditProvider;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;

import com.mibenia.itime.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class RecordTypeListActivity extends BaseActivity
        implements ItemMoveListener
{
    /**
     * Set by the row callbacks before a dialog opens; the edit, archive and delete dialogs all act
     * on this object.
     */
    private RecordType selectedType;
    /**
     * Chooses between prefill-and-update and empty-form-and-insert in showEditTypeDialog; the add
     * row sets it to false, the edit action to true.
     */
    private boolean isEditing = false;
    private ItemTouchHelper itemTouchHelper;
    private MultiTypeAdapter adapter;
    private RecyclerView listView;
    private RecordTypeEditProvider editProvider;
    /**
     * The active types from the last load; its size gives the order id for a new type.
     */
    private List recordTypes;
    private Items items;
    /**
     * Key under which pending main-thread callbacks are cancelled in onPause.
     */
    private String guideTokenKey = "showGuideToken";
    private MyItemTouchHelperCallback touchHelperCallback;

    private void emptyHook()
    {
    }

    private void showEditTypeDialog()
    {
        // When adding, the dialog opens with an empty name and colour 0.
        AddRecordTypeDialog dialog = new AddRecordTypeDialog(this.activity, this.isEditing ? this.selectedType.getTypeName() : "", this.isEditing ? this.selectedType.getTypeColor() : 0, this.isEditing, new AddRecordTypeDialog.OnTypeConfirmListener()
        {
            @Override
            public void onConfirm(int color, String name)
            {
                if (!RecordTypeListActivity.this.isEditing) {
                    // A new object is created for an insert, so the previously selected row is not
                    // overwritten.
                    RecordTypeListActivity.this.selectedType = new RecordType();
                }
                RecordTypeListActivity.this.selectedType.setTypeColor(color);
                RecordTypeListActivity.this.selectedType.setTypeName(name);
                if (RecordTypeListActivity.this.isEditing) {
                    RecordTypeDbManager.getInstance().update(RecordTypeListActivity.this.selectedType);
                } else {
                    // A new type sorts after the existing ones: with 3 types it gets order id 4.
                    // After saveOrder the ids run 0 to n-1, so size + 1 still places a new type
                    // last.
                    RecordTypeListActivity.this.selectedType.setOrderId(RecordTypeListActivity.this.recordTypes.size() + 1);
                    RecordTypeDbManager.getInstance().insertRecordType(RecordTypeListActivity.this.selectedType);
                }
                // The list is reloaded here, and other screens are asked to reload when they
                // resume.
                RecordTypeListActivity.this.loadTypes();
                ReloadEvents.postResumeReload(RecordTypeListActivity.this.activity);
            }
        });
        dialog.showDialog();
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
                RecordDbManager.getInstance().deleteByTypeId(RecordTypeListActivity.this.selectedType.getTypeId());
                RecordTypeDbManager.getInstance().delete(RecordTypeListActivity.this.selectedType);
                TodoTargetDbManager.getInstance().deleteTodoTargetByRecordType(RecordTypeListActivity.this.selectedType.getTypeId());
                if (RecordTypeListActivity.this.preferences.getTimingInvestId() == RecordTypeListActivity.this.selectedType.getTypeId()) {
                    TimingHelper.resetTimingState(RecordTypeListActivity.this.preferences);
                }
                RecordTypeListActivity.this.loadTypes();
                ToastUtils.show(RecordTypeListActivity.this.activity, "删除成功");
                ReloadEvents.postReload(RecordTypeListActivity.this.activity);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Needs items and adapter from initViews. The add entry is always appended last, which onMove
     * and saveOrder rely on.
     */
    private void loadTypes()
    {
        this.recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        this.items.clear();
        this.items.addAll(this.recordTypes);
        this.items.add(new StringValue("添加时间分类"));
        // A full refresh is used because the whole list content was replaced.
        this.adapter.notifyDataSetChanged();
    }

    public void onDragStart() {}

    protected void initData()
    {
        setTitle("时间分类");
        loadTypes();

    }

    protected void initListeners() {}

    /**
     * Two providers share one adapter: RecordType rows with swipe actions, and the StringValue add
     * row.
     */
    protected void initViews()
    {
        this.adapter = new MultiTypeAdapter();
        this.listView = ((RecyclerView)findViewById(ViewIds.rv_habit_sub_project));
        this.editProvider = new RecordTypeEditProvider(this);
        this.adapter.register(RecordType.class, this.editProvider);
        AddItemProvider addProvider = new AddItemProvider(this.activity);
        addProvider.setClickListener(new AddItemProvider.AddItemListener()
        {
            @Override
            public void onAddClick()
            {
                RecordTypeListActivity.this.isEditing = false;
                RecordTypeListActivity.this.showEditTypeDialog();
            }
        });
        this.adapter.register(StringValue.class, addProvider);
        this.editProvider.setOnActionListener(new RecordTypeEditProvider.OnActionListener()
        {
            @Override
            public void onCompleteClick(int position, RecordType type)
            {
                RecordTypeListActivity.this.selectedType = type;
                // Only a type whose status is empty or "0" can be archived from its row; for
                // status "1" the action does nothing.
                if (TextUtils.isEmpty(type.getStatus()) || (type.getStatus().equals("0"))) {
                    RecordTypeListActivity.this.showArchiveDialog();
                }
            }

            @Override
            public void onDeleteClick(int position, RecordType type)
            {
                RecordTypeListActivity.this.selectedType = type;
                RecordTypeListActivity.this.showDeleteDialog();
            }

            @Override
            public void onEditClick(int position, RecordType type)
            {
                RecordTypeListActivity.this.isEditing = true;
                RecordTypeListActivity.this.selectedType = type;
                RecordTypeListActivity.this.showEditTypeDialog();
            }

            @Override
            public void onItemClick(int position, RecordType type)
            {
                Bundle bundle = new Bundle();
                // The detail screen reads this extra under the same "recordType" key in its
                // loadData.
                bundle.putSerializable("recordType", type);
                RecordTypeListActivity.this.launchActivityWithExtras(RecordTypeDetailActivity.class, bundle);
            }
        });
        this.items = new Items();
        this.adapter.setItems(this.items);
        this.listView.setLayoutManager(new LinearLayoutManager(this));
        this.listView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dpToPx(this, 0.5F)));
        this.listView.setAdapter(this.adapter);
        // The touch callback gets this activity as its ItemMoveListener, which links dragging to
        // onMove and saveOrder; the swipe listener opens row action menus.
        this.touchHelperCallback = new MyItemTouchHelperCallback(this);
        this.itemTouchHelper = new ItemTouchHelper(this.touchHelperCallback);
        this.itemTouchHelper.attachToRecyclerView(this.listView);
        this.listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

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
                RecordTypeListActivity.this.selectedType.setStatus("1");
                RecordTypeDbManager.getInstance().update(RecordTypeListActivity.this.selectedType);
                RecordTypeListActivity.this.loadTypes();
                ReloadEvents.postFullReload(RecordTypeListActivity.this.activity);
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_record_type_list);
        // initViews runs before initData because loadTypes writes into items and notifies the
        // adapter.
        initViews();
        initListeners();
        initData();
        emptyHook();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.menu_typelist, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event)
    {
        loadTypes();
    }

    @Override
    public void onMove(int from, int to)
    {
        // the last item is the add entry and stays in place
        if (to == this.items.size() - 1) {
            return;
        }
        if (from == this.items.size() - 1) {
            return;
        }
        // Only the in-memory list and the display change here; the database order is written later
        // by saveOrder.
        Collections.swap(this.items, from, to);
        this.adapter.notifyItemMoved(from, to);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        if (item.getItemId() == ViewIds.action_add) {
            launchActivity(RecordTypeCompliteListActivity.class);
            return true;
        }
        // Other menu items are not handled here and return false.
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Callbacks queued under the guide key are cancelled so they do not run while the screen
        // is paused.
        MainThreadExecutor.removeCallbacks(this.guideTokenKey);
    }

    @Override
    public void saveOrder()
    {
        // Each type's position in items becomes its order id, and the add entry is skipped by the
        // instanceof check. Types are saved one by one, then the event is posted, which also
        // reloads this list through onEvent.
        for (int i = 0; i < this.items.size(); i++) {
            if ((this.items.get(i) instanceof RecordType))
            {
                RecordType type = (RecordType)this.items.get(i);
                type.setOrderId(i);
                RecordTypeDbManager.getInstance().update(type);
            }
        }
        EventBus.getDefault().post(new RecordTypeChangedEvent());
    }
}
