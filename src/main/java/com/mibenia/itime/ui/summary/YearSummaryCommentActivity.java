/*
 * Builds a per-comment time breakdown for one record type or subtype over a year or a single
 * month, and lets the user merge comments into summary rows. loadData queries the matching records
 * on a worker thread. It removes each record matched by a merged comment, optionally folds every
 * leftover record into one "其他" row, and emits a list: merged rows sorted by minutes, then the
 * unmerged records. The merge dialogs add to selectedComments or set mergeRemaining and then call
 * loadData again. The querying and reloadPending flags hold calls made during a query back until
 * that query finishes.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecordSummaryCommentProvider;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.summary.OtherRecordsHeaderItem;
import app.growth.summary.SummaryMergeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.provider.RecordMergeProvider;
import app.provider.SummaryMergeProvider;
import app.provider.SummaryUnmergeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 分类下的备注统计页
 */
public class YearSummaryCommentActivity extends BaseActivity {
    // main_type：0表示是记录分类，1表示是记录子分类，summary_type：0表示年度总结，1表示月度小结，recordTypeId：对应的分类id, year：年份，month：月份
    public long recordTypeId;
    /**
     * Year and month come from the launch intent; month is only used when summaryType is 1.
     */
    private int year;
    private int month;
    private int summaryType;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Stays true until the first result is bound, so only the first load shows the loading child
     * of the flipper; later reloads keep the current list visible.
     */
    private boolean loading = true;
    // Whether a query is running, and whether another load was requested while it ran
    private boolean querying = false;
    private boolean reloadPending = false;
    // 是否合并剩下的记录
    private boolean mergeRemaining = false;
    // 最大耗时
    private int maxMinutes = 0;
    // typeId下的所有总耗时
    private int totalMinutes = 0;
    // typeId下的所有总数目
    private int totalCount = 0;
    /**
     * 0 selects record-type queries and titles, any other value selects subtype ones; it is also
     * passed on to the list and year-view screens.
     */
    public int mainType = 0;


    /**
     * Kept as a field because bindItems pushes the grand total and the largest merged total into
     * it after each load, presumably for drawing bar proportions.
     */
    private RecordSummaryCommentProvider summaryProvider;
    // 所有的记录
    public List<Record> records;
    // 缓存备注统计情况
    public List<RecordAccumulate> accumulates;
    // 勾选的合并备注
    public ArrayList<String> selectedComments;

