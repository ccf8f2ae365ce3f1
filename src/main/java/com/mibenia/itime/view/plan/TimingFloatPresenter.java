/*
 * Connects a PlanTimelineTimingFloatView to the timing actions. bindCallbacks installs a callback
 * whose four handlers finish, reset, cancel or open the timing; the reset paths call refresh so
 * the view redraws from the new state. refresh and pauseTiming pass through to the view. The
 * public methods do nothing when the view is null.
 */
package com.mibenia.itime.view.plan;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimingHelper;

public class TimingFloatPresenter {
    private final FragmentActivity activity;
    private final PlanTimelineTimingFloatView timingFloatView;

    public TimingFloatPresenter(
            FragmentActivity activity,
            PlanTimelineTimingFloatView timingFloatView
    ) {
        this.activity = activity;
        this.timingFloatView = timingFloatView;
    }

    public void bindCallbacks() {
        if (timingFloatView == null) {
            return;
        }

        timingFloatView.setCallback(new PlanTimelineTimingFloatView.TimingFloatCallback() {
            @Override
            public void onPrimaryAction() {
                TimeRecordActions.finishTiming(activity);
            }

            @Override
            public void onCheck() {
                PreferenceManager preferenceManager = new PreferenceManager(activity);
                // Timing method 1 makes the check action start a sleep record; any other value
                // clears all timing state. Either way the view is refreshed afterwards.
                if (preferenceManager.getTimingMethod() == 1) {
                    TimeRecordActions.startSleepRecord(activity);
                } else {
                    TimingHelper.resetTimingAll(preferenceManager);
                }
                refresh();
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }

            @Override
            public void onForward() {
                // With no timing running, the forward action clears the leftover timing state
                // instead of opening the timing screen.
                if (TimingHelper.isTimingRunning()) {
                    TimingHelper.openTiming(activity);
                } else {
                    TimingHelper.resetTimingState(new PreferenceManager(activity));
                    refresh();
                }
            }
        });
    }

    public void refresh() {
        if (timingFloatView != null) {
            timingFloatView.refresh();
        }
    }

    /**
     * Only stops the view's ticker and leaves the stored timing state unchanged.
     */
    public void pauseTiming() {
        if (timingFloatView != null) {
            timingFloatView.stopTicker();
        }
    }

    /**
     * Confirming discards the timing by resetting all timing state, without saving the duration,
     * and then refreshes the view. The negative button only closes the dialog.
     */
    private void showCancelDialog() {
        if (activity == null) {
            return;
        }

        new MaterialDialog.Builder(activity)
                .title("取消")
                .content("取消计时，时长将不被保存，是否确定？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        TimingHelper.resetTimingAll(new PreferenceManager(activity));
                        refresh();
                    }
                })
                .show();
    }
}
