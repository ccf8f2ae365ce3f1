/*
 * Shows a four-column grid that holds only the preset box functions, plus an exit button that
 * turns basic mode off. onCreate sets the layout, then setup wires the grid, then the exit button,
 * then loads the items. The items list and the adapter must exist before loadItems runs. A tap on
 * a tile is dispatched on its type; some types first check VipUtils, others open directly.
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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import session.UserSession;

/**
 * Reduced box screen for basic mode. It lists only getPresetFunctions() with no guide row, and
 * offers an exit button that turns basic mode off.
 */
public class BoxMainLessActivity extends BaseActivity {

    /**
     * Shown only when getPresetFunctions returns nothing; in that case the refresh layout is
     * hidden.
     */
    private TextView emptyTipView;// 空提示
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Sends a plain Intent with no extras or flags, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BoxMainLessActivity.class);
        context.startActivity(starter);
    }

    /**
     * Holds only BoxFunction objects here, in the order getPresetFunctions returns them. The span
     * lookup reads it by adapter position.
     */
    private Items items;
    private MultiTypeAdapter adapter;

    protected void loadItems() {

        // There is no header row, so the list is exactly the preset functions, and an empty preset
        // list shows the empty tip.
        List<BoxFunction> boxFunctions = BoxFunctions.getPresetFunctions();
        items.clear();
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

    /**
     * Needs a tv_exit view in activity_box_less. On tap it sets basic mode to false through the
     * preferences object inherited from BaseActivity, shows a toast, then finishes to return to
     * the previous screen.
     */
    protected void initExitButton() {
        findViewById(ViewIds.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出基本功能模式
                preferences.setBasicMode(false);
                ToastUtils.show(activity,"退出成功");
                finish();
            }
        });
    }

    protected void initViews() {
        emptyTipView = (TextView) findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_note);
        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.refreshLayout);

        // With only BoxFunction items loaded, each tile takes 1 of the 4 columns, giving rows of
        // four. A String item would take the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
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

        // Only the BoxFunction binder is registered, so this adapter has no binder for String
        // rows.
        items = new Items();
        adapter = new MultiTypeAdapter();
        BoxFuncProvider boxFuncProvider = new BoxFuncProvider(activity);
        boxFuncProvider.setClickListener(new BoxFuncProvider.BoxFuncListener() {
            @Override
            public void onItemClick(int position, BoxFunction item) {
                // Types 1, 2, 3, 6 and 12 show the VIP dialog and return when canUseBasic() is
                // true. Types 4, 5, 11, 13, 14 and 15 open with no check. Types 7, 8 and any other
                // value without a case do nothing on tap.
                switch (item.type) {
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
                    case 10:
                        // A signed-in user goes to MorningAnalysisActivity. Otherwise, and also
                        // when the session check throws, the login screen opens with a "请先登录"
                        // toast.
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

        // Both gestures are off, so the list changes only when loadItems runs.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    protected void setup() {
        initViews();
        initExitButton();
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain tv_exit as well as the list views, because setup looks up all
        // of them by id.
        setContentView(Layouts.activity_box_less);

        setTitle("基本功能模式");
        setup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button only closes this screen, so basic mode stays on until the
        // exit button is tapped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
