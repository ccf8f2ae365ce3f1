/*
 * Lists the archived record types returned by getCompliteRecordTypes and lets the user open,
 * rename or recolor, delete, or reactivate them. Unlike the sub-type list, it has no add row and
 * no drag reordering. The list callbacks store the chosen row in selectedType, which the dialogs
 * read on confirm. Each change writes through RecordTypeDbManager and then calls reloadItems to
 * rebuild the list from the database. The activity subscribes to RecordTypeChangedEvent, so its
 * own posts trigger another reload.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.RecordTypeEditProvider;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.SwipeItemLayout;

import com.mibenia.itime.utils.ToastUtils;

import app.checkin.ReloadEvents;

import app.res.Layouts;
import app.res.ViewIds;

import app.event2.RecordTypeChangedEvent;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

//记录类型-已归档
public class RecordTypeCompliteListActivity extends BaseActivity {
    private RecordTypeEditProvider editProvider;
    /**
     * The row that the last delete, edit or activate callback targeted; the dialogs act on it.
     */
    private RecordType selectedType;

    private void initToolbar() {
    }

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;

    private Items items;
    /**
     * Last list loaded by reloadItems.
     */
    private List types;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the record-type list layout and its RecyclerView id.
        setContentView(Layouts.activity_record_type_list);
        EventBus.getDefault().register(this);
        // initRecyclerView must come before initData, because reloadItems fills the items list and
        // adapter built there.
        initRecyclerView();
        initExtras();
        initData();
        initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating a menu, so this screen adds no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return false;
    }

    protected void initRecyclerView() {

        adapter = new MultiTypeAdapter();
        recyclerView = findViewById(ViewIds.rv_habit_sub_project);

        editProvider = new RecordTypeEditProvider(this);
        adapter.register(RecordType.class, editProvider);


        editProvider.setOnActionListener(new RecordTypeEditProvider.OnActionListener() {
            @Override
            public void onItemClick(int position, RecordType item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordType", item);
                launchActivityWithExtras(RecordTypeDetailActivity.class,bundle);
            }

            @Override
            public void onDeleteClick(int position, RecordType item) {
                selectedType =item;
                showDeleteDialog();
            }

            @Override
            public void onEditClick(int position, RecordType item) {
                selectedType =item;

                // The dialog opens in edit mode with the current name and the int color; the
                // confirmed color is stored as an int.
                new AddRecordTypeDialog(activity, selectedType.getTypeName(), selectedType.getTypeColor(), true, new AddRecordTypeDialog.OnTypeConfirmListener() {
                    @Override
                    public void onConfirm(int selectedColor,String newName) {
                        selectedType.setTypeName(newName);
                        selectedType.setTypeColor(selectedColor);
                        RecordTypeDbManager.getInstance().update(selectedType);
                        // Reloads locally, then posts an event that also reaches this activity's
                        // subscriber and other record-type screens.
                        reloadItems();
                        EventBus.getDefault().post(new RecordTypeChangedEvent());
                    }
                }).showDialog();
            }

            @Override
            public void onCompleteClick(int position, RecordType item) {
                selectedType =item;
                showActivateDialog();
            }
        });

        // Created once and given to the adapter; reloadItems clears and refills this same
        // instance.
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dp(this, 0.5f)));
        recyclerView.setAdapter(adapter);



        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }

    protected void initData() {
        setTitle("已归档");
        reloadItems();
    }

    private void reloadItems() {
        // Every reload reads the archived types fresh from the database, replacing the whole list
        // before a single full notify.
        types=RecordTypeDbManager.getInstance().getCompliteRecordTypes();
        items.clear();
        items.addAll(types);
        adapter.notifyDataSetChanged();
    }

    protected void initExtras() {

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
                        // Deletes the type's records, then the type itself, then the task targets
                        // linked to the type id.
                        RecordDbManager.getInstance().deleteByTypeId(selectedType.getTypeId());
                        RecordTypeDbManager.getInstance().delete(selectedType);
                        //删除任务目标里面关联的项目
                        TodoTargetDbManager.getInstance().deleteTodoTargetByRecordType(selectedType.getTypeId());

                        // If the timer is running on this type, its timing state is reset so it
                        // does not refer to a deleted type.
                        if (preferences.getTimingTypeId() == selectedType.getTypeId()) {
                            TimingHelper.resetTimingState(preferences);
                        }
                        reloadItems();
                        ToastUtils.show(activity, "删除成功");
                        EventBus.getDefault().post(new RecordTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showActivateDialog() {
        new MaterialDialog.Builder(this)
                .title("激活")
                .content("激活后，该项目会重新显示。")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Reactivation stores status as the string "0"; the list is reloaded, and
                        // ReloadEvents sends a full reload so other screens show the type again.
                        selectedType.setStatus("0");
                        RecordTypeDbManager.getInstance().update(selectedType);
                        reloadItems();
                        ReloadEvents.postFullReloadWithEvent(activity);
                        dialog.dismiss();
                    }
                }).show();
    }




    @Override
    public void onDestroy() {
        // Pairs with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for every RecordTypeChangedEvent, including those posted from this
     * activity's edit dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        reloadItems();
    }

}
