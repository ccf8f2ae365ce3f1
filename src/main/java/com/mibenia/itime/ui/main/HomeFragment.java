/*
 * Builds the home screen: a ViewPager holding OverviewFragment, TimeLineFragment and
 * AccumulateFragment under a tab indicator, plus a toolbar whose menu and spinners follow the
 * selected page. initViews wires these in a fixed order: pager adapter, page-change listener,
 * indicator tabs, toolbar, both spinners, and finally the saved page. The selected index lives in
 * currentPage, which sets spinner visibility and picks the menu that onCreateOptionsMenu inflates
 * whenever supportInvalidateOptionsMenu is called. Setting changes are written to
 * preferenceManager and then posted as events on the default EventBus.
 */
package com.mibenia.itime.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.checkin.MorningCheckIn;

import app.event2.AccumulateSelectedEvent;
import app.event2.AccumulateTypeChangedEvent;
import app.event2.CountHolder;
import event.DataChangedEvent;
import app.event2.IndexHolder;
import event.TimelineTypeChangeEvent;

import app.graphics.ColorUtils2;

import app.banner.BannerAdapter;
import app.banner.BannerPageListener;
import app.banner.BannerTransitionListener;

import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import indicator.ViewPagerBinder;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.fragment.AccumulateFragment;
import com.mibenia.itime.fragment.OverviewFragment;
import com.mibenia.itime.fragment.TimeLineFragment;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.NewAnalysisActivity;
import com.mibenia.itime.ui.NewSearchActivity;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.WeekTimeActivity;
import com.mibenia.itime.ui.box.BoxMainActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.summary.SummaryHistoryActivity;
import com.mibenia.itime.ui.summary.YearSummaryActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.CommonPagerIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseLazyFragment {

    /**
     * One spinner per page that needs one: the timeline spinner for page 1 and the accumulate
     * spinner for page 2; onPageSelected shows at most one of them.
     */
    private Spinner accumulateSpinner, timelineSpinner;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * A raw List, so reads need a cast. Its size sets the page count, the offscreen limit, the
     * indicator tab count and the range check on the saved home page.
     */
    private List titles;

    /**
     * Page references set by getItem and instantiateItem and cleared in onLazyDestroyView; menu
     * actions check them for null before calling into a page.
     */
    private OverviewFragment overviewFragment;
    private TimeLineFragment timeLineFragment;
    private AccumulateFragment accumulateFragment;
    /**
     * Index of the selected page. It chooses the menu inflated in onCreateOptionsMenu, decides
     * which spinner is visible and is saved as the home page.
     */
    private int currentPage = 0;
    /**
     * Built only while null, so one adapter is kept for the life of this fragment and reattached
     * each time the view is recreated.
     */
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return Layouts.fragment_home;
    }

    @Override
    public void initViews() {
        // Three titles mean three pages. Adding a page needs both a title here and a matching
        // branch in getItem and instantiateItem.
        titles = new ArrayList<>();
        titles.add("概览");
        titles.add("时间轴");
        titles.add("统计");

        viewPager = findView(ViewIds.view_pager);

        // Everything below needs the pager. Without view_pager in the layout, no tabs, toolbar
        // menu or spinners are set up.
        if (viewPager != null) {

            // With a limit equal to the page count (3), every page stays alive next to the
            // selected one, so each child fragment keeps its state while the user swipes.
            viewPager.setOffscreenPageLimit(titles.size());

            if (pagerAdapter == null) {
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                    @Override
                    public int getCount() {
                        return titles.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // FragmentPagerAdapter.instantiateItem hands back the fragment the child
                        // FragmentManager already holds and calls getItem only when it has none.
                        // Recording the returned item keeps the three fields pointing at the
                        // instances actually shown.
                        Object item = super.instantiateItem(container, position);
                        if (position == 0) {
                            overviewFragment = (OverviewFragment) item;
                        } else if (position == 1) {
                            timeLineFragment = (TimeLineFragment) item;
                        } else {
                            accumulateFragment = (AccumulateFragment) item;
                        }
                        return item;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        if (position == 0) {
                            // Each page is created at most once, while its field is still null.
                            if (overviewFragment == null) {
                                overviewFragment = OverviewFragment.newInstance();
                            }
                            return overviewFragment;
                        } else if (position == 1) {
                            if (timeLineFragment == null) {
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so March gives 2 and the +1 passes
                                // 3. The timeline page opens on today's date.
                                int month = calendar.get(Calendar.MONTH) + 1;
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                timeLineFragment = TimeLineFragment.newInstance(year, month, day);
                            }
                            return timeLineFragment;
                        } else if (position == 2) {
                            if (accumulateFragment == null) {
                                accumulateFragment =
                                        AccumulateFragment.newInstance();
                            }
                            return accumulateFragment;
                        } else {
                            if (accumulateFragment == null) {
                                accumulateFragment =
                                        AccumulateFragment.newInstance();
                            }
                            return accumulateFragment;
                        }
                    }
                };
            }
            // Runs on every initViews, attaching the one kept adapter to the freshly inflated
            // pager.
            viewPager.setAdapter(pagerAdapter);


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // currentPage has to change before the menu is invalidated, because
                    // onCreateOptionsMenu reads it to choose the menu to inflate. IndexHolder then
                    // carries the new index to EventBus subscribers.
                    currentPage = position;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();

                    //viewpager change
                    EventBus.getDefault().post(new IndexHolder(position));

                    // Page 0 shows no spinner, page 1 the timeline spinner and page 2 the
                    // accumulate spinner. Both fields are assigned further down in initViews, and
                    // the saved-page restore at its end comes after them.
                    switch (currentPage) {
                        case 0:
                            accumulateSpinner.setVisibility(View.GONE);
                            timelineSpinner.setVisibility(View.GONE);
                            break;
                        case 1:
                            accumulateSpinner.setVisibility(View.GONE);
                            timelineSpinner.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            accumulateSpinner.setVisibility(View.VISIBLE);
                            timelineSpinner.setVisibility(View.GONE);
                            break;
                    }
                    // Read back at the end of initViews to reopen the last page.
                    preferenceManager.setHomePage(currentPage);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            MagicIndicator magicIndicator = findView(ViewIds.magic_indicator);
            // The navigator builds one tab per getCount and uses this adapter for the moving
            // indicator and for each tab's title view.
            CommonNavigator commonNavigator = new CommonNavigator(activity);

            commonNavigator.setAdapter(new BannerAdapter() {

                @Override
                public int getCount() {
                    // A null list yields zero tabs instead of a NullPointerException.
                    if (titles == null) {
                        return 0;
                    }
                    return titles.size();
                }

                @Override
                public BannerPageListener createPageListener(Context context) {
                    CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                    // The drawable is loaded through appContext. The accelerate and decelerate
                    // (factor 1.6) interpolators are passed to CommonPagerIndicator for the start
                    // and end of its movement.
                    indicator.setIndicatorDrawable(appContext.getResources()
                                                             .getDrawable(DrawableIds.ic_indicatior));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                    return indicator;
                }

                @Override
                public BannerTransitionListener createTransitionListener(
                        final Context context, final int index) {
                    CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                    // Each tab inflates its own copy of the tab layout with no parent. titleText
                    // is final so the leave and enter callbacks below restyle that same TextView.
                    View customTabView = LayoutInflater.from(context)
                                                       .inflate(Layouts.layout_customm_magic_tab,
                                                                null);
                    final TextView titleText =
                            (TextView) customTabView.findViewById(ViewIds.tv_text);
                    // titles is raw, so the element is cast. The strings added in initViews
                    // satisfy the cast.
                    titleText.setText((CharSequence) titles.get(index));
                    titleView.setContentView(customTabView);
                    titleView.setOnPagerTitleChangeListener(
                            new CommonPagerTitleView.OnPagerTitleChangeListener() {

                                @Override
                                public void onSelected(int index, int totalCount) {

                                }

                                @Override
                                public void onDeselected(int index, int totalCount) {

                                }

                                @Override
                                public void onLeave(
                                        int index, int totalCount, float leavePercent,
                                        boolean leftToRight) {
                                    // The colour goes from white at 0 to trans_white_600 at 1. The
                                    // scale goes from 1.3 at 0 to 0.9 at 1, so 0.25 gives 1.3 − 0.1
                                    // = 1.2.
                                    int color = ColorUtils2.interpolateColor(
                                            leavePercent, Color.WHITE, getResources().getColor(
                                                    ColorRes.trans_white_600));
                                    titleText.setTextColor(color);
                                    titleText.setScaleX(1.3f - (leavePercent * (1.3f - 0.9f)));
                                    titleText.setScaleY(1.3f - (leavePercent * (1.3f - 0.9f)));
                                }

                                @Override
                                public void onEnter(
                                        int index, int totalCount, float enterPercent,
                                        boolean leftToRight) {
                                    // This is the reverse of the other callback. At 0 the text is
                                    // trans_white_600 at scale 0.9, and at 1 it is white at scale
                                    // 1.3, so 0.5 gives 0.9 + 0.5 × 0.4 = 1.1.
                                    int color = ColorUtils2.interpolateColor(
                                            enterPercent, getResources().getColor(
                                                    ColorRes.trans_white_600), Color.WHITE);
                                    titleText.setTextColor(color);
                                    titleText.setScaleX(0.9f + (enterPercent * (1.3f - 0.9f)));
                                    titleText.setScaleY(0.9f + (enterPercent * (1.3f - 0.9f)));
                                }
                            });
                    // index is this tab's position, captured when the view was built. Tapping
                    // selects that page, which then runs onPageSelected.
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return titleView;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerBinder.bind(magicIndicator, viewPager);

            toolbar = findView(ViewIds.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_top));

            setHasOptionsMenu(true);

            accumulateSpinner = findView(ViewIds.spinner_accumulate);
            ArrayAdapter<String> accumulateAdapter = new ArrayAdapter<String>(
                    activity, Layouts.item_spinner,
                    getResources().getStringArray(ArrayRes.accumulate_type_array));
            accumulateSpinner.setAdapter(accumulateAdapter);
            accumulateAdapter.setDropDownViewResource(Layouts.item_spinner_dropdowm);
            // The saved accumulate type is used directly as a spinner position, so stored values
            // must be valid indexes into accumulate_type_array.
            accumulateSpinner.setSelection(preferenceManager.getAccumulateType());
            accumulateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 4 is never stored, so the saved type keeps its previous value. When
                    // VipUtils.canUseBasic() returns true the advanced dialog is shown; otherwise
                    // AccumulateSelectedEvent is posted.
                    if (position == 4) {
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showAdvancedDialog(activity, null);
                        } else {
                            EventBus.getDefault().post(new AccumulateSelectedEvent());
                        }
                    } else {
                        // The type is saved before the event is posted, so subscribers reading
                        // preferenceManager already see the new value.
                        preferenceManager.setAccumulateType(position);
                        EventBus.getDefault().post(new AccumulateTypeChangedEvent());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            timelineSpinner = (Spinner) findView(ViewIds.spinner_timeline);
            ArrayAdapter<String> timelineAdapter = new ArrayAdapter<String>(
                    activity, Layouts.item_spinner,
                    getResources().getStringArray(ArrayRes.timeline_type_array));
            timelineSpinner.setAdapter(timelineAdapter);
            timelineAdapter.setDropDownViewResource(Layouts.item_spinner_dropdowm);
            timelineSpinner.setSelection(preferenceManager.getTimelineType());
            timelineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> adapterView, View view, int position, long l) {
                    // Every timeline position is saved and then announced. No position is treated
                    // apart, unlike position 4 on the accumulate spinner.
                    preferenceManager.setTimelineType(position);
                    EventBus.getDefault().post(new TimelineTypeChangeEvent());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The saved page is used only if it is a valid index. With three titles, a stored 2
            // opens the statistics page, while a stored 5 fails 3 > 5 and the pager stays on page
            // 0. A change made here goes through onPageSelected, which can now use both spinners.
            if (titles.size() > preferenceManager.getHomePage()) {
                currentPage = preferenceManager.getHomePage();
                viewPager.setCurrentItem(currentPage, true);
            }
        }
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();

        // These fields are filled by getItem and instantiateItem. Clearing them here drops the pages
        // until the next view creation hands them back through instantiateItem.
        overviewFragment = null;
        timeLineFragment = null;
        accumulateFragment = null;
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initData() {
        // Registration here pairs with unregistration in onDestroy. DataChangedEvent reaches
        // onEvent only between those two calls.
        EventBus.getDefault().register(this);
        super.initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drop the saved child fragment state so the pages are created anew
            savedInstanceState.remove("android:support:fragments");
        }
        // The removal must come before super.onCreate, because that is where the fragment reads
        // the saved state.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from earlier pages from piling up, since
        // supportInvalidateOptionsMenu from onPageSelected and onEvent lands here. A page value
        // other than 0 to 2 would leave the menu empty.
        menu.clear();
        switch (currentPage) {
            case 0:
                inflater.inflate(MenuIds.menu_overview_fast, menu);
                break;
            case 1:
                inflater.inflate(MenuIds.menu_timeline, menu);
                // Check marks are loaded from the stored settings, so the toggles in
                // onOptionsItemSelected start from the values actually saved.
                menu.findItem(ViewIds.action_sort).setChecked(preferenceManager.isTimelineSorted());
                menu.findItem(ViewIds.action_hide_un_record)
                    .setChecked(preferenceManager.isHideUnrecorded());
                menu.findItem(ViewIds.action_show_bottom_entry)
                    .setChecked(preferenceManager.isShowBottomEntry());
                break;
            case 2:
                inflater.inflate(MenuIds.menu_accumulate, menu);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering ends the subscription opened in initData, so no event is delivered to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the menu can be invalidated.
     * The menu for the current page is then rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by id in turn. Several share one gate: when VipUtils.canUseBasic()
        // returns true a dialog is shown instead of the target screen. Only the box and accumulate
        // branches return true; every other branch ends at return false.
        int id = item.getItemId();
        if (id == ViewIds.action_box) {
            BoxMainActivity.start(activity);
            return true;
        } else if (id == ViewIds.action_accumulate) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                NewAnalysisActivity.start(activity);
            }
            return true;
        } else if (id == ViewIds.action_sleep_summary) { //for timeline sleep
            // The sleep summary responds only once the timeline page exists; with timeLineFragment
            // null the tap does nothing.
            if (timeLineFragment != null) {
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                } else {
                    SummaryHistoryActivity.start(activity);
                }
            }
        } else if (id == ViewIds.action_month_summary) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                // The month summary passes 1 and the year summary below passes 0 to the same
                // YearSummaryActivity.start.
                YearSummaryActivity.start(activity, 1);
            }
        } else if (id == ViewIds.action_year_summary) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                YearSummaryActivity.start(activity, 0);
            }
        } else if (id == ViewIds.action_report) { //for overview report
            // Report and share actions call into a page only when it exists and reports
            // isLoaded(). Otherwise the tap does nothing.
            if (overviewFragment != null && overviewFragment.isLoaded()) {
                overviewFragment.openDayReport();
            }
        } else if (id == ViewIds.action_search) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                NewSearchActivity.start(activity);
            }
        } else if (id == ViewIds.action_note) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                NoteListActivity.launch(activity);
            }
        } else if (id == ViewIds.action_flip_clock) {
            FlipClockActivity.launch(activity);
        } else if (id == ViewIds.action_overview_share) {
            if (overviewFragment != null && overviewFragment.isLoaded()) {
                overviewFragment.shareRecords();
            }
        } else if (id == ViewIds.action_overview_share2) {
            if (overviewFragment != null && overviewFragment.isLoaded()) {
                overviewFragment.shareOverview();
            }
        } else if (id == ViewIds.action_app_widget) {
            AppWidgetGuideActivity.start(activity);
        } else if (id == ViewIds.action_sort) {
            // Each toggle flips its stored value, mirrors it on the check mark, saves it, and
            // posts CountHolder with a code for the setting: 0 sort, 1 hide unrecorded, 2 show
            // bottom entry. For example, a stored false becomes true, the item is checked, and
            // CountHolder(0) is posted.
            boolean b = !preferenceManager.isTimelineSorted();
            item.setChecked(b);
            preferenceManager.setTimelineSorted(b);
            EventBus.getDefault().post(new CountHolder(0));
        } else if (id == ViewIds.action_hide_un_record) {
            boolean b = !preferenceManager.isHideUnrecorded();
            item.setChecked(b);
            preferenceManager.setHideUnrecorded(b);
            EventBus.getDefault().post(new CountHolder(1));
        } else if (id == ViewIds.action_show_bottom_entry) {
            boolean b = !preferenceManager.isShowBottomEntry();
            item.setChecked(b);
            preferenceManager.setShowBottomEntry(b);
            EventBus.getDefault().post(new CountHolder(2));
        } else if (id == ViewIds.action_timeline_share) {
            if (timeLineFragment != null && timeLineFragment.isLoaded()) {
                timeLineFragment.shareRecord();
            }
        } else if (id == ViewIds.action_timeline_share2) {
            if (timeLineFragment != null && timeLineFragment.isLoaded()) {
                timeLineFragment.shareTimeLine();
            }
        } else if (id == ViewIds.action_accumulate_share) {
            if (accumulateFragment != null && accumulateFragment.isLoaded()) {
                accumulateFragment.openRecordShare();
            }
        } else if (id == ViewIds.action_accumulate_share2) {
            if (accumulateFragment != null && accumulateFragment.isLoaded()) {
                accumulateFragment.openAccumulateShare();
            }
        } else if (id == ViewIds.action_morming) {
            MorningCheckIn.showMorningCheckDialog(activity);
        } else if (id == ViewIds.action_morning_analysis) {
            MorningAnalysisActivity.start(activity);
        } else if (id == ViewIds.action_feedback) {
            // Opens the feedback page in an in-app web view, with the given string as its title.
            WebViewActivity.start(activity, "有话要说", "https://support.qq.com/product/YOUR_PRODUCT_ID");
        }else if (id == ViewIds.action_timeline_week) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                startActivity(WeekTimeActivity.class);
            }
        }
        return false;
    }
}
