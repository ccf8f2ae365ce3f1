/*
 * Lets the user choose which record types are linked to one time type, marking each choice on a
 * grid and writing the links to the database on save. onCreate runs initViews, then
 * bindAddRecordListener, then initData, which loads every record type and preselects those whose
 * stored time type id matches the time type passed in. Clicks and the adapter share the
 * selectedTypes map: clicks toggle entries and the adapter reads it to draw the marker. The save
 * menu action rewrites each record type's link from that map, posts RecordTypesChangedEvent and
 * closes the screen.
 */
package com.mibenia.itime.ui.itoday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import event.RecordTypesChangedEvent;
import app.checkin.ReloadEvents;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.utils.AddRecordTypeDialog;
import com.mibenia.itime.utils.ThemeUtils;

import java.util.HashMap;
import java.util.List;

public class TimeTypeRelationSetActivity extends BaseActivity {

    private GridView gridView;

    private ImageView dotView;

    private TimeType timeType;
    private RecordTypeAdapter adapter;
    /**
     * Raw list of RecordType objects shared by the adapter, the click handler, the add dialog and
     * saveRelations; grid positions are indexes into it.
     */
    private List recordTypes;
    /**
     * Keys are record type ids and values the grid position when toggled; membership alone decides
     * selection, and the map stays null until the first toggle.
     */
    private HashMap<Long, Integer> selectedTypes;
    private RecordType newRecordType;

    /**
     * The TimeType travels as a Serializable extra under "timeType", the same key initData reads
     * back.
     */
    public static void start(Context context, TimeType timeType) {
        Intent starter = new Intent(context, TimeTypeRelationSetActivity.class);
        starter.putExtra("timeType", timeType);
        context.startActivity(starter);
    }

    /**
     * Needs initViews to have run first, because the adapter is attached to gridView here.
     */
    protected void initData() {
        timeType = (TimeType) getIntent().getSerializableExtra("timeType");
        recordTypes = RecordTypeDbManager.getInstance().getRecordTypes();
        for (int i = 0; i < recordTypes.size(); i++) {
            String timeTypeId = ((RecordType) recordTypes.get(i)).getTimeTypeId();
            // Links are stored as strings, so the numeric id is turned into a string before
            // comparing; an empty or null link never matches.
            if (!TextUtils.isEmpty(timeTypeId) && timeTypeId.equals(String.valueOf(timeType.getId()))) {
                toggleSelection(((RecordType) recordTypes.get(i)).getTypeId(), i);
            }
        }

        adapter = new RecordTypeAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click toggles the record type at that position, and the whole grid is redrawn
                // so its marker and background reflect the new state.
                toggleSelection(((RecordType) recordTypes.get(position)).getTypeId(), position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    protected void initViews() {
        setTitle("设置关联类型");

        gridView = (GridView) findViewById(ViewIds.gv_record_type);
        dotView = (ImageView) findViewById(ViewIds.iv_dot);
        // The dot is tinted with the current theme color so it follows the app theme.
        dotView.setColorFilter(ThemeUtils.getThemeColor(activity));
    }

    protected void bindAddRecordListener() {
        findViewById(ViewIds.ll_add_recordtype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRecordTypeDialog addRecordTypeDialog = new AddRecordTypeDialog(activity, "", 0, false, new AddRecordTypeDialog.OnTypeConfirmListener() {
                    @Override
                    public void onConfirm(int color, String typeName) {
                        // A new type's orderId puts it after the loaded ones: with 5 types loaded
                        // it gets 6.
                        newRecordType = new RecordType();
                        newRecordType.setTypeName(typeName);
                        newRecordType.setTypeColor(color);
                        newRecordType.setOrderId(recordTypes.size() + 1);
                        // The row id returned by the insert is stored on the object so later
                        // selection and updates can find this type.
                        long id = RecordTypeDbManager.getInstance().insertRecordType(newRecordType);
                        newRecordType.setTypeId(id);
                        // The new type shows up in the grid unselected; it is only linked if the
                        // user clicks it before saving.
                        recordTypes.add(newRecordType);
                        adapter.notifyDataSetChanged();
                        ReloadEvents.postLoad(activity);
                    }
                });
                addRecordTypeDialog.showDialog();
            }
        });
    }

    public boolean isSelected(Long typeId) {
        return selectedTypes != null && selectedTypes.containsKey(typeId);
    }

    /**
     * Toggle the selection of a list item
     */
    public void toggleSelection(Long typeId, Integer position) {
        // Created lazily so isSelected can treat a null map as nothing selected.
        if (selectedTypes == null) {
            selectedTypes = new HashMap<>();
        }
        // Toggling the same id twice removes it again, so duplicate calls cancel out.
        if (!selectedTypes.containsKey(typeId)) {
            selectedTypes.put(typeId, position);
        } else {
            selectedTypes.remove(typeId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initData, which needs gridView to be non-null.
        setContentView(Layouts.activity_timetype_relation_set);
        initViews();
        bindAddRecordListener();
        initData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.menu_timetype_relation_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_save) {
            // After saving, the item also falls through to the superclass handler below.
            saveRelations();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Record types linked to this time type but now deselected get "-1" as their link; each
     * selected type is linked to this time type, even if it already was.
     */
    private void saveRelations() {
        for (RecordType r : (List<RecordType>) recordTypes) {
            String timeTypeId = r.getTimeTypeId();
            if (!TextUtils.isEmpty(timeTypeId) && timeTypeId.equals(String.valueOf(timeType.getId())) && !isSelected(r.getTypeId())) {
                r.setTimeTypeId("-1");
                RecordTypeDbManager.getInstance().update(r);
            }
            if (isSelected(r.getTypeId())) {
                r.setTimeTypeId(String.valueOf(timeType.getId()));
                RecordTypeDbManager.getInstance().update(r);
            }
        }
        // Other screens learn of the changed links through this event before the activity
        // finishes.
        EventBus.getDefault().post(new RecordTypesChangedEvent());
        finish();
    }

    /**
     * Draws each record type as a grid cell, reading selection from selectedTypes at draw time.
     */
    class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return recordTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids; no database id is exposed through the adapter.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells reuse the ViewHolder kept in their tag, so the child views are looked
            // up only when a cell is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(Layouts.grid_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.tv_name);
                viewHolder.colorView = convertView.findViewById(ViewIds.rl_record_type);
                viewHolder.selectedView = convertView.findViewById(ViewIds.view_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both selection branches set the marker visibility and the name background, so a
            // recycled cell never keeps its previous state.
            if (isSelected(((RecordType) recordTypes.get(position)).getTypeId())) {
                viewHolder.selectedView.setVisibility(View.VISIBLE);
                // A selected cell gets a translucent grey behind its name; an unselected one gets
                // a fully transparent background.
                viewHolder.nameView.setBackgroundColor(0x66DDDDDD);
            } else {
                viewHolder.selectedView.setVisibility(View.GONE);
                viewHolder.nameView.setBackgroundColor(0x00FFFFFF);
            }
            viewHolder.nameView.setText(((RecordType) recordTypes.get(position)).getTypeName());
            viewHolder.colorView.setBackgroundColor(((RecordType) recordTypes.get(position)).getTypeColor());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            View colorView;
            View selectedView;
        }
    }
}
