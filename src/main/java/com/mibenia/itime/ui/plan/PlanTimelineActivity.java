/*
 * Shows PlanTimelineFragment for the date passed in the "plan_date" extra, together with a
 * floating timing view run by TimingFloatPresenter. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy. Between those calls, three event types
 * refresh the presenter on the main thread. The timing display is paused in onPause and refreshed
 * again in onResume.
 */
package com.mibenia.itime.ui.plan;

import android.os.Bundle;

import app.event.TimerStartEvent;
import app.event.TimingStatusChangeEvent;
import app.event2.BottomRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.plan.PlanTimelineFragment;
import com.mibenia.itime.view.plan.PlanTimelineTimingFloatView;
import com.mibenia.itime.view.plan.TimingFloatPresenter;

import app.res.Layouts;
import app.res.ViewIds;

import org.greenrobot.eventbus.ThreadMode;

public class PlanTimelineActivity extends BaseNoActionBarActivity {

    /**
     * Set only in initViews, which is why every caller checks it for null first.
     */
    private TimingFloatPresenter timingHelper;

    protected void refreshTiming() {
        if (this.timingHelper != null) {
            this.timingHelper.refresh();
        }
    }

    protected void initListeners() {
    }

    protected void initViews() {
        PlanTimelineTimingFloatView planTimelineTimingFloatView = (PlanTimelineTimingFloatView) findViewById(ViewIds.timing_float_view);
        this.timingHelper = new TimingFloatPresenter(this, planTimelineTimingFloatView);
        // bindCallbacks runs right after the presenter is built and before the first refresh.
        this.timingHelper.bindCallbacks();

        // If the extra is missing, planDate is null and is passed to the fragment as is.
        String planDate = getIntent().getStringExtra("plan_date");

        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container,
                    PlanTimelineFragment.newInstance(planDate)).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_plan_timeline);
        // Registering before initViews means an event handled early finds timingHelper still null
        // and is skipped.
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        refreshTiming();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so the bus stops delivering
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.timingHelper != null) {
            // The presenter pauses timing while the screen is hidden, and onResume calls refresh
            // to restart the display.
            this.timingHelper.pauseTiming();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.timingHelper != null) {
            this.timingHelper.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDotTimingChange(BottomRefreshEvent event) {
        if (this.timingHelper != null) {
            this.timingHelper.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingInvestChange(TimerStartEvent event) {
        if (this.timingHelper != null) {
            this.timingHelper.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingStatusChangeEvent(TimingStatusChangeEvent event) {
        if (this.timingHelper != null) {
            this.timingHelper.refresh();
        }
    }
}
