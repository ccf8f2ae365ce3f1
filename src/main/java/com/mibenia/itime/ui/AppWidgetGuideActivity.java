/*
 * Presents a full-screen, swipeable guide to the app's home-screen widgets. onCreate makes the
 * system bars transparent, moves the toolbar below the status bar, fills a ViewPager with five
 * guide fragments and binds a five-dot indicator whose dots also select pages. On first use, a
 * hint asking the user to swipe left wobbles until it is touched; the touch clears a preference so
 * the hint does not return. A question icon opens a web tutorial.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.appwidget.BrataNixAppWidgetGuideFragment;
import com.mibenia.itime.fragment.appwidget.HabitAppWidgetGuideFragment;
import com.mibenia.itime.fragment.appwidget.HomeAppWidgetGuideFragment;
import com.mibenia.itime.fragment.appwidget.QuickTimerAppWidgetGuideFragment;
import com.mibenia.itime.fragment.appwidget.TimeAppWidgetGuideFragment;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.ScaleCircleNavigator;

import app.res.Layouts;
import app.res.ViewIds;

import net.lucode.hackware.magicindicator.MagicIndicator;

import indicator.ViewPagerBinder;

/**
 * 桌面小组件
 */
public class AppWidgetGuideActivity extends BaseNoActionBarActivity {

    private ImageView closeButton;

    private ViewPager pager;
    /**
     * Records whether the swipe hint is still due. It is created in onCreate before showSlideGuide
     * reads it.
     */
    private PreferenceManager guidePreferences;

    private void setupPager() {
        FragmentPagerAdapter pageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Must stay equal to the number of switch cases below and to the indicator's
                // circle count of five.
                return 5;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: {
                        return HomeAppWidgetGuideFragment.newInstance();
                    }
                    case 1: {
                        return TimeAppWidgetGuideFragment.newInstance();
                    }
                    case 2: {
                        return QuickTimerAppWidgetGuideFragment.newInstance();
                    }
                    case 3: {
                        return BrataNixAppWidgetGuideFragment.newInstance();
                    }
                    case 4: {
                        return HabitAppWidgetGuideFragment.newInstance();
                    }
                }
                // Reached only for a position outside 0 to 4, which getCount never produces.
                return HabitAppWidgetGuideFragment.newInstance();
            }

        };
        pager.setAdapter(pageAdapter);

        // All three callbacks are empty, so this listener does not change paging.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 6 covers all five pages, so each guide fragment stays alive once created and
        // swiping back does not rebuild it.
        pager.setOffscreenPageLimit(6);
        // Passing false jumps to the first page without a scroll animation.
        pager.setCurrentItem(0, false);

    }

    private void showSlideGuide() {
        // The flag stays true until the hint has been touched once.
        if (guidePreferences.getAppWidgetGuide()) {
            final View guideLayout = findViewById(ViewIds.ll_guide);
            final TextView guideText = (TextView) findViewById(ViewIds.tv_guide);
            guideLayout.setVisibility(View.VISIBLE);
            guideText.setText("    <<< 向左滑动看看");
            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Cleared on the first touch so later visits skip the hint.
                    guidePreferences.setAppWidgetGuide(false);
                    // Hides the hint after 500 ms; INVISIBLE keeps its space in the layout.
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });

            // Slides the text 20 pixels left and back again. Each 800 ms leg reverses direction,
            // and 1000 repeats keep it moving for about 800 seconds.
            TranslateAnimation mAnimation = new TranslateAnimation(0, -20, 0, 0);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setDuration(800);
            mAnimation.setRepeatCount(1000);
            mAnimation.setRepeatMode(Animation.REVERSE);//左右摆动

            guideText.startAnimation(mAnimation);

        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AppWidgetGuideActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // With transparent bars, the content draws under the status bar; the toolbar margin set
        // below makes up for this.
        SystemBarsHelper.setupTransparentBars(this);
        guidePreferences = new PreferenceManager(activity);

        setContentView(Layouts.home_activity_app_widget_guide);

        closeButton = (ImageView) findViewById(ViewIds.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar down by the status bar height so the transparent bar does not cover
        // it.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);

        pager = (ViewPager) findViewById(ViewIds.view_pager);

        setupPager();

        showSlideGuide();

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(ViewIds.magic_indicator);


        ScaleCircleNavigator navigator = new ScaleCircleNavigator(this);
        // Five circles, one for each page that getCount reports.
        navigator.setCircleCount(5);
        navigator.setNormalCircleColor(Color.parseColor("#70ffffff"));
        // Spacing and radii are converted from dp to pixels for the current screen density.
        navigator.setCircleSpacing(UnitUtils.dipToPx(this, 16));
        navigator.setMinRadius(UnitUtils.dipToPx(this, 4));
        navigator.setMaxRadius(UnitUtils.dipToPx(this, 6));
        navigator.setSelectedCircleColor(Color.WHITE);
        navigator.setCircleClickListener(new ScaleCircleNavigator.CircleClickListener() {
            @Override
            public void onCircleClick(int index) {
                pager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(navigator);
        // Keeps the indicator and the pager in step as the user swipes.
        ViewPagerBinder.bind(magicIndicator, pager);

        findViewById(ViewIds.iv_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity,"爱时间教程之桌面小组件","https://mp.weixin.qq.com/s/tAy6ir3vARHGrzN42uaJAg");

            }
        });

    }


    @Override
    public int getThemeResId() {
        return 0;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up closes the guide; for every other item the method returns false and handles
            // nothing.
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

}
