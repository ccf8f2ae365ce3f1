/*
 * Shows every record returned by getAllDecDays as a swipeable pager of BratanixDetailFragment
 * pages. It opens at the page whose id matches the "bratanixId" extra. currentIndex follows the
 * visible page, so the edit button opens AddBrataNixActivity for the card on screen. The activity
 * stays registered on EventBus from onCreate to onDestroy, and a FinishEvent closes it. Sharing
 * hides the three buttons, posts ShareEvent, captures the card container after a delay and offers
 * the image in a share dialog.
 */
package com.mibenia.itime.ui.bratanix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.event2.FinishEvent;
import event.ShareEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.res.Layouts;
import app.res.ViewIds;
import share.ShareHelper;
import bratanix.widget.BrataNixWidgetProvider;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.BrataNixDbManager;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.view.viewpagertransform.DepthPageTransformer;

import java.util.List;

public class BrataNixDetailActivity extends BaseNoActionBarActivity {
    private ViewPager viewPager;

    /**
     * Loaded once in setupViewPager. Both the pager count and the edit button read from this list.
     */
    private List decDays;
    /**
     * Index into decDays of the page on screen. It starts at the matched id and is updated by
     * onPageSelected.
     */
    private int currentIndex = 0;

    private long brataNixId;
    private ImageView closeButton;
    private ImageView editButton;
    private ImageView shareButton;


    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    public static void start(Context context, long bratanixId) {
        Intent intent = new Intent(context, BrataNixDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("bratanixId", bratanixId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        setContentView(Layouts.activity_decdays_detail);
        // Paired with unregister in onDestroy. Until then a FinishEvent posted elsewhere closes
        // this screen.
        EventBus.getDefault().register(this);
        closeButton = findViewById(ViewIds.iv_close);
        editButton = findViewById(ViewIds.iv_edit);
        shareButton = findViewById(ViewIds.iv_share);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps an empty list or a stale index from opening the editor.
                if (decDays != null && decDays.size() > currentIndex) {
                    AddBrataNixActivity.startEdit(BrataNixDetailActivity.this, ((BrataNix) decDays.get(currentIndex)).id);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        SystemBarsHelper.applyStatusBarPadding(toolbar);

        viewPager = findViewById(ViewIds.view_pager);

        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    private void setupViewPager() {
        brataNixId = getIntent().getLongExtra("bratanixId", -1);
        int widgetId = getIntent().getIntExtra("widgetId", -1);
        // When a widget launched the screen, updateWidgets is called with -1L before the list is
        // read.
        if (widgetId != -1) {
            BrataNixWidgetProvider.updateWidgets(activity, -1L);
        }
        decDays = BrataNixDbManager.getInstance().getAllDecDays();
        if (brataNixId != -1) {
            // Linear scan over all records. With duplicate ids the last match wins, and with no
            // match currentIndex stays 0.
            for (int i = 0; i < decDays.size(); i++) {
                if (brataNixId == ((BrataNix) decDays.get(i)).id) {
                    currentIndex = i;
                }
            }
        } else {
            currentIndex = 0;
        }
        // The offscreen limit equals the page count, so the fragments of all pages stay alive.
        // With 8 records, all 8 stay in memory.
        viewPager.setOffscreenPageLimit(decDays.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return decDays.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
                // position, so each page is built from the list entry at that moment.
                return BratanixDetailFragment.newInstance((BrataNix) decDays.get(position));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentIndex, false);
        // Passing true draws pages in reverse order, as DepthPageTransformer's overlapping layout
        // needs.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    private void share() {
        // The buttons are hidden so they do not appear in the captured image.
        shareButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        // ShareEvent is posted before the 300 ms delayed capture, so subscribers have time to
        // react before the view is drawn to an image.
        EventBus.getDefault().post(new ShareEvent());
        // Capture the card once the buttons are hidden, then restore them when the capture reports back
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Captures the cl_container view. The result listener receives a success flag, a
                // description and the image URI.
                app.image2.ImageLoader.withView(findViewById(ViewIds.cl_container))
                        .build()
                        .setResultListener(new app.image2.ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String desc, Uri uri) {
                                // The hidden buttons are made visible again whether or not the
                                // capture succeeds; the share dialog opens only on success.
                                if (success) {
                                    ShareHelper.showImageShareDialog(activity, uri, desc);
                                }
                                shareButton.setVisibility(View.VISIBLE);
                                closeButton.setVisibility(View.VISIBLE);
                                editButton.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        }, 300);

    }
}