    /**
     * 跳转到这个页面
     */
    public static void start(Context context, int mainType, int summaryType, long recordTypeId,  int year, int month) {
        // The extra keys must match the ones read in onCreate; a missing recordTypeId is read back
        // as -1.
        Intent intent = new Intent(context, YearSummaryCommentActivity.class);
        intent.putExtra("recordTypeId", recordTypeId);
        intent.putExtra("main_type", mainType);
        intent.putExtra("summary_type", summaryType);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        mainType = getIntent().getIntExtra("main_type", 0);
        recordTypeId = getIntent().getLongExtra("recordTypeId", -1L);
        year = getIntent().getIntExtra("year", 2022);
        month = getIntent().getIntExtra("month", 1);
        summaryType = getIntent().getIntExtra("summary_type", 0);
        // When the type or subtype id cannot be found, onCreate returns before setContentView, so
        // no views are inflated and no data is loaded.
        if (mainType == 0) {
            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordTypeId);
            if (recordType == null) {
                return;
            }
            if (summaryType == 0) {
                setTitle("年度总结-" + recordType.getTypeName());
            } else {
                setTitle("月度小结-" + recordType.getTypeName());
            }
        } else {
            RecordSubType subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(recordTypeId);
            if (subType == null) {
                return;
            }
            if (summaryType == 0) {
                setTitle("年度总结-" + subType.getTitle());
            } else {
                setTitle("月度小结-" + subType.getTitle());
            }
        }
        // initViews must run before initData, because loadData touches viewFlipper, loadingImage,
        // items, adapter and summaryProvider.
        setContentView(Layouts.activity_year_summary_comment);
        initViews();
        initListeners();
        initData();
    }

    /**
     * 加载数据
     * 顶部是合并统计，底部是其他没有合并的记录
     */
    public void loadData() {
        // A call made while a query is running only sets a flag, so any number of such calls
        // collapse into a single reload once the current query ends.
        if (querying) {
            reloadPending = true;
            return;
        }
        querying = true;
        if (loading) {
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }
        // Snapshot of the merged comments taken on the calling thread, so the worker iterates a
        // list that the dialogs cannot change while it runs.
        final List<String> comments = new ArrayList<String>(selectedComments);
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) {
                // 获取这个年下或者月下的备注记录
                if (mainType == 0) {
                    if (summaryType == 0) {
                        records = RecordDbManager.getInstance().getYearRecordWithType(year, recordTypeId);
                    } else {
                        records = RecordDbManager.getInstance().getYearMonthRecordWithType(year, month, recordTypeId);
                    }
                } else {
                    if (summaryType == 0) {
                        records = RecordDbManager.getInstance().getYearRecordWithSubType(year, recordTypeId);
                    } else {
                        records = RecordDbManager.getInstance().getYearMonthRecordWithSubType(year, month, recordTypeId);
                    }
                }

                // The totals are reset on every run because each load recomputes everything from a
                // fresh query, not from the previous result.
                accumulates = new ArrayList<RecordAccumulate>();
                maxMinutes = 0;
                totalMinutes = 0;
                totalCount = 0;
                // 遍历手动合并的结果，并计算
                for (String comment: comments) {
                    // Type 0 marks a row built from a merged comment; the click handler opens the
                    // list filtered by that single comment.
                    RecordAccumulate accumulate = new RecordAccumulate();
                    accumulate.setContent(comment);
                    accumulate.setType(0);
                    // 对应备注的记录数
                    int count = 0;
                    // 对应备注的耗时
                    int totalMinites = 0;
                    // Matched records are removed, so each record counts toward only the first
                    // selected comment that matches it. If the same comment is merged twice, the
                    // second row gets count 0 and 0 minutes.
                    for (Iterator iterator = records.iterator(); iterator.hasNext();) {
                        Record record = (Record) iterator.next();
                        // The marker "无备注" matches records with an empty or null comment instead
                        // of being used as substring text.
                        if (comment.equals("无备注")) {
                            if (TextUtils.isEmpty(record.getComment())) {
                                count ++;
                                totalMinites = totalMinites + record.getIntervalMinites();
                                iterator.remove();
                            }
                        } else {
                            // The match is a substring test. For example, with selected ["跑步"],
                            // records "跑步 5km" (30 min) and "跑步" (20 min) both fall into that row:
                            // count 2, 50 minutes.
                            if (!TextUtils.isEmpty(record.getComment()) && record.getComment().contains(comment)) {
                                count ++;
                                totalMinites = totalMinites + record.getIntervalMinites();
                                iterator.remove();
                            }
                        }
                    };

                    accumulate.setTotalMinites(totalMinites);
                    accumulate.setCount(count);
                    // maxMinutes ends as the largest single row total, including the "其他" row,
                    // while totalMinutes and totalCount sum all merged rows.
                    if (totalMinites > maxMinutes) {
                        maxMinutes = totalMinites;
                    }
                    totalMinutes = totalMinutes + totalMinites;
                    totalCount = totalCount + count;
                    accumulates.add(accumulate);
                }

                // This runs only after the user confirms merging the rest, and only if unmatched
                // records remain. It empties records, so the unmerged section below is then
                // skipped.
                if (mergeRemaining && records.size() > 0) {
                    RecordAccumulate accumulate = new RecordAccumulate();
                    accumulate.setContent("其他");
                    // Type 1 marks the catch-all row; clicking it opens the list with all selected
                    // comments passed as filters.
                    accumulate.setType(1);
                    // 对应备注的记录数
                    int count = 0;
                    // 对应备注的耗时
                    int totalMinites = 0;
                    // Continuing the example, leftovers "" (10 min) and "读书" (40 min) become "其他"
                    // with count 2 and 50 minutes, making totalMinutes 100 and totalCount 4.
                    for (Iterator iterator = records.iterator(); iterator.hasNext();) {
                        Record record = (Record) iterator.next();
                        count ++;
                        totalMinites = totalMinites + record.getIntervalMinites();
                        iterator.remove();
                    };
                    accumulate.setTotalMinites(totalMinites);
                    accumulate.setCount(count);
                    if (totalMinites > maxMinutes) {
                        maxMinutes = totalMinites;
                    }
                    totalMinutes = totalMinutes + totalMinites;
                    totalCount = totalCount + count;
                    accumulates.add(accumulate);
                }

                // 按耗时从多到少排序
                Collections.sort(accumulates, new Comparator<RecordAccumulate>() {
                    @Override
                    public int compare(RecordAccumulate sort1, RecordAccumulate sort2) {
                        // The subtraction puts larger totals first, so 50 sorts before 20. Ties
                        // keep their insertion order because Collections.sort is stable.
                        return sort2.getTotalMinites() - sort1.getTotalMinites();
                    }
                });


                // The merged header is added only when at least one merged row exists, so with
                // nothing merged the list holds just the unmerged header and records.
                Items items = new Items();
                if (accumulates.size() > 0) {
                    items.add(new SummaryMergeItem(totalCount, totalMinutes));
                    items.addAll(accumulates);
                }
                // The header count and minutes cover only the records left after merging, not the
                // whole query.
                if (records.size() > 0) {
                    int totalMinites = 0;
                    int count = 0;
                    for (Record record: records) {
                        totalMinites = totalMinites + record.getIntervalMinites();
                        count++;
                    }
                    items.add(new OtherRecordsHeaderItem(count, totalMinites));
                    items.addAll(records);
                }
                // A single emission carries the complete list. The fields records, accumulates and
                // the totals were written on the worker thread and are read later on the main
                // thread in bindItems.
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread()) //子线程查询数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Items>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Collected so that onDestroy can cancel a query still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Items items) {
                        bindItems(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the query flag is still cleared, so a pending reload can run
                        // and later loads are not blocked.
                        finishQuery();
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void bindItems(Items items) {
                        // The adapter keeps a reference to this same Items instance from
                        // initViews, so it is refilled in place rather than replaced.
                        YearSummaryCommentActivity.this.items.clear();
                        YearSummaryCommentActivity.this.items.addAll(items);
                        // The provider must receive the new totals before notifyDataSetChanged,
                        // otherwise rows would be bound with the previous run's numbers.
                        summaryProvider.setTotalMinutes(totalMinutes);
                        summaryProvider.setMaxMinutes(maxMinutes);
                        adapter.notifyDataSetChanged();
                        // Child 0 is the list and child 1 the loading view, as chosen in loadData.
                        viewFlipper.setDisplayedChild(0);
                        loading = false;
                        finishQuery();
                    }
                });
    }


    /**
     * This must be the last step of both result paths; it clears the flag and then runs at most
     * one deferred reload, which uses the comments selected at that moment.
     */
    private void finishQuery() {
        querying = false;
        if (reloadPending) {
            reloadPending = false;
            loadData();
        }
    }

    protected void initViews() {
        viewFlipper = findViewById(ViewIds.vf_container);
        loadingImage = findViewById(ViewIds.iv_loading);
        // Each item class gets its own provider: merged rows, the merged header, the unmerged
        // header and plain records.
        adapter = new MultiTypeAdapter();
        summaryProvider = new RecordSummaryCommentProvider(activity);
        summaryProvider.setOnItemClickListener(new RecordSummaryCommentProvider.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecordAccumulate item) {
                // The row type set in loadData decides between a single-comment filter and the
                // full selected list used for "其他".
                if (item.getType() == 0) {
                    YearSummaryCommentListActivity.startWithFilter(activity, mainType, summaryType, recordTypeId, year, month, item.getContent());
                } else {
                    YearSummaryCommentListActivity.startWithFilters(activity, mainType, summaryType, recordTypeId, year, month, selectedComments);
                }
            }
        });
        adapter.register(RecordAccumulate.class, summaryProvider);
        adapter.register(SummaryMergeItem.class, new SummaryMergeProvider());
        SummaryUnmergeProvider unmergeProvider = new SummaryUnmergeProvider();
        unmergeProvider.setListener(new SummaryUnmergeProvider.SummaryUnmergeListener() {
            @Override
            public void onUnmergeClick(OtherRecordsHeaderItem item) {
                showMergeRemainingDialog();
            }
        });
        adapter.register(OtherRecordsHeaderItem.class, unmergeProvider);

        RecordMergeProvider recordMergeProvider = new RecordMergeProvider();
        recordMergeProvider.setMergeListener(new RecordMergeProvider.RecordMergeListener() {
            @Override
            public void onMerge(Record record) {
                // A record with no comment can only be merged through the "无备注" marker; otherwise
                // the dialog is prefilled with the record's comment, which the user may shorten to
                // widen the substring match.
                if (TextUtils.isEmpty(record.getComment())) {
                    showMergeNoCommentDialog();
                } else {
                    showMergeCommentDialog(record.getComment());
                }
            }
        });
        adapter.register(Record.class, recordMergeProvider);
        // This one instance is shared with the adapter and refilled by bindItems.
        items = new Items();
        recyclerView = findViewById(ViewIds.recyclerView);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    protected void initListeners() {

    }

    protected void initData() {
        // Both lists must exist before the first loadData, which copies selectedComments.
        selectedComments = new ArrayList<String>();
        accumulates = new ArrayList<RecordAccumulate>();
        loadData();
    }


    @Override
    public void onDestroy() {
        // Disposing cancels delivery to the observer, so no view is updated after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_year_view, menu);
        // 只有年度总结显示年视图入口
        if (summaryType == 0) {
            // The year-view entry is shown only for yearly summaries.
            menu.findItem(ViewIds.action_year_view).setVisible(true);
        } else {
            menu.findItem(ViewIds.action_year_view).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (id == ViewIds.action_year_view) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                // The year view receives 1 for a record type and 2 for a subtype, together with
                // the same id.
                if (mainType == 0) {
                    SummaryYearViewActivity.startWithType(activity, 1, recordTypeId);
                } else {
                    SummaryYearViewActivity.startWithType(activity, 2, recordTypeId);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void showMergeCommentDialog(String comment) {
        new MaterialDialog.Builder(activity)
                .title("合并统计")
                .content("合并统计包含以下备注的记录")
                .inputType(1)
                .input("请输入", comment, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog
                                                         dialog, CharSequence input) {
                        // Empty input is rejected with a toast, so no blank substring, which would
                        // match every commented record, is added.
                        if (!TextUtils.isEmpty(input)) {
                            // The typed text is appended, not deduplicated, and the list is
                            // rebuilt from a fresh query so earlier merges stay in effect.
                            selectedComments.add(input.toString());
                            loadData();
                        } else {
                            ToastUtils.show(activity, "请输入");
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog
                                              dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showMergeNoCommentDialog() {
        new MaterialDialog.Builder(this)
                .title("合并统计")
                .content("合并统计所有没有备注的记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog
                                              dialog, DialogAction which) {
                        // Adds the marker that loadData treats as "empty comment", then reloads.
                        selectedComments.add("无备注");
                        loadData();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showMergeRemainingDialog() {
        new MaterialDialog.Builder(this)
                .title("合并统计")
                .content("合并统计剩余的所有记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog
                                              dialog, DialogAction which) {
                        // The flag is never reset on this screen, so once set every later reload
                        // also folds the leftovers into "其他".
                        mergeRemaining = true;
                        loadData();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
