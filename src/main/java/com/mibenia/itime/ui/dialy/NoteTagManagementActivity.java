/*
 * Lists diary tags for browsing and bulk maintenance. Tags are read from NoteTagDbManager into
 * allTags, a search-filtered subset is copied into visibleTags, and the inner adapter renders only
 * visibleTags. Row checkboxes collect ids in selectedTagIds, which survive filtering and decide
 * whether the merge menu item shows. Drag moves swap visibleTags entries and saveOrder writes that
 * order back, but both do nothing while a search filter is active. Every add, rename, delete or
 * merge ends in refreshAfterChange, which posts a TagsChangedEvent and reloads with the current
 * keyword reapplied.
 */
package com.mibenia.itime.ui.dialy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.NoteTag;
import com.mibenia.itime.view.ItemMoveListener;
import com.mibenia.itime.view.MyItemTouchHelperCallback;

import app.event2.TagsChangedEvent;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 日记标签管理页，支持搜索、拖拽排序、编辑、删除和合并标签。
 */
public class NoteTagManagementActivity extends BaseActivity implements ItemMoveListener {

    private EditText searchInput;
    private ImageButton clearSearchButton;
    private TagAdapter tagAdapter;
    /**
     * Full tag list as last read from the database; it is reassigned on each reload and after
     * saving order, so older references to it go stale.
     */
    private List<NoteTag> allTags = new ArrayList<>();
    /**
     * The rows the adapter shows, in display order; positions given to onMove and onBindViewHolder
     * index into this list, not allTags.
     */
    private final List<NoteTag> visibleTags = new ArrayList<>();
    /**
     * Ids of checked tags, kept across keyword changes and reloads, so a tag hidden by the filter
     * can stay selected; deletion removes its id and a successful merge clears the set.
     */
    private final Set<Long> selectedTagIds = new HashSet<>();
    /**
     * True while the normalized keyword is non-empty; visibleTags is then only a subset, so onMove
     * and saveOrder do nothing.
     */
    private boolean filterActive;
    private ItemTouchHelper itemTouchHelper;

    public static void open(Context context) {
        context.startActivity(new Intent(context, NoteTagManagementActivity.class));
    }

    public void onEmptyHook() {

    }

    protected void setupTitle() {
        setTitle("标签管理");
        // Loads tags immediately; this depends on initViews having created tagAdapter, because the
        // reload ends in notifyDataSetChanged.
        reloadTags();
    }

