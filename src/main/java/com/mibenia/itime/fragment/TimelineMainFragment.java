/*
 * Hosts the day timeline as a child fragment and swaps between two implementations when the
 * timeline-mode preference changes. On each swap it reads the day from the current child through
 * DateProvider, falling back to today, so the new child opens on the same day; mode 0 uses
 * NewTimeLineFragment and any other mode uses TimeLineFragment.
 */
package com.mibenia.itime.fragment;

import event.TimelineTypeChangeEvent;

import app.res.Layouts;
import app.res.ViewIds;

import callback.DateProvider;

import com.mibenia.itime.BaseFragment;
import com.mibenia.itime.BaseLazyFragment;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimelineMainFragment extends BaseLazyFragment {

    private BaseFragment currentFragment;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int viewMode = 0;


    /**
     * Expects viewMode to be set already; the old child is queried before currentFragment is
     * overwritten.
     */
    private void loadTimeLineFragment() {
        if (currentFragment != null && currentFragment instanceof DateProvider) {
            currentYear = ((DateProvider) currentFragment).getYear();
            currentMonth = ((DateProvider) currentFragment).getMonth();
            currentDay = ((DateProvider) currentFragment).getDay();
        } else {
            Calendar mCalendar = Calendar.getInstance();
            currentYear = mCalendar.get(Calendar.YEAR);
            currentMonth = mCalendar.get(Calendar.MONTH) + 1;
            currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        if (viewMode == 0) {
            currentFragment = NewTimeLineFragment.newInstance(currentYear, currentMonth, currentDay);
        } else {
            currentFragment = TimeLineFragment.newInstance(currentYear, currentMonth, currentDay);
        }
        try {
            // commitAllowingStateLoss lets the swap go through even after the host's state has
            // been saved; an IllegalArgumentException from the replace is swallowed.
            getChildFragmentManager().beginTransaction().replace(ViewIds.content_frame_timeline, currentFragment).commitAllowingStateLoss();
        } catch (IllegalArgumentException e) {

        }
    }


    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
    }


    @Override
    public int getLayoutId() {
        return Layouts.fragment_timeline_main;
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initViews() {

        viewMode = preferenceManager.getTimelineMode();
        loadTimeLineFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimelineTypeChange(TimelineTypeChangeEvent mEvent) {
        // Acts only once loaded, building a fresh child for the new mode on the same day.
        if (isLoaded()) {
            viewMode = preferenceManager.getTimelineMode();
            loadTimeLineFragment();
        }
    }


}
