/*
 * Shows the active sub-categories of one record type as a list that ends in an "add" row, and lets
 * the user open, add, edit, archive, delete and drag-reorder them. The list callbacks store the
 * chosen row in editingSubType, and isEditing decides whether the edit dialog inserts or updates.
 * Each change goes to RecordSubTypeDbManager, then refreshList reloads the rows from the database
 * and an event is posted. The activity also subscribes to SubTypeChangedEvent and
 * RecordSubTypeChangedEvent, so the events it posts itself trigger one more reload here.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.AddItemProvider;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.RecordSubTypeEditProvider;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;
import com.mibenia.itime.view.SwipeItemLayout;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.model.StringValue;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordSubTypeListActivity extends BaseActivity implements ItemMoveListener {
    private RecordType recordType;
    private RecordSubTypeEditProvider editProvider;
    private ItemTouchHelper itemTouchHelper;
    private MyItemTouchHelperCallback touchCallback;
    /**
     * Last active list loaded by refreshList; its size sets the order number of a newly added
     * sub-type.
     */
    private List subTypes;
    /**
     * The row that the last list callback acted on; the edit, archive and delete dialogs read it
     * when confirmed.
     */
    private RecordSubType editingSubType;
    /**
     * True when the edit dialog should update editingSubType, false when it should insert a new
     * one; onConfirm resets it to false.
     */
    private boolean isEditing =false;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter: the sub-types in load order followed by one
     * StringValue add row, so the last index is always the add row.
     */
    private Items items;

    /**
     * Runs on the main thread whenever another screen posts RecordSubTypeChangedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        refreshList();
    }

    /**
     * The RecordType travels as a serializable extra under "recordType", the key initData reads
     * back.
     */
    public static void start(Context context, RecordType recordType) {
        Intent intent = new Intent(context, RecordSubTypeListActivity.class);
        intent.putExtra("recordType", recordType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_record_type_list);
        EventBus.getDefault().register(this);
        // initRecyclerView must run before initData, because refreshList writes into the items
        // list and adapter created there.
        initRecyclerView();
        initToolbar();
        initData();
        initListeners();
    }
    
    /**
     * Replaces the whole list and notifies the adapter once; for example, 3 active sub-types give
     * 4 items with the add row at index 3.
     */
    private void refreshList(){
        // Needs recordType, which initData sets from the intent extra before its first call.
        subTypes=RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(recordType.getTypeId());
        items.clear();
        items.addAll(subTypes);
        items.add(new StringValue("添加子分类"));
        adapter.notifyDataSetChanged();
    }

    private void initListeners() {
    }

    protected void initData() {
        Intent intent = getIntent();
        recordType = (RecordType) intent.getSerializableExtra("recordType");
        // The title is set only when the extra is present.
        if(recordType !=null)
        {
            setTitle(recordType.getTypeName()+"-子分类");
        }
        refreshList();
        // When VipUtils.canUseBasic() is true, the advanced dialog is shown, and both of its
        // answers close this screen.
        if(VipUtils.canUseBasic()){
            VipUtils.showAdvancedDialog(activity, new VipUtils.VipActionCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
    }

    protected void initToolbar() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(MenuIds.menu_typelist, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (itemId == ViewIds.action_add) {

            RecordSubTypeCompliteListActivity.start(activity, recordType);
            return true;
        }
        // False passes any other menu item on to default handling.
        return false;
    }

    protected void initRecyclerView() {

        adapter = new MultiTypeAdapter();
        recyclerView = findViewById(ViewIds.rv_habit_sub_project);

        editProvider = new RecordSubTypeEditProvider(this);
        // RecordSubType rows use editProvider, while the StringValue add row uses AddItemProvider
        // registered below.
        adapter.register(RecordSubType.class, editProvider);

        AddItemProvider addItemProvider = new AddItemProvider(activity);
        addItemProvider.setClickListener(new AddItemProvider.AddItemListener() {
            @Override
            public void onAddClick() {
                // Clearing the flag makes showEditDialog create a new sub-type and not update the
                // last edited one.
                isEditing = false;
                showEditDialog();
            }
        });

        adapter.register(StringValue.class, addItemProvider);

        editProvider.setOnItemActionListener(new RecordSubTypeEditProvider.OnItemActionListener() {
            @Override
            public void onItemClick(int position, RecordSubType item) {
                // A plain row click opens the detail screen with both the record type and the
                // sub-type as extras.
                isEditing =true;
                editingSubType =item;
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordType", recordType);
                bundle.putSerializable("recordSubType", editingSubType);
                launchActivityWithExtras(RecordSubTypeDetailActivity.class,bundle);
            }

            @Override
            public void onEditClick(int position, RecordSubType item) {
                // Setting the flag makes the dialog prefill this row's title and color and save
                // with update.
                isEditing =true;
                editingSubType =item;
                showEditDialog();
            }

            @Override
            public void onCompleteClick(int position, RecordSubType item) {
                // Archive and delete only remember the row here; the dialog acts on editingSubType
                // when confirmed.
                editingSubType =item;
                showArchiveDialog();
            }

            @Override
            public void onDeleteClick(int position, RecordSubType item) {
                editingSubType =item;
                showDeleteDialog();
            }
        });

        // Created once and handed to the adapter; refreshList and onMove change this same
        // instance, so the adapter always sees the current rows.
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dp(this, 0.5f)));
        recyclerView.setAdapter(adapter);


        // The touch callback gets this activity, which supplies onMove and saveOrder as its
        // ItemMoveListener.
        touchCallback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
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
                        // Deletes the sub-type's records (by id as a string), then the sub-type
                        // itself, then the task targets linked to it.
                        RecordDbManager.getInstance().deleteBySubTypeId(String.valueOf(editingSubType.getId()));
                        RecordSubTypeDbManager.getInstance().delete(editingSubType);
                        //删除任务目标里面关联的项目
                        TodoTargetDbManager.getInstance().deleteTodoTargetByRecordSubType(editingSubType.getId());

                        // If the timer is running on this sub-type, its timing state is reset so
                        // it no longer points at a deleted row.
                        if (preferences.getTimingSubTypeId() == editingSubType.getId()) {
                            TimingHelper.resetTimingState(preferences);
                        }
                        refreshList();
                        ToastUtils.show(activity, "删除成功");
                        // SubTypeChangedEvent also reaches this activity's own subscriber;
                        // RecordTypeChangedEvent lets record-type screens reload.
                        EventBus.getDefault().post(new SubTypeChangedEvent());
                        EventBus.getDefault().post(new RecordTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showEditDialog() {
                // When editing, the dialog is prefilled with the title and the parsed stored
                // color; a new entry starts with an empty name and color 0.
                new AddRecordTypeDialog(activity, isEditing?editingSubType.getTitle():"", isEditing?Color.parseColor(editingSubType.getColor()):0,  isEditing, new AddRecordTypeDialog.OnTypeConfirmListener() {
            @Override
            public void onConfirm(int selectedColor, String name) {
                if(isEditing ==false){
                    // Only an add creates a new object; an edit changes the selected sub-type in
                    // place.
                    editingSubType = new RecordSubType();
                }
                editingSubType.setTypeId(recordType.getTypeId());
                // Saving through this dialog always sets status 0, the value that archiving
                // changes to 1.
                editingSubType.setStatus(0);
                editingSubType.setTitle(name);
                editingSubType.setColor(DateUtils.getColor(selectedColor));

                if (isEditing) {
                    RecordSubTypeDbManager.getInstance().update(editingSubType);
                } else {
                    // New rows get the current count plus one; with 3 active sub-types, the new
                    // one gets order number 4.
                    editingSubType.setOrderNum(subTypes.size()+1);
                    RecordSubTypeDbManager.getInstance().insertRecordSubType(editingSubType);
                }
                refreshList();
                isEditing = false;
                EventBus.getDefault().post(new SubTypeChangedEvent());
            }

        }).showDialog();;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onMove(int srcPosition, int targetPosition) {
        // the last item is the add entry and stays in place
        if( targetPosition== (items.size()-1) || srcPosition==(items.size()-1)){
            return;
        }
        // The swap changes only the in-memory list; the order reaches the database in saveOrder.
        Collections.swap(items, srcPosition, targetPosition);
        adapter.notifyItemMoved(srcPosition, targetPosition);
    }

    public void onDragEnd() {
    }

    @Override
    public void saveOrder() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof RecordSubType) {
                RecordSubType project = (RecordSubType) items.get(i);
                project.setOrderNum(i);
                RecordSubTypeDbManager.getInstance().update(project);
            }
        }
        EventBus.getDefault().post(new SubTypeChangedEvent());
    }

    /**
     * Archiving sets status 1, which the dialog text describes as hiding the item while keeping
     * its data; refreshList then reloads the active sub-types.
     */
    public void showArchiveDialog() {
        new MaterialDialog.Builder(this)
                .title("归档")
                .content("归档后，该项目会隐藏；但数据将保留。")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        editingSubType.setStatus(1);
                        RecordSubTypeDbManager.getInstance().update(editingSubType);
                        refreshList();
                        EventBus.getDefault().post(new SubTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This subscriber also receives the events this activity posts after a save, so each save
     * reloads the list a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        refreshList();
    }

}
