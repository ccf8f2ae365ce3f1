/*
 * Moves records from one record type or sub type to another, and deletes records by type, by sub
 * type or all at once. Each of the three slots (from, to, clean) is filled by a type picker dialog
 * and then, optionally, a sub type picker. The slot's selection field holds -1 when nothing is
 * chosen, 0 for a type and 1 for a sub type, and the buttons refuse to act while a needed slot is
 * -1. Deletion runs in the confirmation callback. Transfer runs on a new thread through RxJava and
 * reports back on the main thread. Both post an EventBus event so other listeners can reload their
 * data.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.provider.RecordTypeNormalProvider;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import event.RecordDeletedEvent;
import event.RecordUpdatedEvent;

public class DataManageActivity extends BaseActivity {

    private TextView fromTypeName;
    private View fromTypeColor;
    private TextView toTypeName;
    private View toTypeColor;
    private TextView cleanTypeName;
    private View cleanTypeColor;

    private RecordType fromType;
    private RecordType toType;
    private RecordType cleanType;

    /**
     * Read only when the matching selection field is 1; they may hold a stale value while it is 0.
     */
    private RecordSubType fromSubType;
    private RecordSubType toSubType;
    private RecordSubType cleanSubType;

    // -1: nothing selected, 0: a type selected, 1: a sub type selected
    private int fromSelection = -1;
    private int toSelection = -1;
    private int cleanSelection = -1;

    public static void start(Context context){
        Intent intent = new Intent(context, DataManageActivity.class);
        context.startActivity(intent);
    }

    protected void setupTitle(){
        setTitle("数据管理");
    }


    /**
     * initViews must run before the listeners are set, since the pickers write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_data_manage);
        initViews();
        setupClickListeners();
        setupTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupClickListeners(){

        findViewById(ViewIds.ll_from_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker(0);
            }
        });
        findViewById(ViewIds.ll_to_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker(1);
            }
        });
        findViewById(ViewIds.ll_clean_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker(2);
            }
        });
        findViewById(ViewIds.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer needs both a source and a target chosen.
                if(fromSelection == -1 || toSelection == -1){
                    ToastUtils.show(activity,"请选择要迁移的时间类型" );
                }else{
                    confirmTransfer();
                }

            }
        });

        findViewById(ViewIds.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning needs its slot chosen; the synthetic all entry also counts as a choice.
                if(cleanSelection == -1 ){
                    ToastUtils.show(activity,"请选择要清除数据的时间类型" );
                }else{
                    confirmClean();
                }
            }
        });

    }

    protected void initViews(){
        fromTypeName = findViewById(ViewIds.tv_from_type_name);
        fromTypeColor = findViewById(ViewIds.view_from_type_color);
        toTypeName = findViewById(ViewIds.tv_to_type_name);
        toTypeColor = findViewById(ViewIds.view_to_type_color);
        cleanTypeName = findViewById(ViewIds.tv_clean_type_name);
        cleanTypeColor = findViewById(ViewIds.view_clean_type_color);
    }

    /**
     * target 0 fills the source slot, 1 the target slot and 2 the clean slot. Only the clean
     * picker gets a synthetic all entry with id -1, so it can never become a transfer source or
     * target. With no types at all, no dialog opens.
     */
    private void showTypePicker(int target){
        ArrayList<RecordType> typeList = RecordTypeDbManager.getInstance().getRecordTypes();
        if (typeList.size() > 0) {
            final MultiTypeAdapter adapter = new MultiTypeAdapter();
            RecordTypeNormalProvider firstProvider = new RecordTypeNormalProvider(activity);
            adapter.register(RecordType.class, firstProvider);
            Items items = new Items();

            if(target == 2){
                RecordType allType = new RecordType();
                allType.setTypeId(-1L);
                allType.setTypeName("全部");
                allType.setTypeColor(Color.parseColor("#000000"));
                items.add(allType);
            }

            items.addAll(typeList);

            adapter.setItems(items);

            final MaterialDialog selectDialog = new MaterialDialog.Builder(activity)
                    .title("选择").adapter(adapter,new LinearLayoutManager(activity))
                    .build();
            selectDialog.show();



            // Choosing a type resets its slot to selection 0, even if a sub type had been chosen
            // before, and then offers sub types for real types.
            firstProvider.setOnItemClickListener(new RecordTypeNormalProvider.OnItemClickListener() {

                @Override
                public void onItemClick(int position, RecordType currentType) {

                    switch (target){
                        case 0:
                            fromType = currentType;
                            fromSelection = 0;
                            fromTypeName.setText(currentType.getTypeName());
                            fromTypeColor.setBackgroundColor(currentType.getTypeColor());
                            break;
                        case 1:
                            toType = currentType;
                            toSelection = 0;
                            toTypeName.setText(currentType.getTypeName());
                            toTypeColor.setBackgroundColor(currentType.getTypeColor());
                            break;
                        case 2:
                            cleanType = currentType;
                            cleanSelection = 0;
                            cleanTypeName.setText(currentType.getTypeName());
                            cleanTypeColor.setBackgroundColor(currentType.getTypeColor());
                            break;

                    }

                    // The synthetic all entry has no sub types, so no second picker is shown for
                    // it.
                    if(currentType.getTypeId() != -1L){
                        showSubTypePicker(target, currentType.getTypeId());
                    }

                    // Closes the type dialog; the sub type picker, if opened above, is a separate
                    // dialog and stays.
                    selectDialog.dismiss();

                }

            });
        }
    }

    /**
     * Lists the sub types of typeId behind a leading all entry with id -1. Picking that entry only
     * closes the dialog, so the type-level choice from showTypePicker stands. With no sub types,
     * no dialog opens and the type choice also stands.
     */
    private void showSubTypePicker(int target, long typeId) {

            ArrayList<RecordSubType> subTypeList = RecordSubTypeDbManager.getInstance().getRecordSubTypes(typeId);
            if (subTypeList.size() > 0) {
                final MultiTypeAdapter adapter = new MultiTypeAdapter();
                RecordSubTypeNormalProvider firstProvider = new RecordSubTypeNormalProvider(activity);
                adapter.register(RecordSubType.class, firstProvider);
                Items items = new Items();
                RecordSubType allType = new RecordSubType();
                allType.setId(-1L);
                allType.setTitle("全部");
                allType.setColor("#000000");
                items.add(allType);
                items.addAll(subTypeList);
                adapter.setItems(items);


                final MaterialDialog selectDialog = new MaterialDialog.Builder(activity)
                        .title("选择").adapter(adapter, new LinearLayoutManager(activity))
                        .build();
                selectDialog.show();

                firstProvider.setOnItemClickListener(new RecordSubTypeNormalProvider.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position, RecordSubType currentType) {

                        if(currentType.getId() == -1L){
                            selectDialog.dismiss();
                        }else {
                        switch (target){
                            case 0:
                                fromSubType = currentType;
                                fromSelection = 1;
                                // The label joins the type name and sub type title with a dot, so
                                // the slot shows the full path; fromType was set by the preceding
                                // type pick.
                                fromTypeName.setText(fromType.getTypeName()+ "•" + currentType.getTitle());
                                break;
                            case 1:
                                toSubType = currentType;
                                toSelection = 1;
                                toTypeName.setText(toType.getTypeName()+ "•" +currentType.getTitle());
                                break;
                            case 2:
                                cleanSubType = currentType;
                                cleanSelection = 1;
                                cleanTypeName.setText(cleanType.getTypeName()+ "•" +currentType.getTitle());
                                break;

                        }
                        selectDialog.dismiss();
                        }
                    }

                });
            }



    }

    private void confirmClean(){

        // The wording for all data is used only when the clean slot holds the synthetic entry at
        // type level.
        String message = "";
        if(cleanSelection == 0 && cleanType.getTypeId() == -1L){
            message = "确定要清除所有时间记录数据？";
        }else{
            message = "确定要清除该类型下的所有时间记录数据？";
        }
        new MaterialDialog.Builder(this)
                .title("数据清除")
                .content(message)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {


                        // Selection 0 with id -1 deletes every record, 0 with a real id deletes by
                        // type, and 1 deletes by the sub type id as a string. That string form is
                        // the same one transferRecords writes with String.valueOf.
                        if(cleanSelection == 0){
                            if(cleanType.getTypeId() != -1L){
                                RecordDbManager.getInstance().deleteByTypeId(cleanType.getTypeId());
                            }else{
                                RecordDbManager.getInstance().deleteAllRecord();
                            }

                        }else if(cleanSelection == 1){
                            RecordDbManager.getInstance().deleteBySubTypeId(String.valueOf(cleanSubType.getId()));
                        }


                        ToastUtils.show(activity,"清除成功" );
                        // Posted after the delete so listeners reload data that already reflects
                        // it.
                        EventBus.getDefault().post(new RecordDeletedEvent());
                        dialog.dismiss();

                    }
                }).show();

    }

    private void confirmTransfer(){

        new MaterialDialog.Builder(this)
                .title("数据迁移")
                .content("确定要将时间记录数据进行迁移？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                       transferRecords();
                        dialog.dismiss();

                    }
                }).show();

    }

    /**
     * Shows a progress dialog, then, on a new thread, loads the source records by type (selection
     * 0) or by sub type (selection 1). Each record is rewritten to the target type and saved one
     * by one. Results are observed on the main thread, where the event is posted and the progress
     * dialog is hidden.
     */
    private void transferRecords(){

        showMessageDialog("数据迁移中",true);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                ArrayList<Record> recordList;
                if(fromSelection == 0){
                    recordList = RecordDbManager.getInstance().getRecordByType(fromType.getTypeId());
                }else {
                    recordList = RecordDbManager.getInstance().getRecordBySubType(fromSubType.getId());
                }
                for (Record record : recordList) {
                    record.setTypeId(toType.getTypeId());
                    // A type-level target sets the sub type to an empty string, so moved records
                    // do not keep a sub type from their old type.
                    if(toSelection == 1){
                        record.setSubTypeId(String.valueOf(toSubType.getId()));
                    }else{
                        record.setSubTypeId("");
                    }
                    RecordDbManager.getInstance().updateRecord(record);
                }


                // A single true value signals the end of the loop; onNext then runs on the main
                // thread.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean flag) {

                        // Posted before hiding the dialog so listeners learn that the moved
                        // records changed.
                        EventBus.getDefault().post(new RecordUpdatedEvent());
                        hideDialog();
                        ToastUtils.show(activity,"迁移成功" );

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
