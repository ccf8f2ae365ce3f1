/*
 * Shows a swipeable guide made of image pages followed by a final page that carries the login
 * button. When the "from" extra is 0, which is also its default, the final page lets the user pick
 * one of three color schemes. Picking a scheme recolors the loaded record types and time types in
 * memory only. The button then writes those types back to the database, stores the theme and color
 * scheme preferences, and opens the main tab screen. For any other "from" value the color section
 * is hidden and the button just closes the guide. A circle indicator bound to the pager marks the
 * current page.
 */
package com.mibenia.itime.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.provider.RecordTypeProvider;
import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.view.ScaleCircleNavigator;

import indicator.ViewPagerBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GuideActivity extends BaseNoActionBarActivity {

    protected int screenWidth;
    protected int screenHeight;
    private int currentPage = 0;
    /**
     * Equals images.length + 1, the image pages plus the final page. With the empty images array
     * it is 1.
     */
    private int pageCount = 0;

    private ViewPager pager;
    private ImageView bgImage;

    private ImagePagerAdapter pagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    private int[] images = new int[]{};
    private View lastPage;
    private Button loginButton;
    /**
     * Value of the "from" extra. 0 selects the first-run path that includes color setup.
     */
    private int fromSource;
    private RecyclerView colorRecycler;
    private MultiTypeAdapter colorAdapter;
    private Items colorItems;
    private List<RecordType> recordTypes;
    private RadioGroup colorGroup;
    /**
     * Starts at 2 without any recoloring. If the radio selection never changes, login saves the
     * types with their loaded colors and theme 8.
     */
    private int colorScheme = 2;
    private List<TimeType> timeTypes;
    private Disposable disposable;

    /**
     * Needs recordTypes, timeTypes and colorAdapter, which are only set on the fromSource == 0
     * path, the same path that attaches the radio listener. Colors wrap by modulo: with 5 colors
     * and 7 record types, types 5 and 6 get colors 0 and 1. Record types store the parsed int,
     * while time types store the raw string.
     */
    private void applyColorScheme(int type) {
        colorScheme = type;
        // Starts from the classic array, so a type outside 0–2 keeps the classic colors.
        String colorStrs[] = getResources().getStringArray(ArrayRes.color_classic);
        if (type == 0) {

            colorStrs = getResources().getStringArray(ArrayRes.color_classic);

        } else if (type == 1) {

            colorStrs = getResources().getStringArray(ArrayRes.color_morandi);

        } else if (type == 2) {

            colorStrs = getResources().getStringArray(ArrayRes.color_macaroon);
        }
        for (int i = 0; i < recordTypes.size(); i++) {
            recordTypes.get(i).setTypeColor(Color.parseColor(colorStrs[i % colorStrs.length]));
        }
        for (int i = 0; i < timeTypes.size(); i++) {
            timeTypes.get(i).setColor(colorStrs[i % colorStrs.length]);
        }
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Builds every page view into pageViews before the adapter is created, because the adapter
     * serves pages straight from that list.
     */
    private void setupPages() {
        pageCount = images.length + 1;
        for (int i = 0; i < (pageCount - 1); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this).load(images[i]).into(iv);
            pageViews.add(iv);
        }
        lastPage = LayoutInflater.from(this).inflate(Layouts.guide_activity_last_page, null);
        // The color section is only set up on the first-run path; otherwise it is hidden and its
        // fields stay null.
        if (fromSource != 0) {
            lastPage.findViewById(ViewIds.ll_color).setVisibility(View.GONE);
        } else {
            timeTypes = TimeTypeDbManager.getInstance().getTimeTypes();
            colorRecycler = (RecyclerView) lastPage.findViewById(ViewIds.rv_record_type);
            recordTypes = RecordTypeDbManager.getInstance().getRecordTypes();
            colorAdapter = new MultiTypeAdapter();
            colorItems = new Items();
            colorItems.addAll(recordTypes);
            RecordTypeProvider recordTypeProvider = new RecordTypeProvider(activity, -1);
            colorAdapter.register(RecordType.class, recordTypeProvider);
            colorAdapter.setItems(colorItems);
            // Shows the record types in a vertical grid of 4 columns.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
            colorRecycler.setLayoutManager(layoutManager);
            colorRecycler.setAdapter(colorAdapter);

            colorGroup = (RadioGroup) lastPage.findViewById(ViewIds.rg_color);
            colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == ViewIds.rb_classic) {
                        applyColorScheme(0);
                    } else if (checkedId == ViewIds.rb_morandi) {
                        applyColorScheme(1);
                    } else if (checkedId == ViewIds.rb_macaroon) {
                        applyColorScheme(2);
                    } else {
                        applyColorScheme(0);
                    }
                }
            });

        }
        pageViews.add(lastPage);
        loginButton = (Button) lastPage.findViewById(ViewIds.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scheme 0, 1 and 2 store app theme 0, 13 and 8 respectively. The recolored types
                // are then persisted one by one, followed by the scheme index itself.
                if (fromSource == 0) {
                    if (colorScheme == 0) {
                        preferenceManager.setAppTheme(0);
                    } else if (colorScheme == 1) {
                        preferenceManager.setAppTheme(13);
                    } else if (colorScheme == 2) {
                        preferenceManager.setAppTheme(8);
                    }
                    for (RecordType recordType : recordTypes) {
                        RecordTypeDbManager.getInstance().update(recordType);
                    }
                    for (TimeType timeType : timeTypes) {
                        TimeTypeDbManager.getInstance().update(timeType);
                    }
                    preferenceManager.setColorTheme(colorScheme);

                    // The main screen opens before this guide finishes.
                    ActivityNavigator.open(GuideActivity.this, TabMainActivity.class, null);
                    finish();
                } else {
                    finish();
                }

            }
        });
        pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(ViewIds.magic_indicator);
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // One circle for each page, matching pageCount.
        scaleCircleNavigator.setCircleCount(images.length + 1);
        scaleCircleNavigator.setNormalCircleColor(getResources().getColor(ColorRes.fun_color_blue));
        scaleCircleNavigator.setCircleSpacing(DensityUtils.dpToPx(this, 16.0F));
        scaleCircleNavigator.setMinRadius(DensityUtils.dpToPx(this, 4.0F));
        scaleCircleNavigator.setMaxRadius(DensityUtils.dpToPx(this, 6.0F));
        scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(ColorRes.pink));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.CircleClickListener() {
            @Override
            public void onCircleClick(int index) {
                pager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);

        // Ties the indicator to the pager, so swiping moves the highlighted circle; circle taps
        // move the pager through the listener above.
        ViewPagerBinder.bind(magicIndicator, pager);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_guide);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        pager = (ViewPager) findViewById(ViewIds.viewpager);
        bgImage = (ImageView) findViewById(ViewIds.iv_guide_bg);
        // Read before setupPages, because setupPages branches on it.
        fromSource = getIntent().getIntExtra("from", 0);

        setupPages();


        pager.setOnPageChangeListener(new PageChangeListener());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscription only if one was assigned and is still active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    /**
     * Only records the selected page into currentPage and lastPosition; scrolling callbacks do
     * nothing.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            lastPosition = position;
        }

    }

    /**
     * Serves the prebuilt views in pageViews. instantiateItem adds the view at the given position
     * to the pager and returns that same view as its key, isViewFromObject compares by identity,
     * and destroyItem removes the view again. saveState returns null, so no adapter state is kept.
     */
    private class ImagePagerAdapter extends PagerAdapter {


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));

            return pageViews.get(position);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
