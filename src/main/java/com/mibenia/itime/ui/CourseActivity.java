/*
 * Shows a list of courses loaded from Bmob, sorted by orderNum, in a RecyclerView driven by a
 * MultiTypeAdapter. Tapping a course opens WebViewActivity with that course's title and URL. A
 * view flipper switches between the list (child 0), a loading animation (child 1) and the empty or
 * error state (child 2).
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import com.mibenia.itime.bean.CourseBean;
import com.mibenia.itime.provider.CourseProvider;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 教程Activity
 */
public class CourseActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; loadCourses clears and refills it, then notifies the
     * adapter.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Child 0 shows the list, child 1 the loading view, and child 2 the empty or error state.
     */
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingView;

    /**
     * description：启动本Activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CourseActivity.class);
        context.startActivity(starter);
    }

    /**
     * Left empty; onCreate does all setup directly.
     */
    protected void initData() {

    }

    protected void initViews() {

    }

    protected void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        setTitle("教程");

        recyclerView = (RecyclerView) findViewById(R.id.rv_backup);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The divider height is 0.5dp converted to pixels for this screen, and its color comes
        // from the light_divider_color resource.
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                0, DensityUtils.dp2px(this, 0.5f), ContextCompat.getColor(this, R.color.light_divider_color));
        recyclerView.addItemDecoration(decoration);

        items = new Items();

        adapter = new MultiTypeAdapter();
        CourseProvider courseProvider = new CourseProvider(this);
        courseProvider.setOnItemClickListener(new CourseProvider.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CourseBean bean) {
                // Passes the tapped course's title and URL to the web view screen.
                WebViewActivity.start(activity, bean.courseTitle, bean.courseUrl);
            }
        });
        // Registering the provider for CourseBean tells the adapter how to bind CourseBean items.
        adapter.register(CourseBean.class, courseProvider);

        // The adapter starts with an empty list; rows appear only after the asynchronous query
        // fills items.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        viewFlipper = (MyViewFlipper) findViewById(R.id.vf_container);
        loadingView = (FlippingImageView) findViewById(R.id.iv_loading);

        // Loading starts only after the flipper and loading view are found, because loadCourses
        // uses both right away.
        loadCourses();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void loadCourses() {
        // Shows the loading child and starts its animation before the asynchronous query.
        viewFlipper.setDisplayedChild(1);
        loadingView.startFlipping();

        BmobQuery<CourseBean> query = new BmobQuery<>();
        // Results come back sorted ascending by the orderNum field.
        query.order("orderNum");
        query.findObjects(new FindListener<CourseBean>() {
            @Override
            public void done(List<CourseBean> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Clearing before adding keeps a repeated load from duplicating rows.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();

                        viewFlipper.setDisplayedChild(0);
                    } else {
                        // An empty or null result and a query error both end on child 2.
                        viewFlipper.setDisplayedChild(2);
                    }
                } else {
                    viewFlipper.setDisplayedChild(2);
                }
            }
        });

    }
}
