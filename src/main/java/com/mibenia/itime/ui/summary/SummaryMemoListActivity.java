/*
 * Shows a paged, searchable list of summary memos of one summary type, read from the database
 * manager, with menu actions to add a memo, toggle date ordering and export to a spreadsheet.
 * onCreate reads the intent extras, builds the views and loads page 1; every later load goes
 * through loadPage, which appends the next page to the shared items list and advances pageIndex.
 * Search text, the date toggle and memo-change events all reset pageIndex to 1 before calling
 * loadPage, which then clears the list first. The EventBus subscription is opened in onCreate and
 * closed in onDestroy.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.provider.DividerItemDecoration;
import com.mibenia.itime.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.provider.SummaryMemoProvider2;

import app.export.ExportHelper;
import app.export.GrowthCallback;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import event.SummaryMemoChangedEvent;

public class SummaryMemoListActivity extends BaseActivity {

    private TextView emptyTipView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private Items items;
    private MultiTypeAdapter adapter;
    private CompositeDisposable disposables;

    /**
     * 1-based number of the next page loadPage will fetch; it is reset to 1 for a fresh list and
     * advanced after each fetch.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Filter passed to the memo search and to the export; the default "%%" is the same %-wrapped
     * form as a search with empty text.
     */
    private String searchPattern = "%%";
    private int year;
    private int month;
    private int day;
    private int summaryType;
    /**
     * Passed to both the search and the export, and mirrored into the checked state of the date
     * menu item.
     */
    private boolean dateArcChecked = false;

    /**
     * Packs the extras onCreate reads back, under the same keys; memoId is not put into the
     * intent.
     */
    public static void start(Context context, long memoId, int summaryType, int year, int month, int day) {
        Intent starter = new Intent(context, SummaryMemoListActivity.class);
        starter.putExtra("summary_type", summaryType);
        starter.putExtra("year", year);
        starter.putExtra("month", month);
        starter.putExtra("day", day);
        context.startActivity(starter);
    }

    /**
     * Restarts paging so loadPage clears the current items before fetching.
     */
    protected void reload() {
        pageIndex = 1;
        loadPage();
    }

    protected void initViews() {
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        recyclerView = findViewById(ViewIds.recycler_view);
        refreshLayout = findViewById(ViewIds.refreshLayout);

        // recyclerView
        layoutManager = new LinearLayoutManager(this);
        // Clicking a row opens that memo's editor with its own id, type and target date.
        recyclerView.setLayoutManager(layoutManager);

        // 分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0, DensityUtils.dp2px(this, 0.5f), ContextCompat.getColor(this, ColorRes.light_divider_color)) ;
        recyclerView.addItemDecoration(itemDecoration);

        // adapter
        items = new Items();
        adapter = new MultiTypeAdapter();
        SummaryMemoProvider2 memoProvider2 = new SummaryMemoProvider2(0);
        memoProvider2.setListener(new SummaryMemoProvider2.SummaryMemoClickListener() {
            @Override
            public void onMemoClick(SummaryMemo summaryMemo) {
                SummaryMemoActivity.start(activity, summaryMemo.id, summaryMemo.getType(), summaryMemo.targetYear, summaryMemo.targetMonth, summaryMemo.targetDay);
            }
        });
        adapter.register(SummaryMemo.class, memoProvider2);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // smart refresh layout
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(classicsFooter);
        // Pull-to-refresh is off, so loading more at the footer is the only paging gesture;
        // finishLoadMore(500) ends the footer animation after a 500 ms delay.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            loadPage();
            refreshLayout1.finishLoadMore(500);
        });
        refreshLayout.setFooterHeight(36.0F);
    }

    /**
     * filePath is the export result; the dialog cannot be dismissed by tapping outside, only by
     * its two buttons.
     */
    private void showExportDialog(String filePath){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("导出成功");
        builder.content("数据已导出并保持到文件"+filePath+",你可以分享到微信、QQ、邮箱等进行查看。");
        builder.positiveText("分享");
        builder.negativeText("关闭");
        builder.onPositive((dialog, which) -> {
            //分享文件内容
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File file = new File(filePath);
            // The authority must match the FileProvider declared for this app, or getUriForFile
            // throws. It is the package name plus ".fileprovider".
            Uri fileUri = FileProvider.getUriForFile(
                    activity,
                    activity.getApplicationContext().getPackageName() + ".fileprovider",file);

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType("*/*");
            activity.startActivity(shareIntent);
            dialog.dismiss();
        });
        builder.onNegative((dialog, which) -> dialog.dismiss());
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Runs the query synchronously, so each page is read from the database as part of the call.
     */
    private void loadPage() {
        if (pageIndex == 1) {
            items.clear();
            // A fresh first page re-enables the footer in case an earlier load had marked the list
            // as exhausted.
            refreshLayout.setNoMoreData(false);
        }
        List<SummaryMemo> summaryMemoList = SummaryMemoDbManager.getInstance().searchSummaryMemo(summaryType, pageIndex, pageSize, searchPattern, dateArcChecked);

        // A short page marks the end. With 45 matching memos and pageSize 20, pages 1 and 2 return
        // 20 each and page 3 returns 5, which stops further loads. With exactly 40, page 3 returns
        // 0 before the end is marked.
        if (summaryMemoList.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        }

        items.addAll(summaryMemoList);
        adapter.notifyDataSetChanged();

        // Advanced even when the page was empty.
        pageIndex++;

        // Decided on the whole accumulated list, so an empty later page never hides memos that are
        // already shown.
        if (items.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);

        setContentView(Layouts.activity_summary_memo_list);

        // Missing extras fall back to these defaults, and summaryType defaults to 0.
        year = getIntent().getIntExtra("year", 2022);
        month = getIntent().getIntExtra("month", 1);
        day = getIntent().getIntExtra("day", 1);
        summaryType = getIntent().getIntExtra("summary_type", 0);
        // A summaryType outside 0 to 2 leaves the title unchanged, but the list still loads for
        // that type.
        switch (summaryType){
            case 0:
                setTitle("年终总结");
                break;
            case 1:
                setTitle("月度小结");
                break;
            case 2:
                setTitle("睡前复盘");
                break;
        }

        // initViews must run before reload, because loadPage uses refreshLayout, adapter and
        // emptyTipView.
        initViews();
        reload();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_summary_list, menu);
        // Keeps the check mark in step with dateArcChecked when the menu is rebuilt.
        menu.findItem(ViewIds.action_date_arc).setChecked(dateArcChecked);
        // Summary type 2 offers no add action from this list.
        if(summaryType == 2){
            menu.findItem(ViewIds.action_add).setVisible(false);
        }

        MenuItem item = menu.findItem(ViewIds.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("搜索");
        // set cursor color
        AutoCompleteTextView mSearchTextView = searchView.findViewById(R.id.search_src_text);
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Points the search field's private cursor-drawable field at the app's cursor drawable
        // through reflection; if the field cannot be found or set, the exception is swallowed and
        // the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mSearchTextView, DrawableIds.cursor);
        } catch (Exception ignored) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true on submit consumes it without another load, since
                // onQueryTextChange has already filtered on each keystroke.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change starts again from page 1 with the typed text wrapped in %, so
                // results are replaced rather than appended.
                pageIndex = 1;
                searchPattern = "%" + newText + "%";
                loadPage();
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search restores the match-all pattern and reloads from page 1, so
                // the filter does not stay active after the field is hidden.
                pageIndex = 1;
                searchPattern = "%%";
                loadPage();
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed activity no longer receives
        // memo-change events.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Delivered on the main thread because reload touches the views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SummaryMemoChangedEvent event) {
        // Any memo change reloads from page 1 with the current search pattern and date setting
        // kept.
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else if (i == ViewIds.action_add) {
            // Passes -1 as the memo id together with this list's type and the date taken from the
            // intent, unlike a row click, which passes the memo's own id.
            SummaryMemoActivity.start(activity, -1L, summaryType, year, month, day);
            return true;
        } else if (i == ViewIds.action_export_excel) {
            // The export gets the current type, search pattern and date setting. onRefresh shows a
            // non-cancelable progress message, onStart hides it, and onResult receives the saved
            // file path that the share dialog opens.
            ExportHelper.exportSummaryExcel(new GrowthCallback() {

                @Override
                public void onStart() {
                    hideDialog();
                }

                @Override
                public void onResult(String message) {
                    ToastUtils.show(activity, "导出成功");
                    showExportDialog(message);
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(activity, "出错，请重试");
                }

                @Override
                public void onFinish() {
                    ToastUtils.show(activity, "导出失败");
                }

                @Override
                public void onRefresh() {
                    showMessageDialog("数据导出中，请勿退出", false);
                }
            }, summaryType, searchPattern, dateArcChecked);
        } else if (i == ViewIds.action_date_arc) {
            // Flips the ordering flag, updates the check mark and reloads from page 1.
            dateArcChecked = !dateArcChecked;
            item.setChecked(dateArcChecked);
            reload();
        }
        // Reached for the export and date-order items as well, because only home and add return
        // true.
        return false;
    }
}