    protected void setupSearch() {
        // Setting empty text fires the watcher below, which hides this button and restores the
        // full list.
        clearSearchButton.setOnClickListener(v -> searchInput.setText(""));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text: typing one character shows it,
                // deleting that character hides it again.
                clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                filterTags(s.toString());
            }
        });
    }

    protected void initViews() {
        searchInput = (EditText) findViewById(ViewIds.et_tag_search);
        clearSearchButton = (ImageButton) findViewById(ViewIds.ib_search_clear);
        RecyclerView tagList = (RecyclerView) findViewById(ViewIds.rv_tags);
        tagList.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new TagAdapter();
        tagList.setAdapter(tagAdapter);
        // The callback receives this activity, which implements ItemMoveListener through onMove
        // and saveOrder.
        MyItemTouchHelperCallback callback = new MyItemTouchHelperCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(tagList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_note_tag_management);
        // Order matters: initViews assigns the views and adapter that setupSearch and the reload
        // in setupTitle use, so either call made earlier would hit null fields.
        initViews();
        setupSearch();
        setupTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_note_tag_management, menu);
        // Sets the merge item's initial visibility; the selection is empty on first creation, so
        // the item starts hidden.
        updateMergeItem(menu);
        return true;
    }

    /**
     * 拖动过程中只交换可见列表中的位置；过滤生效时不允许排序。
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Out-of-range positions are rejected along with moves during filtering, so
        // Collections.swap is only given valid indexes.
        if (filterActive
                || fromPosition < 0
                || toPosition < 0
                || fromPosition >= visibleTags.size()
                || toPosition >= visibleTags.size()) {
            return;
        }
        // Moving from 2 to 3 turns [A, B, C, D] into [A, B, D, C]; only the in-memory list changes
        // until saveOrder runs.
        Collections.swap(visibleTags, fromPosition, toPosition);
        tagAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        if (item.getItemId() == ViewIds.action_add) {
            showTagEditDialog(null);
            return true;
        }
        if (item.getItemId() == ViewIds.action_merge) {
            showMergeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call, which is how checkbox changes, deletions and
        // merges update the merge item.
        updateMergeItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 拖拽结束时保存当前标签顺序，并发送标签变更事件。
     */
    @Override
    public void saveOrder() {
        if (filterActive) {
            return;
        }
        // With no filter active, visibleTags holds every tag, so the saved order covers them all;
        // a new list is handed over, so later swaps do not alter it.
        NoteTagDbManager.getInstance().updateTagOrders(new ArrayList<>(visibleTags));
        // Re-reads the tags so allTags reflects the saved order; visibleTags keeps its own entries
        // until the next filterTags.
        allTags = NoteTagDbManager.getInstance().getAllTags();
        EventBus.getDefault().post(new TagsChangedEvent());
    }

    /**
     * 根据搜索关键字过滤标签列表。
     *
     * <p>搜索结果用于展示和操作；当过滤正在生效时，拖拽排序会被禁用，避免误把局部结果写回全局顺序。</p>
     */
    private void filterTags(String keyword) {
        visibleTags.clear();
        String query = NoteTagDbManager.normalizeTagName(keyword);
        // Both the flag and the branch below use the normalized keyword, so input that normalizes
        // to empty shows all tags and keeps dragging enabled.
        filterActive = !TextUtils.isEmpty(query);
        if (TextUtils.isEmpty(query)) {
            visibleTags.addAll(allTags);
        } else {
            // Matching is a case-insensitive substring test in the default locale, e.g. query "wo"
            // matches "Work" and "homework"; tags with a null name never match.
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            for (NoteTag tag : allTags) {
                if (tag.name != null && tag.name.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    visibleTags.add(tag);
                }
            }
        }
        tagAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * 重新读取标签，再按当前搜索关键字过滤列表。
     */
    private void reloadTags() {
        allTags = NoteTagDbManager.getInstance().getAllTags();
        // searchInput is null only before initViews has run, and the empty keyword then means
        // every tag is shown.
        filterTags(searchInput != null ? searchInput.getText().toString() : "");
    }

    /**
     * 根据当前选中标签数动态控制合并入口。
     */
    private void updateMergeItem(Menu menu) {
        if (menu == null) {
            return;
        }
        MenuItem mergeItem = menu.findItem(ViewIds.action_merge);
        if (mergeItem != null) {
            // One selected tag hides the item; two or more show it.
            mergeItem.setVisible(selectedTagIds.size() >= 2);
        }
    }

    /**
     * 新增或重命名标签。若修改会触发重复名称，则阻止提交并提示用户。
     */
    private void showTagEditDialog(NoteTag tag) {
        // A null tag means add mode with an empty prefill; a non-null tag means rename mode with
        // its current name prefilled.
        boolean editMode = tag != null;
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(editMode ? "编辑标签" : "添加标签")
                .input("请输入标签名", editMode ? tag.name : "", false, (materialDialog, input) -> {})
                .positiveText("保存")
                .negativeText("取消")
                .build();
        dialog.getInputEditText().setSingleLine(true);
        // Setting a new click listener on the positive button replaces the library's own handler,
        // so the dialog stays open when validation fails and is dismissed only on success.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(v -> {
            String name = dialog.getInputEditText().getText().toString();
            if (editMode) {
                // A false result covers both an invalid name and a duplicate, hence the single
                // combined message.
                if (!NoteTagDbManager.getInstance().updateTagName(tag, name)) {
                    ToastUtils.show(this, "标签名称无效或已存在");
                    return;
                }
            } else {
                // Looking the name up first separates the duplicate case from the invalid case,
                // which findOrCreateTag signals by returning null.
                NoteTag existing = NoteTagDbManager.getInstance().findTagByName(name);
                if (existing != null) {
                    ToastUtils.show(this, "标签已存在");
                    return;
                }
                NoteTag created = NoteTagDbManager.getInstance().findOrCreateTag(name);
                if (created == null) {
                    ToastUtils.show(this, "标签名称无效");
                    return;
                }
            }
            dialog.dismiss();
            refreshAfterChange();
        });
        dialog.show();
    }

    /**
     * 删除前二次确认，标签有关联日记时提示会从这些日记中移除。
     */
    private void confirmDeleteTag(NoteTag tag) {
        // The count is read before the dialog is built so the message can say how many diaries
        // lose the tag; with zero the warning line is left out.
        int count = NoteTagDbManager.getInstance().getNoteCountForTag(tag.id);
        StringBuilder message = new StringBuilder("确定删除标签「").append(tag.name).append("」吗？");
        if (count > 0) {
            message.append("\n该标签关联 ").append(count).append(" 篇日记，删除后将从日记中移除。");
        }
        new MaterialDialog.Builder(this)
                .title("删除标签")
                .content(message.toString())
                .positiveText("删除")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    NoteTagDbManager.getInstance().deleteTag(tag);
                    // Dropping the deleted id stops it from counting toward the two-tag merge
                    // threshold.
                    selectedTagIds.remove(tag.id);
                    refreshAfterChange();
                })
                .show();
    }

    /**
     * 提交合并。合并成功后清空多选态，刷新本页并通知其他页面。
     */
    private void showMergeDialog() {
        if (selectedTagIds.size() < 2) {
            return;
        }
        List<NoteTag> selected = new ArrayList<>();
        // Walking allTags rather than the id set lists the names in the loaded tag order and skips
        // ids with no loaded tag.
        for (NoteTag tag : allTags) {
            if (selectedTagIds.contains(tag.id)) {
                selected.add(tag);
            }
        }
        StringBuilder message = new StringBuilder("将合并 ");
        for (int i = 0; i < selected.size(); i++) {
            // The separator goes before every name but the first, so three tags give three
            // bracketed names joined by two separators.
            if (i > 0) {
                message.append("、");
            }
            message.append("「").append(selected.get(i).name).append("」");
        }
        message.append(" 为一个新标签。");
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("合并标签")
                .content(message.toString())
                .input("请输入标签名", "", false, (materialDialog, input) -> {})
                .positiveText("合并")
                .negativeText("取消")
                .build();
        dialog.getInputEditText().setSingleLine(true);
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(v -> {
            String name = dialog.getInputEditText().getText().toString();
            // Every selected id is passed, including ids of tags hidden by the current search.
            ArrayList<Long> ids = new ArrayList<>(selectedTagIds);
            NoteTag merged = NoteTagDbManager.getInstance().mergeTags(ids, name);
            // A null result counts as failure; the dialog stays open so the name can be corrected.
            if (merged == null) {
                ToastUtils.show(this, "合并失败，请检查标签名称");
                return;
            }
            // The ids belonged to the tags just merged, so the selection is reset before the
            // reload rebinds the checkboxes.
            selectedTagIds.clear();
            dialog.dismiss();
            refreshAfterChange();
            ToastUtils.show(this, "合并成功");
        });
        dialog.show();
    }

    /**
     * 标签发生变化后发送标签变更事件并刷新本页。
     */
    private void refreshAfterChange() {
        EventBus.getDefault().post(new TagsChangedEvent());
        reloadTags();
        // 选中数可能已变化，刷新合并按钮的可见性。
        invalidateOptionsMenu();
    }

    private class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.item_note_tag_management, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            // Positions index visibleTags, the filtered list, not allTags.
            NoteTag tag = visibleTags.get(position);
            holder.nameView.setText("#" + tag.name);
            // The count comes from the database on every bind, so it is current after any change
            // that causes a rebind.
            int count = NoteTagDbManager.getInstance().getNoteCountForTag(tag.id);
            holder.countView.setText(count + " 篇日记");

            // 绑定多选状态。CheckBox 选中后由页面统一刷新动态菜单按钮。
            holder.selectCheckBox.setOnCheckedChangeListener(null);
            holder.selectCheckBox.setChecked(selectedTagIds.contains(tag.id));
            // The lambda captures this row's tag, so a later click updates the right id even after
            // the holder was reused.
            holder.selectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedTagIds.add(tag.id);
                } else {
                    selectedTagIds.remove(tag.id);
                }
                invalidateOptionsMenu();
            });

            holder.editButton.setOnClickListener(v -> showTagEditDialog(tag));
            // 删除前先弹出确认框。
            holder.deleteButton.setOnClickListener(v -> confirmDeleteTag(tag));
        }

        @Override
        public int getItemCount() {
            return visibleTags.size();
        }

        /** 单个标签行的视图缓存。 */
        class TagViewHolder extends RecyclerView.ViewHolder {
            CheckBox selectCheckBox;
            TextView nameView;
            TextView countView;
            TextView editButton;
            TextView deleteButton;

            TagViewHolder(View itemView) {
                super(itemView);
                selectCheckBox = (CheckBox) itemView.findViewById(ViewIds.cb_select);
                nameView = (TextView) itemView.findViewById(ViewIds.tv_tag_name);
                countView = (TextView) itemView.findViewById(ViewIds.tv_note_count);
                editButton = (TextView) itemView.findViewById(ViewIds.tv_edit);
                deleteButton = (TextView) itemView.findViewById(ViewIds.tv_delete);
            }
        }
    }
}
