/*
 * Lists the sub-types of one record type that getCompliteRecordSubTypes returns. Each swipe row
 * can open its detail screen, be renamed and recoloured, be activated or be deleted. Row actions
 * store the row in selectedSubType, which the confirm callbacks then act on. Each change writes
 * through the database managers, reloads the list and posts SubTypeChangedEvent. This activity
 * subscribes to that event too, so it reloads on changes made here or elsewhere while it exists.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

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
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.RecordSubTypeEditProvider;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.ToastUtils;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.SwipeItemLayout;

import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;
import app.res.Layouts;
import app.res.ViewIds;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//记录子分类-已归档
public class RecordSubTypeCompliteListActivity extends BaseActivity {
    /**
     * Read from the launch extra; its type id picks the sub-types shown, and it is passed on to
     * the detail screen.
     */
    private RecordType recordType;
    /**
     * The sub-type the open edit, delete or activate dialog acts on.
     */
    private RecordSubType selectedSubType;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter; reloadItems empties and refills this same instance, so the
     * adapter never needs a new list.
     */
    private Items items;

    public static void start(Context context, RecordType recordType) {
        Intent intent = new Intent(context, RecordSubTypeCompliteListActivity.class);
        intent.putExtra("recordType", recordType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_record_type_list);
        // Registered here and unregistered in onDestroy, so events reach the screen for its whole
        // life, also while another screen covers it.
        EventBus.getDefault().register(this);
        recordType = (RecordType) getIntent().getSerializableExtra("recordType");
        // initRecyclerView must run first: it creates items and adapter, which reloadItems fills.
        initRecyclerView();
        setTitle("已归档");
        reloadItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes with the screen transition; any other item is reported
        // unhandled.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return false;
    }

    protected void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        recyclerView = findViewById(ViewIds.rv_habit_sub_project);
        RecordSubTypeEditProvider editProvider = new RecordSubTypeEditProvider(this);
        adapter.register(RecordSubType.class, editProvider);
        editProvider.setOnItemActionListener(new RecordSubTypeEditProvider.OnItemActionListener() {
            @Override
            public void onItemClick(int position, RecordSubType item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("recordType", recordType);
                bundle.putSerializable("recordSubType", item);
                launchActivityWithExtras(RecordSubTypeDetailActivity.class, bundle);
            }

            @Override
            public void onEditClick(int position, RecordSubType item) {
                // Kept in the field so the confirm callback below edits the row that was swiped.
                selectedSubType = item;
                // Status is not touched, so the sub-type stays archived.
                new AddRecordTypeDialog(activity, item.getTitle(), Color.parseColor(item.getColor()), true, new AddRecordTypeDialog.OnTypeConfirmListener() {
                    @Override
                    public void onConfirm(int color, String name) {
                        selectedSubType.setTitle(name);
                        // The picked int colour is stored in the string form that Color.parseColor
                        // reads back when the dialog opens again.
                        selectedSubType.setColor(DateUtils.getColor(color));
                        RecordSubTypeDbManager.getInstance().update(selectedSubType);
                        reloadItems();
                        // The event also reaches this activity's own subscriber, so the list
                        // reloads a second time.
                        EventBus.getDefault().post(new SubTypeChangedEvent());
                    }
                }).showDialog();
            }

            @Override
            public void onCompleteClick(int position, RecordSubType item) {
                selectedSubType = item;
                showActivateDialog();
            }

            @Override
            public void onDeleteClick(int position, RecordSubType item) {
                selectedSubType = item;
                showDeleteDialog();
            }
        });
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are parted by a 0.5 dp gap, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(UnitUtils.dp(this, 0.5f)));
        recyclerView.setAdapter(adapter);
        // This touch listener handles the swipe gestures of the SwipeItemLayout rows.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }

    private void reloadItems() {
        items.clear();
        // Queried fresh on each call, so the list matches the database after an edit, activation
        // or deletion.
        items.addAll(RecordSubTypeDbManager.getInstance().getCompliteRecordSubTypes(recordType.getTypeId()));
        adapter.notifyDataSetChanged();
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
                        RecordDbManager.getInstance().deleteBySubTypeId(String.valueOf(selectedSubType.getId()));
                        RecordSubTypeDbManager.getInstance().delete(selectedSubType);
                        TodoTargetDbManager.getInstance().deleteTodoTargetByRecordSubType(selectedSubType.getId());
                        // If the stored timing sub-type is this one, the timing state is reset so
                        // it does not keep a deleted id.
                        if (preferences.getTimingSubTypeId() == selectedSubType.getId()) {
                            TimingHelper.resetTimingState(preferences);
                        }
                        reloadItems();
                        ToastUtils.show(activity, "删除成功");
                        EventBus.getDefault().post(new SubTypeChangedEvent());
                        // Both events go out because deleting records changes type-level data as
                        // well as the sub-type list.
                        EventBus.getDefault().post(new RecordTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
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
                        // Status 0 is active, the counterpart of status 1 for archived.
                        selectedSubType.setStatus(0);
                        RecordSubTypeDbManager.getInstance().update(selectedSubType);
                        reloadItems();
                        EventBus.getDefault().post(new SubTypeChangedEvent());
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so reloadItems may touch the adapter whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        reloadItems();
    }
}
