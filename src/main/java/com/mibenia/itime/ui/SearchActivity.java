/*
 * Shows a paged list of records that match a search keyword, grouped by date, with the search
 * field and a search-type picker in the action bar. Text changes, type changes, collapsing the
 * search view and RecordChangeEvent posts all reset page to 1 and call loadData. loadData queries
 * RecordDbManager by comment or by type and appends the results. Reaching the bottom loads the
 * next page into the same items list, and a date title string is inserted whenever the day
 * changes. items holds both Record and String entries, which the MultiTypeAdapter renders with
 * RecordListAdapter and TimeLineTitleProvider respectively.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.view.SearchTypeActionProvider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import com.mibenia.itime.utils.DateUtils;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.provider.RecordListAdapter;
import app.provider.TimeLineTitleProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.refresh.OnRefreshListener;

import event.RecordChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity {

    private CompositeDisposable disposables;

    private TextView emptyView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Date of the last record appended so far, used to decide where a date title goes; loadData
     * resets these to 0 on page 1.
     */
    private int lastYear;
    private int lastMonth;
    private int lastDay;

    /**
     * Pattern passed to the search queries; onQueryTextChange wraps the typed text in % on both
     * sides, and %% is the value used when nothing is typed.
     */
    private String keyword = "%%";
    /**
     * One-based number of the next page to query; loadData increments it after every load.
     */
    private int page = 1;
    private int pageSize = 20;
    private int unusedType = 0;
    /**
     * 0 searches comments and 1 searches by type; any other value gives an empty result.
     */
    private int searchType = 0;

    protected void onPreLoad() {

    }

    protected void onPostLoad() {

    }

    /**
     * The first page loads at the end of this method, before the options menu exists, so it uses
     * the initial keyword and search type.
     */
    protected void initViews() {
        setTitle("\u641c\u7d22");
        emptyView = (TextView)findViewById(ViewIds.tv_empty_tip);
        recyclerView = (RecyclerView)findViewById(ViewIds.rv_todo_record);
        refreshLayout = (SmartRefreshLayout)findViewById(ViewIds.refreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);

        items = new Items();
        adapter = new MultiTypeAdapter();

        RecordListAdapter recordListAdapter = new RecordListAdapter();
        recordListAdapter.setListener(new RecordListAdapter.RecordItemClickListener() {
            @Override
            public void onRecordClick(Record record) {
                TimeRecordActions.editRecordOrOpenDialog(activity, record, record.getYear(), record.getMonth(), record.getDay());
            }
        });

        adapter.register(Record.class, recordListAdapter);
        adapter.register(String.class, new TimeLineTitleProvider());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Pull-to-refresh is disabled, and only load-more at the bottom is used, which appends the
        // next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(ThemeUtils.getThemeColor(this)));
        refreshLayout.setOnLoadMoreListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout controller) {
                loadData();
                // loadData runs synchronously; finishLoadMore(1000) only ends the footer animation
                // after a delay given in milliseconds.
                controller.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36.0F);
        loadData();
    }

    /**
     * Page 1 clears items and the date markers and re-enables load-more, while later pages append.
     * A result shorter than pageSize marks that there is no more data: 20 rows keep load-more on,
     * but 7 rows turn it off.
     */
    private void loadData() {
        DebugLog.print("loadData", keyword);
        if (page == 1) {
            items.clear();
            lastYear = lastMonth = lastDay = 0;
            refreshLayout.setNoMoreData(false);
        }

        ArrayList records = queryRecords();
        if (records.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        }

        // Restores the date markers from the last Record already shown, so a following page that
        // continues the same day does not repeat that day's title.
        if (items.size() > 0 && items.get(items.size() - 1) instanceof Record) {
            Record lastRecord = (Record)items.get(items.size() - 1);
            lastYear = lastRecord.getYear();
            lastMonth = lastRecord.getMonth();
            lastDay = lastRecord.getDay();
        }

        for (Object obj : records) {
            Record record = (Record)obj;
            // 日期变化时插入日期标题
            if (lastYear != record.getYear() || lastMonth != record.getMonth() || lastDay != record.getDay()) {
                items.add(DateUtils.formatDate(record.getYear(), record.getMonth(), record.getDay()));
                lastYear = record.getYear();
                lastMonth = record.getMonth();
                lastDay = record.getDay();
            }
            items.add(record);
        }

        adapter.notifyDataSetChanged();
        // Incremented even for a short or empty result; the end of the data is signalled through
        // setNoMoreData instead.
        page++;

        // Empty results hide the list and show the empty tip.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses the query from searchType, always with the current page, pageSize and keyword.
     */
    private ArrayList queryRecords() {
        if (searchType == 0) {
            return RecordDbManager.getInstance().searchRecordByCommont(page, pageSize, keyword);
        } else if (searchType == 1) {
            return RecordDbManager.getInstance().searchRecordByType(page, pageSize, keyword);
        }
        return new ArrayList();
    }

    /**
     * Registers with EventBus before the first load, and onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_search);
        disposables = new CompositeDisposable();
        initViews();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.search_menu, menu);

        // The action provider reports the chosen search type, and the list then restarts from page
        // 1 with the current keyword.
        MenuItem mSearchList = menu.findItem(ViewIds.action_search_type);
        SearchTypeActionProvider stap = (SearchTypeActionProvider) MenuItemCompat.getActionProvider(mSearchList);

        stap.setListener(new SearchTypeActionProvider.OnTypeSelectedListener() {
            @Override
            public void onSelected(int type) {
                searchType = type;
                page = 1;
                loadData();
            }
        });

        MenuItem mSearch = menu.findItem(ViewIds.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearch);
        searchView.setQueryHint("\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
        // Uses the appcompat id of the SearchView's text field. Any failure of the reflective
        // write is ignored, leaving the default cursor in place.
        AutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        // 通过反射替换输入框的光标样式
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(autoCompleteTextView, DrawableIds.cursor);
        } catch (Exception e) {

        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because every text change has already run the
                // search.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke reloads from page 1; typing abc searches with %abc%.
                page = 1;
                keyword = "%" + newText + "%";
                loadData();
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(mSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view resets the filter to %% and reloads the first page.
                page = 1;
                keyword = "%%";
                loadData();
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }

    /**
     * Any record change reloads the first page so the list reflects the new data.
     */
    @Subscribe
    public void onReordChangeEvent(RecordChangeEvent event) {
        page = 1;
        loadData();
    }
}
