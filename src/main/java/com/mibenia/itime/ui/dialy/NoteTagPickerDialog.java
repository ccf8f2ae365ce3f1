/*
 * Bottom sheet for picking up to ten tags for a diary entry. Ids preselected by the caller arrive
 * through the arguments and fill selectedTagIds, then the list shows every tag from
 * NoteTagDbManager with those ids checked. A search box narrows visibleTags without touching
 * allTags or the selection, and a new tag can be added inline. On confirm, the checked tags are
 * gathered in allTags order and passed to the OnTagsSelectedListener before the sheet closes. Tags
 * reload on every resume, so changes made in the management screen it can open appear on return.
 */
package com.mibenia.itime.ui.dialy;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.NoteTag;
import com.mibenia.itime.utils.ThemeUtils;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.StyleIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 编辑日记标签选择面板。
 *
 * <p>标签复选框、标题栏和操作按钮使用主题主色。</p>
 */
public class NoteTagPickerDialog extends BottomSheetDialogFragment {

    private EditText searchInput;
    private ImageButton clearSearchButton;
    private TextView countView;
    private TagPickerAdapter adapter;
    private List<NoteTag> allTags = new ArrayList<>();
    /**
     * Current rows in display order; the adapter reads only this list.
     */
    private final List<NoteTag> visibleTags = new ArrayList<>();
    /**
     * Checked tag ids, independent of the filter, so choices made under one keyword persist after
     * it changes.
     */
    private final Set<Long> selectedTagIds = new HashSet<>();
    /**
     * Read once in onViewCreated and used for the title bar, the action texts and every checkbox
     * bind.
     */
    private int accentColor;
    /**
     * Set through setListener; when it is null, confirm only dismisses.
     */
    private OnTagsSelectedListener listener;

    /**
     * 标签选择结束时把最终结果通过接口回传给调用方。
     */
    public interface OnTagsSelectedListener {
        /** 标签选择结束时触发。 */
        void onTagsSelected(List<NoteTag> tags);
    }

