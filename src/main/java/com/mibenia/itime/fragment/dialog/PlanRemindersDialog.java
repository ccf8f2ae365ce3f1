/*
 * Edits a private working list of reminder rules. newInstance puts clones of the caller's rules
 * into the arguments, and onCreate reads them back and appends the suggested defaults not already
 * present, matched by trigger and offset. Each row tap or added rule changes that list and
 * rebuilds every row. The listener receives a new list only on confirm, and closing with the close
 * icon passes nothing back. The listener is a plain field, not kept in the arguments, so a
 * fragment recreated by the system has none until it is set again.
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
import com.mibenia.itime.plan.reminder.PlanReminderRule;
import com.mibenia.itime.utils.ThemeUtils;

import app.reminder.PlanReminderRules;
import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the reminder rules of one plan. A tap on a row switches the rule on or off;
 * the defaults the plan type suggests are listed switched off until chosen. "添加" adds a rule:
 * a clock time for plans without fixed time (planType 2), otherwise a number of minutes before the
 * start. The edited copy is reported on confirm only.
 */
public class PlanRemindersDialog extends BottomSheetDialogFragment {

    public interface OnRulesChangedListener {
        void onRulesChanged(List<PlanReminderRule> rules);
    }

    /**
     * Working list the rows show, filled once in onCreate and then edited in place.
     */
    private final List<PlanReminderRule> rules = new ArrayList<>();
    private int planType;
    private int themeColor;
    private ViewGroup ruleList;
    private OnRulesChangedListener listener;

    /**
     * Clones each rule so toggling in the dialog does not change the caller's objects; a null list
     * becomes an empty one.
     */
    public static PlanRemindersDialog newInstance(int planType, List<PlanReminderRule> reminders) {
        PlanRemindersDialog dialog = new PlanRemindersDialog();
        Bundle args = new Bundle();
        args.putInt("planType", planType);
        ArrayList<PlanReminderRule> copy = new ArrayList<>();
        if (reminders != null) {
            for (PlanReminderRule rule : reminders) {
                copy.add(rule.clone());
            }
        }
        // The copy is declared as ArrayList because putSerializable needs a Serializable type,
        // which List is not.
        args.putSerializable("rules", copy);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnRulesChangedListener(OnRulesChangedListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, StyleIds.CustomDialogTheme);
        Bundle args = getArguments();
        if (args != null) {
            planType = args.getInt("planType", 0);
            List<PlanReminderRule> given = (List<PlanReminderRule>) args.getSerializable("rules");
            if (given != null) {
                rules.addAll(given);
            }
        }
        // ensureDefaultRules is given the loaded rules; each suggestion it returns that find does
        // not match by trigger and offset is appended switched off, after the given rules.
        for (PlanReminderRule suggested : PlanReminderRules.ensureDefaultRules(planType, rules)) {
            if (find(suggested) == null) {
                suggested.enabled = false;
                rules.add(suggested);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_plan_reminders, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            // The sheet container's own background is cleared so the inflated layout's background
            // is the one seen.
            FrameLayout sheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
                // With skipCollapsed and STATE_EXPANDED the sheet opens at full height, and
                // dragging it down dismisses it instead of stopping half open.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themeColor = ThemeUtils.getThemeColor(requireContext());
        view.findViewById(ViewIds.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        ruleList = view.findViewById(ViewIds.ll_rule_list);
        view.findViewById(ViewIds.tv_add).setOnClickListener(v -> addRule());
        view.findViewById(ViewIds.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // Passes a copy, so the list the listener keeps is separate from the dialog's own
                // list.
                listener.onRulesChanged(new ArrayList<>(rules));
            }
            dismissAllowingStateLoss();
        });
        showRules();
    }

    private void showRules() {
        // Rows are rebuilt from scratch after each change; each row's click listener captures its
        // own rule object.
        ruleList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (PlanReminderRule rule : rules) {
            View row = inflater.inflate(Layouts.list_item_plan_minute_interval, ruleList, false);
            ((TextView) row.findViewById(ViewIds.tv_label)).setText(rule.displayTitle());
            ImageView check = row.findViewById(ViewIds.iv_check);
            check.setVisibility(rule.enabled ? View.VISIBLE : View.GONE);
            ImageViewCompat.setImageTintList(check, ColorStateList.valueOf(themeColor));
            row.setOnClickListener(v -> {
                // Flips the captured rule itself, then redraws so the check mark follows.
                rule.enabled = !rule.enabled;
                showRules();
            });
            ruleList.addView(row);
        }
    }

    private void addRule() {
        // planType 2 gets a clock-time reminder: the picker starts at 09:00 and minutesOf turns
        // the chosen time into the offset stored with TRIGGER_AT_TIME.
        if (planType == 2) {
            PlanTimePickerDialog picker = PlanTimePickerDialog.create("提醒时间", "09:00", false);
            picker.setListener(time -> add(PlanReminderRule.TRIGGER_AT_TIME, PlanReminderRules.minutesOf(time)));
            picker.show(getParentFragmentManager(), "PlanReminderTime");
            return;
        }
        // Other plan types choose minutes before the start from a second bottom sheet that uses
        // this dialog's theme.
        BottomSheetDialog offsetDialog = new BottomSheetDialog(requireContext(), getTheme());
        View content = LayoutInflater.from(requireContext()).inflate(Layouts.dialog_plan_reminder_offset, null);
        content.findViewById(ViewIds.iv_close).setOnClickListener(v -> offsetDialog.dismiss());
        int[] ids = {ViewIds.tv_offset_10, ViewIds.tv_offset_15, ViewIds.tv_offset_30};
        int[] offsets = {10, 15, 30};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a local so each lambda captures its own value; the loop counter i
            // changes and cannot be captured.
            int offset = offsets[i];
            TextView option = content.findViewById(ids[i]);
            // Labels come from a throwaway rule's displayTitle, so the options read the same as
            // the rows they add.
            option.setText(PlanReminderRule.create(PlanReminderRule.TRIGGER_BEFORE_START, offset, 0).displayTitle());
            option.setOnClickListener(v -> {
                add(PlanReminderRule.TRIGGER_BEFORE_START, offset);
                offsetDialog.dismiss();
            });
        }
        offsetDialog.setContentView(content);
        offsetDialog.show();
    }

    /** Adds an enabled rule, or switches on the one with the same trigger and offset. */
    private void add(String trigger, int offsetMinutes) {
        PlanReminderRule rule = PlanReminderRule.create(trigger, offsetMinutes, rules.size());
        // Matching is by trigger and offset only, so adding 15 minutes before the start a second
        // time switches the existing rule on instead of listing it twice.
        PlanReminderRule existing = find(rule);
        if (existing != null) {
            existing.enabled = true;
        } else {
            rules.add(rule);
        }
        showRules();
    }

    private PlanReminderRule find(PlanReminderRule rule) {
        for (PlanReminderRule r : rules) {
            // Linear scan that returns the first match, so of two equal rules the earlier one is
            // the one used.
            if (r.trigger.equals(rule.trigger) && r.offsetMinutes == rule.offsetMinutes) {
                return r;
            }
        }
        return null;
    }
}
