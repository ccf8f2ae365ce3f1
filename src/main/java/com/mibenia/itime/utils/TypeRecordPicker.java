/*
 * Starts a timing session for a record type, asking for a sub-type first when that type has active
 * sub-types. If a session is already running, it opens that session instead. Otherwise it starts
 * from the type's most recent timer when one exists, or starts a fresh timing. The completion
 * listener is called right away when no choice is needed. Otherwise it is called through
 * SubTypeDismissListener when the choice dialog is dismissed. onRecordTypeClicked must run first,
 * because it sets the lastTimer that onSubTypeChosen falls back on.
 */
package com.mibenia.itime.utils;

import androidx.fragment.app.FragmentActivity;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.TypeTimerDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.fragment.dialog.ChooseRecordSubTypeDialogFragment;

import java.util.ArrayList;

public class TypeRecordPicker {

    private FragmentActivity activity;
    /**
     * Package-visible so SubTypeDismissListener can call it after the dialog closes.
     */
    OnCompleteListener listener;

    public TypeRecordPicker(FragmentActivity activity, OnCompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private TypeTimer lastTimer, selectedTimer;

    /**
     * Does nothing for a null type or a null activity.
     */
    public void onRecordTypeClicked(RecordType recordType) {
        if (recordType != null && null != activity) {
            if (TimingHelper.isTimingRunning()) {
                TimingHelper.openTiming(activity);
                return;
            }

            ArrayList<RecordSubType> activeRecordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(recordType.getTypeId());
            // 默认选中最近一次计时
            lastTimer = TypeTimerDbManager.getInstance().findTypeTimerByRecordType(recordType.getTypeId());

            if (activeRecordSubTypes != null && activeRecordSubTypes.size() > 0) {
                // 弹框供用户选中计时项目
                showSubTypeDialog(recordType);
            } else {
                if (null != lastTimer) {
                    TimingHelper.startTypeTimer(activity, lastTimer);
                } else {
                    // With no sub-types and no earlier timer, timing starts with -1 as the
                    // sub-type id.
                    TimingHelper.startTiming(activity, recordType.getTypeId(), -1L);
                }
                if (null != listener) {
                    listener.onComplete();
                }
            }
        }
    }

    private void showSubTypeDialog(RecordType recordType) {
        // Posting to the decor view defers the dialog until the current UI work is done. The
        // finishing check then skips it if the activity is closing meanwhile.
        activity.getWindow().getDecorView().post(() -> {
            if (activity.isFinishing()) return;
            ChooseRecordSubTypeDialogFragment dialog = ChooseRecordSubTypeDialogFragment.newInstance(recordType.getTypeId());
            dialog.setSelectListener(subType -> {
                onSubTypeChosen(recordType, subType);
            });
            if (listener != null) dialog.setDismissListener(new SubTypeDismissListener(this));
            // DialogFragment.show throws once the fragment manager has saved its state, so in that
            // case the dialog is added through a state-loss-tolerant commit instead.
            if (activity.getSupportFragmentManager().isStateSaved()) {
                activity.getSupportFragmentManager().beginTransaction().add(dialog, "ChooseRecordSubTypeDialogFragment").commitAllowingStateLoss();
            } else {
                dialog.show(activity.getSupportFragmentManager(), "ChooseRecordSubTypeDialogFragment");
            }
        });
    }

    /**
     * Prefers an existing timer for this exact type and sub-type pair. If there is none, it reuses
     * the type's last timer with its sub-type id replaced, and otherwise it starts new timing for
     * the pair.
     */
    private void onSubTypeChosen(RecordType recordType, RecordSubType recordSubType) {
        TypeTimer timer = TypeTimerDbManager.getInstance().findTypeTimerByRecordType(recordType.getTypeId(), recordSubType.getId());
        selectedTimer = timer;
        if (null == timer) {
            if (null != lastTimer) {
                lastTimer.setSubTimeId(recordSubType.getId());
                TimingHelper.startTypeTimer(activity, lastTimer);
            } else {
                TimingHelper.startTiming(activity, recordType.getTypeId(), recordSubType.getId());
            }
        } else {
            TimingHelper.startTypeTimer(activity, timer);
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
