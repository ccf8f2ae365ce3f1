/*
 * Bottom sheet listing the active sub-types of one record type, named by the id passed to
 * newInstance. onCreateView loads the list from the database and binds it to an adapter with one
 * registered item type. Tapping a row hands the sub-type to the select listener, if one is set,
 * and dismisses the sheet. onStart sizes and expands the sheet, and onDestroy tells the dismiss
 * listener. Both listeners are plain fields set by the caller, not kept in the arguments.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.utils.UnitUtils;

import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

import callback.DismissListener;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ChooseRecordSubTypeDialogFragment extends BottomSheetDialogFragment {

    /**
     * Stays 0 when no arguments were set, and becomes -1 when the arguments lack "type_id".
     */
    private long typeId;

    private SubTypeSelectListener selectListener;
    private DismissListener dismissListener;

    private void setupList(View view) {
        RecyclerView list = view.findViewById(ViewIds.rv_record_subtype);

        //查询二级分类
        ArrayList<RecordSubType> recordSubTypeList = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(typeId);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        RecordSubTypeNormalProvider normalProvider = new RecordSubTypeNormalProvider(requireContext());
        adapter.register(RecordSubType.class, normalProvider);

        Items items = new Items();
        items.addAll(recordSubTypeList);
        adapter.setItems(items);

        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);

        // The listener is read at tap time, so it may be set after the list is built. The sheet
        // closes even when there is no listener.
        normalProvider.setOnItemClickListener((position, item) -> {
            if (selectListener != null) {
                selectListener.onSelect(item);
            }
            dismissAllowingStateLoss();
        });
    }

    /**
     * Returns early until both the dialog and the view exist. The sheet background is made
     * transparent so the inflated layout's own background shows.
     */
    private void adjustSheetHeight() {
        Dialog dialog = getDialog();
        View content = getView();
        if (dialog == null || content == null) {
            return;
        }

        View sheetLayout = dialog.findViewById(R.id.design_bottom_sheet);
        if (sheetLayout == null) {
            return;
        }
        sheetLayout.setBackgroundColor(Color.TRANSPARENT);

        // Posted so that the content has been measured. The height is the measured height clamped
        // between 280dp and the visible height minus 48dp, and the upper bound wins when the two
        // cross. At density 1 with an 800px frame, measured 150 gives 280 and measured 900 gives
        // 752; with a 300px frame, the cap of 252 wins over 280.
        content.post(() -> {
            Rect visibleFrame = new Rect();
            requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

            int minHeight = UnitUtils.dp2px(requireContext(), 280.0F);
            int maxHeight = visibleFrame.height() - UnitUtils.dp2px(requireContext(), 48.0F);
            int measuredHeight = content.getMeasuredHeight();
            int targetHeight = Math.min(Math.max(minHeight, Math.min(measuredHeight, maxHeight)), maxHeight);

            ViewGroup.LayoutParams layoutParams = sheetLayout.getLayoutParams();
            layoutParams.height = targetHeight;
            sheetLayout.setLayoutParams(layoutParams);

            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheetLayout);
            // Peek equals the full height and the collapsed state is skipped, so the sheet opens
            // fully expanded.
            behavior.setPeekHeight(targetHeight);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
    }

    public static ChooseRecordSubTypeDialogFragment newInstance(long typeId) {
        ChooseRecordSubTypeDialogFragment fragment = new ChooseRecordSubTypeDialogFragment();
        Bundle args = new Bundle();
        args.putLong("type_id", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSelectListener(SubTypeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps may close the sheet.
        setCancelable(true);
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getLong("type_id", -1L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_dialog_choose_record_subtype, container, false);
        setupList(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulled after the call so that it fires only once.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustSheetHeight();
    }

    public interface SubTypeSelectListener {
        void onSelect(RecordSubType subType);
    }
}
