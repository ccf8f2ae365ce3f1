/*
 * Lets the user pick or type a comment for a record and hands it back to the caller as the "text"
 * result extra. Callers launch it for a result through one of the two static starters, passing an
 * optional existing comment and a record type id. onCreate runs setupViews first, which resolves
 * the type and builds the scope tags, the order switch and the comment list. It then wires the
 * save button, and setupTextWatcher fills the editor and re-queries on every edit. refreshList
 * rebuilds the list from the scope field, the stored order type and the typed keyword.
 */
package com.mibenia.itime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.view.SwitchMultiButton;
import com.mibenia.itime.view.TagView;

import app.res.ViewIds;
import app.res.Layouts;

import java.util.ArrayList;

import app.provider.CommentAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CommentActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list given to the adapter once; refreshList replaces its contents in place, so the
     * adapter keeps seeing the same list object.
     */
    private Items items;
    private MultiTypeAdapter adapter;

    private CommentAdapter tagProvider;
    private EditText editText;

    private String text;

    private SwitchMultiButton orderSwitch;

    private TagView allTagView;
    private TagView typeTagView;
    private RecordType recordType;
    // 0: comments of all types, 1: comments of the current record type
    private int scope = 1;

    /**
     * Substring typed by the user; while empty it is wrapped to "%%", which lets every comment
     * through the filter.
     */
    private String keyword = "";

    /**
     * Chooses one of four queries: scope picks all comments or only those of recordType, and the
     * stored order type picks date (0) or frequency (any other value). The keyword is wrapped in
     * percent signs for a LIKE-style match, so "run" becomes "%run%". It needs recordType, items
     * and adapter from setupViews, so it must not run before that method.
     */
    private void refreshList() {
        ArrayList<String> commentList;
        if (scope == 0) {
            if (preferences.getCommentOrderType() == 0) {
                commentList = RecordDbManager.getInstance().getAllCommentByDate("%" + keyword + "%");
            } else {
                commentList = RecordDbManager.getInstance().getAllCommentByFrequency("%" + keyword + "%");
            }
        } else {
            if (preferences.getCommentOrderType() == 0) {
                commentList = RecordDbManager.getInstance().getAllTypeCommentByDate("%" + keyword + "%", recordType.getTypeId());
            } else {
                commentList = RecordDbManager.getInstance().getAllTypeCommentByFrequency("%" + keyword + "%", recordType.getTypeId());
            }
        }
        // Clearing and refilling the same list and then notifying redraws the whole list with the
        // new query result.
        items.clear();
        items.addAll(commentList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The comment extra is only added when non-empty, so the screen then reads null and shows the
     * add title. A type id with no matching type makes the screen finish as soon as it is created.
     */
    public static void start(Activity activity, String comment, int requestCode, long typeId) {
        Intent intent = new Intent(activity, CommentActivity.class);
        if (!TextUtils.isEmpty(comment)) {
            intent.putExtra("text", comment);
        }
        intent.putExtra("recordType", typeId);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Same extras as start, but the result is delivered to the fragment's onActivityResult instead
     * of the activity's.
     */
    public static void startFromFragment(Context context, Fragment fragment, String comment, int requestCode, long typeId) {
        Intent intent = new Intent(context, CommentActivity.class);
        if (!TextUtils.isEmpty(comment)) {
            intent.putExtra("text", comment);
        }
        intent.putExtra("recordType", typeId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the list once with the empty keyword. The incoming comment is inserted before the
     * watcher is attached, so that prefilled text does not filter the first list.
     */
    protected void setupTextWatcher() {
        refreshList();
        text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            editText.getText().insert(0, text);
            // The title depends on whether an existing comment came in: one for editing, another
            // for adding.
            setTitle("修改备注");
        } else {
            setTitle("添加备注");
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries the database, using the whole current text as the keyword.
                keyword = s.toString();
                refreshList();
            }
        });

    }

    protected void setupSaveButton() {
        findViewById(ViewIds.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimmed text is returned with RESULT_OK even when it is empty.
                String comment = editText.getText().toString().trim();
                intent.putExtra("text", comment);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    protected void setupViews() {
        // Defaults to -1 when the extra is absent. If no type is found, the method returns before
        // any view is bound, and onCreate then finishes the screen.
        long typeId = getIntent().getLongExtra("recordType", -1);
        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
        if (recordType == null) {
            return;
        }

        orderSwitch = findViewById(ViewIds.smb_order);

        // Only stored values 0 and 1 map to a tab; any other value leaves the switch on its
        // default tab.
        if (preferences.getCommentOrderType() <= 1) {
            orderSwitch.setSelectedTab(preferences.getCommentOrderType());
        }

        orderSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Persisting the tab position keeps the chosen order for later visits, and
                // refreshList reads it back from preferences.
                preferences.setCommentOrderType(position);
                refreshList();
            }
        });

        allTagView = findViewById(ViewIds.tv_all_tag);
        typeTagView = findViewById(ViewIds.tv_type_tag);

        allTagView.setText("全部");
        allTagView.setMainColor(Color.BLACK);
        allTagView.setNeedDrawCheckCircle(false);
        allTagView.setChecked(false);

        typeTagView.setText(recordType.getTypeName());
        typeTagView.setMainColor(recordType.getTypeColor());
        typeTagView.setNeedDrawCheckCircle(false);
        typeTagView.setChecked(true);

        // The two tags act as a radio pair: each click checks one, unchecks the other, sets scope
        // and re-queries.
        typeTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeTagView.setChecked(true);
                allTagView.setChecked(false);
                scope = 1;
                refreshList();
            }
        });

        allTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeTagView.setChecked(false);
                allTagView.setChecked(true);
                scope = 0;
                refreshList();
            }
        });

        // Bound here because setupTextWatcher and the save button both read this field later.
        editText = findViewById(ViewIds.auto);

        recyclerView = findViewById(ViewIds.recyclerView);
        adapter = new MultiTypeAdapter();
        items = new Items();
        tagProvider = new CommentAdapter();
        // Tapping a listed comment returns that comment directly, ignoring whatever is in the
        // editor.
        tagProvider.setListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(String comment) {
                Intent intent = new Intent();
                intent.putExtra("text", comment);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.register(String.class, tagProvider);
        adapter.setItems(items);

        // A row direction with wrapping lays the comments out as chips that flow onto new lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_comment);
        setupViews();
        // setupViews left the views unbound, so the rest of the setup is skipped to avoid using
        // null fields.
        if (recordType == null) {
            finish();
            return;
        }
        setupSaveButton();
        setupTextWatcher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
