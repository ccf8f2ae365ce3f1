/*
 * Bottom sheet that offers plan intervals of 1, 5 and 10 minutes and reports the one tapped. The
 * current interval arrives through the argument set by newInstance and is marked with a check
 * tinted in the theme color. Tapping any row calls the listener, if one is set, and dismisses the
 * sheet. onStart opens the sheet fully expanded on a transparent background.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.utils.ThemeUtils;

import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

public class PlanMinuteIntervalDialog extends BottomSheetDialogFragment {

    /**
     * Rows appear in this order. onCreate accepts only these values, so the two must change
     * together.
     */
    private static final int[] INTERVALS = {1, 5, 10};

    private int themeColor;

    /**
     * Falls back to 5 when no argument is given or the argument is not one of the rows, such as
     * 15, so exactly one row is checked.
     */
    private int interval = 5;
    private IntervalSelectListener listener;

    public static PlanMinuteIntervalDialog newInstance(int interval) {
        PlanMinuteIntervalDialog dialog = new PlanMinuteIntervalDialog();
        Bundle args = new Bundle();
        args.putInt("interval", interval);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(IntervalSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int value = bundle.getInt("interval", 5);
            if (value == 1 || value == 5 || value == 10) {
                this.interval = value;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_plan_minute_interval, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            FrameLayout view = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            // Without the sheet container there is nothing to style, so the rest is skipped.
            if (view == null) {
                return;
            }
            view.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(view);
            // Skipping collapse and setting the expanded state shows the whole list at once.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the loop, which tints the checked icon with it.
        this.themeColor = ThemeUtils.getThemeColor(requireContext());

        view.findViewById(ViewIds.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());

        ViewGroup container = view.findViewById(ViewIds.ll_interval_list);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (int value : INTERVALS) {
            // Inflated against the container for its layout params but not attached; addView below
            // attaches it. Example label: 5 gives "5分钟".
            View itemView = inflater.inflate(Layouts.list_item_plan_minute_interval, container, false);
            TextView label = itemView.findViewById(ViewIds.tv_label);
            ImageView checkIcon = itemView.findViewById(ViewIds.iv_check);

            label.setText(value + "分钟");
            boolean checked = value == interval;
            checkIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
            if (checked) {
                // Only the visible check icon is tinted.
                ImageViewCompat.setImageTintList(checkIcon, ColorStateList.valueOf(themeColor));
            }

            // Each lambda captures its own row value. The listener runs before the sheet closes.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(value);
                }
                dismissAllowingStateLoss();
            });
            container.addView(itemView);
        }
    }

    public interface IntervalSelectListener {
        void onSelect(int minute);
    }
}
