/*
 * Shows a four-column grid of box functions under a full-width text row, and turns a tap on a tile
 * into opening the matching screen. onCreate sets the layout, then setup runs initViews before
 * loadItems. The order matters because loadItems fills the items list and the adapter that
 * initViews creates. Tapping the text row always opens AppWidgetGuideActivity. Tapping a function
 * tile is dispatched on its type, and some types first check VipUtils. Pull-to-refresh and
 * load-more are turned off, so the list is built once, when the screen is created.
 */
package com.mibenia.itime.ui.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.provider.BoxFuncProvider;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.WidgetActionActivity;
import com.mibenia.itime.ui.born.BornMainActivity;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.habit.HabitMainActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.ui.lock.LockPhoneActivity;
import com.mibenia.itime.ui.morning.MorningAnalysisActivity;
import com.mibenia.itime.ui.zenrinex.ZenrinexGridMainActivity;
import com.mibenia.itime.ui.soup.SoupActivity;
import com.mibenia.itime.ui.think.ThinkRichMainActivity;
import com.mibenia.itime.ui.time.FlipClockActivity;
import com.mibenia.itime.ui.todo.RealTodoMainActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.widget.func.BoxFunction;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;

import app.widget2.BoxFunctions;

import java.util.List;

import app.provider.WidgetGuideProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import session.UserSession;

/**
 * 宝盒列表页面
 */
public class BoxMainActivity extends BaseActivity {

    /**
     * Only one of this tip and refreshLayout is visible at a time; loadItems picks which one from
     * the item count.
     */
    private TextView emptyTipView;// 空提示
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Sends a plain Intent with no extras or flags, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BoxMainActivity.class);
        context.startActivity(starter);
    }

    /**
     * The list behind the adapter, which gets it through setItems. The span lookup reads it by
     * adapter position, so list indices and grid positions must stay the same.
     */
    private Items items;
    private MultiTypeAdapter adapter;

    /**
     * Rebuilds the list from scratch: the guide text goes at index 0, then every function from
     * getAllFunctions in order, followed by a full adapter refresh.
     */
    protected void loadItems() {

        List<BoxFunction> boxFunctions = BoxFunctions.getAllFunctions();
        items.clear();
        // This String row is drawn by WidgetGuideProvider, because the adapter maps String.class
        // to that provider. The span lookup gives it all 4 columns.
        items.add("添加功能到桌面小组件更便捷>>>");
        items.addAll(boxFunctions);
        adapter.notifyDataSetChanged();

        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }




    protected void initViews() {
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.refreshLayout);

        // Each String item takes all 4 spans and every other item takes 1. For example, [guide,
        // f1..f5] lays out as the guide alone on row 0, f1–f4 on row 1 and f5 on row 2.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // If the lookup runs with a position outside the list, or before items is
                // assigned, the exception is swallowed and the default span of 1 is used.
                try {
                    Object item = items.get(position);
                    // 文字提示项占满整行
                    if (item instanceof String) {
                        return 4;
                    }
                }catch (Exception e) {
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // items is created after the span lookup is attached, but the lookup only reads it when
        // the grid lays out, and that happens after the adapter is set below.
        items = new Items();
        adapter = new MultiTypeAdapter();
        // The click listener ignores the position, so any String row opens the widget guide.
        WidgetGuideProvider itemProvider = new WidgetGuideProvider();
        itemProvider.setListener(new WidgetGuideProvider.OnGuideClickListener() {
            @Override
            public void onItemClick(int position) {
                AppWidgetGuideActivity.start(activity);
            }
        });
        // Binders are chosen by item class: Strings go to the guide provider and BoxFunction
        // objects go to boxFuncProvider.
        adapter.register(String.class,itemProvider);

        BoxFuncProvider boxFuncProvider = new BoxFuncProvider(activity);
        boxFuncProvider.setClickListener(new BoxFuncProvider.BoxFuncListener() {
            @Override
            public void onItemClick(int position, BoxFunction item) {
                // Dispatches on BoxFunction.type. Types with no case here, such as 9, do nothing
                // on tap.
                switch (item.type) {
                    // Types 1, 2, 3, 6 and 12 show the VIP dialog and return when canUseBasic() is
                    // true; types 11 and 13 show the advanced dialog under the same condition.
                    // Types 4, 5, 7, 8, 14 and 15 open with no check.
                    case 1:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                            return;
                        }
                        BrataNixListActivity.start(activity,false);
                        break;
                    case 2:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                            return;
                        }
                        NoteListActivity.launch(activity);
                        break;
                    case 3:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                            return;
                        }
                        HabitMainActivity.start(activity);
                        break;
                    case 4:
                        ActivityNavigator.startActivity(activity,ZenrinexGridMainActivity.class,null);
                        break;
                    case 5:
                        FlipClockActivity.launch(activity);
                        break;
                    case 6:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                            return;
                        }
                        ActivityNavigator.startActivity(activity, LoveTodayActivity.class,null);
                        break;
                    // 记录时间 and 计时器 go through WidgetActionActivity, as the home widget's do.
                    case 7:
                        // Passes null as the second argument; only the trailing int, 4 here and 5
                        // for type 8, differs between the two cases.
                        WidgetActionActivity.launch(activity, null, 4);
                        break;
                    case 8:
                        WidgetActionActivity.launch(activity, null, 5);
                        break;
                    case 10:
                        // A signed-in user goes to MorningAnalysisActivity. Otherwise, and also
                        // when the session check throws, the login screen opens with a "请先登录"
                        // toast, so every failure ends at login.
                        try {
                            if (UserSession.getInstance().isUserLogin()) {
                                MorningAnalysisActivity.start(activity);
                            }else {
                                LoginActivity.launch(activity);
                                ToastUtils.show(activity,"请先登录");
                            }
                        }catch (Exception e) {
                            ToastUtils.show(activity,"请先登录");
                            LoginActivity.launch(activity);
                        }
                        break;
                    case 11:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showAdvancedDialog(activity,null);
                            return;
                        }
                        LockPhoneActivity.start(activity);
                        break;
                    case 12:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showVipDialog(activity);
                            return;
                        }
                        BornMainActivity.start(activity);
                        break;
                    case 13:
                        if (VipUtils.canUseBasic()) {
                            VipUtils.showAdvancedDialog(activity,null);
                            return;
                        }
                        RealTodoMainActivity.start(activity);
                        break;
                    case 14:
                        SoupActivity.start(activity);
                        break;
                    case 15:
                        ThinkRichMainActivity.start(activity);
                        break;
                }
            }
        });
        adapter.register(BoxFunction.class,boxFuncProvider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // With both gestures off, the refresh layout only wraps the list, and the content changes
        // only when loadItems runs.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    protected void setup() {
        initViews();
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setup, because initViews looks up its views by id.
        setContentView(Layouts.activity_box_main);

        setTitle("宝盒");
        setup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes this screen instead of going through the parent's
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