    /**
     * 创建标签选择弹窗，并把当前已选中的标签 ID 传给弹窗。
     */
    public static NoteTagPickerDialog newInstance(List<Long> selectedIds) {
        NoteTagPickerDialog dialog = new NoteTagPickerDialog();
        Bundle args = new Bundle();
        if (selectedIds != null) {
            // Bundles store primitive arrays, so the boxed ids are copied into a long[], e.g. [3,
            // 7] becomes {3L, 7L}; a null list leaves the key out entirely.
            long[] ids = new long[selectedIds.size()];
            for (int i = 0; i < selectedIds.size(); i++) {
                ids[i] = selectedIds.get(i);
            }
            args.putLongArray("selected", ids);
        }
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 绑定接收已选标签的监听器。
     */
    public void setListener(OnTagsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_note_tag_picker, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 透明 BottomSheet 容器，确保圆角背景不露底
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 读取当前主题色，并同步到按钮、复选框和标题栏背景。
        accentColor = ThemeUtils.getPrimaryColor(requireActivity());
        searchInput = (EditText) view.findViewById(ViewIds.et_tag_search);
        clearSearchButton = (ImageButton) view.findViewById(ViewIds.ib_search_clear);
        countView = (TextView) view.findViewById(ViewIds.tv_tag_count);
        RecyclerView tagList = (RecyclerView) view.findViewById(ViewIds.rv_tags);
        tagList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TagPickerAdapter();
        tagList.setAdapter(adapter);

        // 标题栏背景使用主色，并保持顶部圆角与底部直角的弹窗形态。
        styleTitleBar(view);
        applyAccentColors(view);

        // 打开弹窗时先同步已选标签，再加载列表。
        Bundle args = getArguments();
        // The key is absent when newInstance got a null list, and then nothing is preselected.
        if (args != null && args.containsKey("selected")) {
            long[] ids = args.getLongArray("selected");
            for (long id : ids) {
                selectedTagIds.add(id);
            }
        }
        // Selection is restored before the first load so the initial bind already shows the
        // checked states.
        reloadTags();

        clearSearchButton.setOnClickListener(v -> searchInput.setText(""));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while text exists, and each edit refilters the list.
                clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                filterTags(s.toString());
            }
        });

        view.findViewById(ViewIds.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(ViewIds.tv_confirm).setOnClickListener(v -> confirmSelection());
        // The management screen opens on top of this sheet; onResume reloads the tags when the
        // user comes back.
        view.findViewById(ViewIds.tv_manage).setOnClickListener(v ->
                NoteTagManagementActivity.open(requireContext()));
        view.findViewById(ViewIds.tv_add_tag).setOnClickListener(v -> showAddTagDialog());
    }

    @Override
    public void onResume() {
        // On first display this runs after onViewCreated, so the list loads twice on open;
        // reloading never touches selectedTagIds.
        super.onResume();
        // 管理页保存标签顺序或合并后，选择弹窗回到前台时刷新数据。
        reloadTags();
    }

    /**
     * 给圆角背景设置主色；顶部两个角使用圆角半径，底部两个角为 0。
     */
    private void styleTitleBar(View root) {
        LinearLayout titleBar = (LinearLayout) root.findViewById(ViewIds.layout_title_bar);
        float density = getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels, e.g. 32 px at density 2.0.
        float radius = 16 * density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(accentColor);
        // GradientDrawable takes x,y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so the four nonzero values round only the top corners.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        titleBar.setBackground(background);
    }

    /**
     * 把弹窗里需要跟随主题色的文字按钮统一着色。
     */
    private void applyAccentColors(View root) {
        TextView manageView = (TextView) root.findViewById(ViewIds.tv_manage);
        TextView addView = (TextView) root.findViewById(ViewIds.tv_add_tag);
        // Both views must exist in the layout, since a missing one would make setTextColor throw.
        manageView.setTextColor(accentColor);
        addView.setTextColor(accentColor);
    }

    /**
     * 重新加载完整标签列表，并修正“选择标签”标题上的计数。
     */
    private void reloadTags() {
        allTags = NoteTagDbManager.getInstance().getAllTags();
        updateCountText();
        filterTags(searchInput != null ? searchInput.getText().toString() : "");
    }

    /**
     * 标题中的数量始终代表全局标签总数，而不是当前搜索结果数。
     */
    private void updateCountText() {
        if (countView != null) {
            // With 12 tags the title reads with (12); the null check covers calls made before the
            // views are found.
            countView.setText(String.format(Locale.getDefault(), "选择标签 (%d)", allTags.size()));
        }
    }

    /**
     * 根据搜索关键字更新当前显示的标签列表。
     *
     * <p>搜索只改变可见项，不修改 allTags 的原始顺序；这样用户清空关键字后可以立即回到完整排序列表。</p>
     */
    private void filterTags(String keyword) {
        visibleTags.clear();
        String query = NoteTagDbManager.normalizeTagName(keyword);
        // Unlike the management screen there is no filterActive flag, because this list cannot be
        // reordered.
        if (query.isEmpty()) {
            visibleTags.addAll(allTags);
        } else {
            // Case-insensitive substring match in the default locale; tags whose name is null are
            // skipped.
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            for (NoteTag tag : allTags) {
                if (tag.name != null && tag.name.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    visibleTags.add(tag);
                }
            }
        }
        // A full refresh is used because the filtered set can change arbitrarily with each
        // keystroke.
        adapter.notifyDataSetChanged();
    }

    /**
     * 在弹窗内直接新增标签，成功后刷新列表。
     */
    private void showAddTagDialog() {
        new MaterialDialog.Builder(requireActivity())
                .title("添加标签")
                .input("请输入标签名", "", false, (dialog, input) -> {})
                .positiveText("保存")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    String name = dialog.getInputEditText().getText().toString();
                    // A duplicate name only gets a toast; a null result from findOrCreateTag,
                    // meaning the name was refused, leaves the list as it is.
                    NoteTag existing = NoteTagDbManager.getInstance().findTagByName(name);
                    if (existing != null) {
                        ToastUtils.show(requireContext(), "标签已存在");
                        return;
                    }
                    NoteTag tag = NoteTagDbManager.getInstance().findOrCreateTag(name);
                    if (tag != null) {
                        reloadTags();
                    }
                })
                .show();
    }

    /**
     * “确定”会按 allTags 的全局顺序回传已勾选标签，而不是按当前搜索结果顺序回传。
     */
    private void confirmSelection() {
        List<NoteTag> result = new ArrayList<>();
        // Selected ids with no tag in allTags, such as one deleted in the management screen, are
        // left out of the result.
        for (NoteTag tag : allTags) {
            if (selectedTagIds.contains(tag.id)) {
                result.add(tag);
            }
        }
        if (listener != null) {
            listener.onTagsSelected(result);
        }
        dismiss();
    }

    /**
     * 选择弹窗中的标签列表，每行是一个复选框。
     */
    private class TagPickerAdapter extends RecyclerView.Adapter<TagPickerAdapter.TagPickerViewHolder> {

        @Override
        public TagPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code rather than inflated, each one a full-width CheckBox.
            CheckBox checkBox = new CheckBox(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(lp);
            // 12 dp in pixels, e.g. 36 px at density 3.0, used as padding on all four sides.
            int dp12 = (int) (12 * parent.getResources().getDisplayMetrics().density);
            checkBox.setPadding(dp12, dp12, dp12, dp12);
            // The one-argument setTextSize uses sp units.
            checkBox.setTextSize(15);
            return new TagPickerViewHolder(checkBox);
        }

        @Override
        public void onBindViewHolder(TagPickerViewHolder holder, int position) {
            NoteTag tag = visibleTags.get(position);
            holder.checkBox.setText("#" + tag.name);
            holder.checkBox.setTextColor(accentColor);
            // 复选框的系统勾选态单独着色，避免出现默认强调色。
            CompoundButtonCompat.setButtonTintList(holder.checkBox,
                    ColorStateList.valueOf(accentColor));
            // Clearing the listener before setChecked keeps a recycled row from reporting a change
            // for the tag it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedTagIds.contains(tag.id));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Limit of ten: with ten ids already selected, checking another is reverted at
                    // once and a toast is shown. The revert fires this listener again with false,
                    // and the remove then finds no id for this tag, so nothing changes.
                    if (selectedTagIds.size() >= 10) {
                        buttonView.setChecked(false);
                        ToastUtils.show(requireContext(), "最多选择10个标签");
                        return;
                    }
                    selectedTagIds.add(tag.id);
                } else {
                    selectedTagIds.remove(tag.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visibleTags.size();
        }

        /** 单个标签复选框的视图缓存。 */
        class TagPickerViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            TagPickerViewHolder(CheckBox checkBox) {
                super(checkBox);
                this.checkBox = checkBox;
            }
        }
    }
}
