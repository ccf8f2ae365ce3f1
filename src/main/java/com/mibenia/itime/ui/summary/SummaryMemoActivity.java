/*
 * Edits one summary memo's text and saves it to the database, with undo and redo, automatic
 * saving, and text blocks built from a day's time records. The memo comes from the intent: either
 * an existing row is loaded by id, or a new one is built from the intent's type and date. Every
 * save goes through saveSubject, and concatMap runs the requests one after another. While the
 * screen is resumed, a five-second timer sends autosave requests (false). Back, home and the save
 * item send a finishing request (true), and the activity closes only if that save succeeds. The
 * editor listens to its own text, records history, and scrolls the cursor above the keyboard.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ClipboardHelper;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.MaterialDialog;

import com.mibenia.itime.utils.DateUtils;

import app.res.Layouts;
import app.res.ColorRes;
import app.res.ViewIds;
import app.res.MenuIds;
import app.res.StringIds;

import editor.EditorTextState;
import editor.EditorHistory;
import editor.TextStatistics;

import event.SummaryMemoChangedEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 年终总结、月度总结、睡前复盘笔记编辑界面
 */
public class SummaryMemoActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    //内容编辑器
    private EditText contentEditor;

    /**
     * Its title reads new or edit depending on isNewMemo in onCreate.
     */
    private ActionBar actionBar;

    //撤销
    private ImageView undoButton;

    //重做
    private ImageView redoButton;

    /**
     * Label for the memo kind, set by the summaryType switch in onCreate.
     */
    private TextView summaryTypeView;

    /**
     * Shows the year, month or day, as far as the summary type needs.
     */
    private TextView summaryTimeView;

    //复制每日时间开销到笔记
    private TextView timeDailyView;

    //四问
    private TextView fourQuestionView;

    //一天中各项活动的总时间
    private TextView overviewView;

    /**
     * Scrolled so the cursor stays above the keyboard; when it is missing, setupListeners installs
     * nothing.
     */
    private NestedScrollView scrollView;

    //一天中各项活动的用时情况，包括开始和结束时间
    private TextView timelineView;

    // 年月日
    private int year, month, targetDay;

    //总结笔记类型  0年终总结  1月度总结   2睡前复盘
    private int summaryType;

    /**
     * True until the first non-empty save inserts the row, and set back to true after an emptied
     * memo is deleted, so later text is inserted again.
     */
    private boolean isNewMemo;

    //新增/修改的数据对象
    private SummaryMemo memo;

    /**
     * Snapshot of the text that saveMemo compares against for an existing memo to decide whether
     * contentChanged should be set.
     */
    private String lastContent;
    /**
     * Set when the text differs from lastContent and cleared once the update is written.
     */
    private boolean contentChanged = false;
    /**
     * Set by saveMemo when it catches an exception; the save pipeline reads it so a failed save
     * does not close the screen.
     */
    private boolean saveFailed;

    /**
     * Holds the save pipeline's subscription until onDestroy.
     */
    private CompositeDisposable disposables;

    /**
     * Created in onResume and disposed and nulled in onPause, so autosave ticks only while the
     * screen is in the foreground.
     */
    private CompositeDisposable intervalDisposables;

    /**
     * Save requests: false means autosave, true means save and then finish.
     */
    private PublishSubject<Boolean> saveSubject;

    /**
     * Built on first use and reused for later delete requests.
     */
    private MaterialDialog deleteDialog;


    /**
     * A new dialog is built each time the word count is shown.
     */
    private MaterialDialog wordCountDialog;

    /**
     * Stack of text and cursor states behind the undo and redo buttons.
     */
    private EditorHistory history;
    /**
     * One-shot flag: the next afterTextChanged skips pushing history and clears the flag.
     */
    private boolean skipTextWatch;

    //初始化监听器
    private void setupListeners() {
        // With no scroll view, neither the insets listener nor the focus listener is installed.
        if (scrollView == null) {
            return;
        }


        // IME 可见性监听（仅用于滚动，不调间距）
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
            // The keyboard's bottom inset, which is above zero only while the keyboard takes up
            // space.
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (imeBottom > 0 && contentEditor.hasFocus()) {
                scheduleScrollToCursor();
            }
            // The insets are returned unchanged, so child views still get them.
            return insets;
        });
        // Asks for an insets pass at once, so the listener runs once without waiting for a change.
        ViewCompat.requestApplyInsets(scrollView);

        // 焦点
        contentEditor.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                scheduleScrollToCursor();
            }
        });
    }


    //滚动到光标
    private void scheduleScrollToCursor() {
        // Both views are needed, because scrollToCursor reads positions from each.
        if (scrollView == null || contentEditor == null) return;
        // 两段式：先立即滚一次，再延迟二次，覆盖 IME 动画 + 布局
        scrollView.post(() -> {
            scrollToCursor();
            // Second pass, 200 ms after the first, for when the keyboard animation or layout has
            // moved the cursor since.
            scrollView.postDelayed(this::scrollToCursor, 200);
        });
    }


    /**
     * Compares the cursor's window Y with the bottom of the scroll view and scrolls down only by
     * the overflow plus a 16 dp margin. Example: the scroll view top is at 100 and its height is
     * 800, so visibleBottom is 900; a cursor at 950 gives an overflow of 50, and the view scrolls
     * by 50 plus 16 dp. It never scrolls up.
     */
    private void scrollToCursor() {
        int[] scrollLoc = new int[2];
        scrollView.getLocationInWindow(scrollLoc);
        int visibleBottom = scrollLoc[1] + scrollView.getHeight();
        int cursorY = getCursorScreenY();
        int overflow = cursorY - visibleBottom;
        if (overflow > 0) {
            int bufferPx = dpToPx(16);
            scrollView.smoothScrollBy(0, overflow + bufferPx);
        }
    }


    /**
     * 获取光标在窗口中的 Y 坐标
     */
    private int getCursorScreenY() {
        // Before the first layout pass getLayout() is null, and the editor's bottom edge stands in
        // for the cursor.
        Layout layout = contentEditor.getLayout();
        int[] editorLoc = new int[2];
        contentEditor.getLocationInWindow(editorLoc);
        if (layout == null) {
            return editorLoc[1] + contentEditor.getHeight();
        }
        // getSelectionStart() can be -1 when there is no selection, so it is clamped to 0 (the
        // first line).
        int sel = Math.max(0, contentEditor.getSelectionStart());
        int line = layout.getLineForOffset(sel);
        // Layout line positions are measured from the text area, so the top padding is added to
        // turn them into editor coordinates.
        int paddingTop = contentEditor.getCompoundPaddingTop();
        return editorLoc[1] + paddingTop + layout.getLineBottom(line);
    }


    /**
     * Converts with the display density and truncates with the int cast; at density 2.0, 16 dp
     * becomes 32 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    protected boolean useNavigationPadding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first, because the save pipeline subscribed later in this method adds its
        // subscription here.
        disposables = new CompositeDisposable();

        // 编辑过程中自动保存
        saveSubject = PublishSubject.create();
        super.onCreate(savedInstanceState);
        SystemBarsHelper.resetNavBarColor(this);
        setContentView(Layouts.activity_summary_memo);
        // 键盘遮挡处理
        SystemBarsHelper.applyImeBottomMargin(findViewById(ViewIds.bottom_action_container));


        contentEditor = findViewById(ViewIds.content);
        // Both views must be found before setupListeners, which reads them.
        scrollView = findViewById(ViewIds.nsv);
        // 绑定键盘监听
        setupListeners();
        undoButton = findViewById(ViewIds.iv_action_undo);
        redoButton = findViewById(ViewIds.iv_action_redo);

        summaryTypeView = findViewById(ViewIds.tv_summary_type);
        summaryTimeView = findViewById(ViewIds.tv_summary_time);

        timeDailyView = findViewById(ViewIds.tv_time_daily);
        fourQuestionView = findViewById(ViewIds.tv_four_question);
        overviewView = findViewById(ViewIds.tv_overview);
        timelineView = findViewById(ViewIds.tv_timeline);

        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        timeDailyView.setOnClickListener(this);
        fourQuestionView.setOnClickListener(this);
        timelineView.setOnClickListener(this);
        overviewView.setOnClickListener(this);

        //获取上个界面传过来想要操作的年月日
        year = getIntent().getIntExtra("year", 2022);
        // Missing extras fall back to year 2022, month 1, day 1 and summary type 0.
        month = getIntent().getIntExtra("month", 1);
        targetDay = getIntent().getIntExtra("day", 1);
        summaryType = getIntent().getIntExtra("summary_type", 0);

        // Only type 2 makes the four insert buttons visible; any other value leaves them as the
        // layout sets them, and an unknown type sets no labels.
        switch (summaryType) {
            case 0://年终总结
                summaryTypeView.setText("年终总结");
                summaryTimeView.setText(year + "年");
                break;
            case 1://月度总结
                summaryTypeView.setText("月度小结");
                summaryTimeView.setText(year + "年" + month + "月");
                break;
            case 2: //睡前复盘
                summaryTypeView.setText("睡前复盘");
                summaryTimeView.setText(year + "年" + month + "月" + targetDay + "日");
                timeDailyView.setVisibility(View.VISIBLE);
                fourQuestionView.setVisibility(View.VISIBLE);
                overviewView.setVisibility(View.VISIBLE);
                timelineView.setVisibility(View.VISIBLE);
                break;
        }

        //获取想要操作的笔记数据
        if (getIntent().getLongExtra("memo", -1) != -1) {
            // An id of -1 marks a new memo; start() always puts an id, so callers pass -1 to
            // create one.
            memo = SummaryMemoDbManager.getInstance().findSummaryMemoById(getIntent().getLongExtra("memo", -1));
            isNewMemo = false;
        } else {
            // New memo: empty content, with type and target date from the intent and both dates
            // set to now.
            memo = new SummaryMemo();
            memo.setContent("");
            memo.setType(summaryType);
            memo.setTargetDay(targetDay);
            memo.setTargetMonth(month);
            memo.setTargetYear(year);
            memo.createDate = DateUtils.formatDate(new Date());
            memo.updateDate = DateUtils.formatDate(new Date());


            // Not yet in the database; saveMemo inserts it on the first non-empty save.
            isNewMemo = true;
        }


        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (isNewMemo) {
                actionBar.setTitle("新建");
            } else {
                actionBar.setTitle("编辑");
            }

        }


        // 初始化历史
        String initial = memo.getContent();
        // The cursor starts at the end of the loaded text.
        int cursor = initial.length();
        // The history is seeded with the loaded text as its starting state.
        history = new EditorHistory(new EditorTextState(initial, cursor));
        skipTextWatch = false;
        // Runs before the text watcher is added, so loading the text pushes no history entry.
        setEditorText(initial, cursor);

        contentEditor.addTextChangedListener(this);
        // Taken after the text is set, so the first autosave of an existing memo finds no change.
        lastContent = contentEditor.getText().toString();


        // concatMap waits for each save to finish before the next one starts, so autosave and
        // finishing saves never overlap. Each request becomes a one-item Observable that runs
        // saveMemo and emits whether the activity should close.
        saveSubject.concatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(final Boolean finishing) {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        saveMemo(finishing);
                        // Emits true only for a finishing request whose save did not fail. A new
                        // memo that is still blank returns early without an error, so it closes
                        // without being inserted.
                        emitter.onNext(finishing && !saveFailed);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so onDestroy can cut off the pipeline.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean finishing) {
                // Autosave results (false) and failed finishing saves leave the screen open.
                if (finishing) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

        if (isNewMemo) {
            // For a new memo, the keyboard is shown and focus taken after a 300 ms delay.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(contentEditor);
                    contentEditor.requestFocus();
                }
            }, 300);
        }


    }

    // 复制每日时间开销到笔记
    private void insertDailyStats() {

        // 获取数据并构建每日时间开销的字符串
        List<Record> recordList = RecordDbManager.getInstance().getTimeLineRecord(year, month, targetDay);

        // Per-record values flattened from the lookups, grouped further below.
        class RecordEntry {
            public String typeName;
            public int intervalMinutes;
            public String subTypeTitle;
            public String comment;


        }

        List<RecordEntry> data = new ArrayList<>();
        for (Record record : recordList) {
            RecordEntry recordEntry = new RecordEntry();

            // When the type is not found, the record still adds an entry, with a null typeName and
            // zero minutes; it is grouped under a null key.
            RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
            if (type != null) {
                RecordSubType subType = null;
                if (!TextUtils.isEmpty(record.getSubTypeId())) {
                    // The sub-type id is stored as a string and parsed; a non-numeric value throws
                    // NumberFormatException.
                    subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
                }

                recordEntry.typeName = type.getTypeName();

                if (null != subType) {
                    recordEntry.subTypeTitle = subType.getTitle();
                }

                if (!TextUtils.isEmpty(record.getComment())) {
                    recordEntry.comment = record.getComment();
                }

                recordEntry.intervalMinutes = record.getIntervalMinites();
            }
            data.add(recordEntry);
        }


        // Two-level grouping: type name, then sub-type title, then entries. HashMap iteration
        // order decides the output order, not the record times.
        Map<String, Map<String, List<RecordEntry>>> dailyRecord = new HashMap<>();

        for (RecordEntry entry : data) {
            if (!dailyRecord.containsKey(entry.typeName)) {
                dailyRecord.put(entry.typeName, new HashMap<>());
            }

            if (entry.subTypeTitle == null) {
                // Entries without a sub-type are grouped under the fallback label "其他".
                entry.subTypeTitle = "其他";
            }


            if (!dailyRecord.get(entry.typeName).containsKey(entry.subTypeTitle)) {
                dailyRecord.get(entry.typeName).put(entry.subTypeTitle, new ArrayList<>());
            }


            dailyRecord.get(entry.typeName).get(entry.subTypeTitle).add(entry);

        }

        // Inserting this text at the cursor fires afterTextChanged, so it becomes one undoable
        // history step.
        StringBuilder dailyStatsBuilder = new StringBuilder();

        dailyStatsBuilder.append("【时间开销日记】").append("\n");
        for (Map.Entry<String, Map<String, List<RecordEntry>>> entry1 : dailyRecord.entrySet()) {
            String key1 = entry1.getKey();
            Map<String, List<RecordEntry>> value = entry1.getValue();

            // 一级分类的时间总计
            int primaryTypeTotalTime = 0;
            for (Map.Entry<String, List<RecordEntry>> entry2 : value.entrySet()) {
                for (RecordEntry val : entry2.getValue()) {
                    primaryTypeTotalTime += val.intervalMinutes;

                }
            }


            dailyStatsBuilder.append(String.format("【%s】", key1)).append(TimeFormatter.formatMinutesChinese(primaryTypeTotalTime)).append("\n");
            Set<Map.Entry<String, List<RecordEntry>>> entries2 = value.entrySet();


            for (Map.Entry<String, List<RecordEntry>> entry2 : entries2) {
                String key2 = entry2.getKey();
                List<RecordEntry> val2 = entry2.getValue();

                int time = 0;
                for (RecordEntry val3 : val2) {
                    time += val3.intervalMinutes;
                }

                // 二级分类下是否全部没有备注
                boolean contentComment = true;

                for (RecordEntry entry3 : val2) {
                    if (entry3.comment != null) {
                        contentComment = false;
                        break;
                    }
                }


                // A sub-group is skipped entirely only when it is the fallback label and none of
                // its entries has a comment.
                if (!key2.equals("其他") || !contentComment) {

                    // The sub-type line is left out when the fallback label is the type's only
                    // sub-group; its comment lines below are still printed. The size check always
                    // passes, because the map holds at least this entry.
                    if ((value.size() != 1 || !key2.equals("其他")) && value.size() >= 1) {
                        dailyStatsBuilder.append(String.format("   •%s - ", key2));
                        dailyStatsBuilder.append(TimeFormatter.formatMinutesChinese(time));

                        // Guards the division. Example: 30 of 120 minutes prints as (25.0%).
                        if (primaryTypeTotalTime != 0) {
                            dailyStatsBuilder.append(String.format("（%.1f%%）", (time * 100.00d) / primaryTypeTotalTime));
                        }

                        dailyStatsBuilder.append("\n");
                    }


                    // 三级详细分类
                    Map<String, Integer> comments = new HashMap<>();


                    // Sums minutes per comment text; uncommented entries share the fallback label.
                    for (RecordEntry entry3 : val2) {
                        String comment = entry3.comment;

                        if (comment == null) {
                            comment = "其他";
                        }

                        if (!comments.containsKey(comment)) {
                            comments.put(comment, 0);
                        }

                        comments.put(comment, comments.get(comment) + entry3.intervalMinutes);
                    }


                    Set<Map.Entry<String, Integer>> comments2 = comments.entrySet();
                    int i = 0;
                    for (Map.Entry<String, Integer> comment2 : comments2) {

                        // When no entry in the sub-group has a comment, the map holds only the
                        // fallback label and no numbered lines are printed.
                        if (comment2.getKey().equals("其他") && comments.size() == 1) {
                            continue;
                        }

                        // i counts only the lines printed, so numbering starts at 1 with no gaps.
                        dailyStatsBuilder.append(String.format("        %d. %s - ", ++i, comment2.getKey()));
                        dailyStatsBuilder.append(TimeFormatter.formatMinutesChinese(comment2.getValue()));
                        dailyStatsBuilder.append("\n");
                    }
                }
            }

        }

        // 获取当前光标在 EditText 中的位置
        int cursorPosition = contentEditor.getSelectionStart();

        // 在当前光标位置插入字符串
        contentEditor.getText().insert(cursorPosition, dailyStatsBuilder.toString());
    }


    //插入四问模板
    private void insertFourQuestion() {
        // 获取当前光标在 EditText 中的位置
        int cursorPosition = contentEditor.getSelectionStart();
        // 在当前光标位置插入字符串
        contentEditor.getText().insert(cursorPosition, preferences.getFourQuestionTemplate());
    }

    // 插入今日概览
    private void insertOverview() {
        // The empty list is replaced by the query result below.
        List<RecordAccumulate> accumulates = new ArrayList<>();

        StringBuilder result = new StringBuilder();
        result.append("【概览】").append("\n");


        // 当天各类型的时间总计
        accumulates = RecordDbManager.getInstance().getDayAccumulation(year, month, targetDay);

        // Accumulations whose type is not found are left out.
        for (RecordAccumulate accumulate : accumulates) {
            RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
            if (type == null) {
                continue;
            }

            result.append("【").append(type.getTypeName()).append("】").append(TimeFormatter.formatMinutesChinese(accumulate.getTotalMinites()));
            result.append("\n");
        }

        // A blank line separates the inserted block from the text after it.
        result.append("\n");
        // 获取当前光标在 EditText 中的位置
        int cursorPosition = contentEditor.getSelectionStart();
        // 在当前光标位置插入字符串
        contentEditor.getText().insert(cursorPosition, result.toString());
    }

    //插入步骤时间轴（开始时间-结束时间）
    private void insertTimeline() {
        // Records are printed in the order the query returns them, one line each.
        List<Record> recordList = RecordDbManager.getInstance().getTimeLineRecord(year, month, targetDay);
        StringBuilder dailyStatsBuilder = new StringBuilder();

        dailyStatsBuilder.append("【时间轴】").append("\n");
        for (Record record : recordList) {

            dailyStatsBuilder.append("【")
                    .append(record.getStartTime())
                    .append("~")
                    .append(record.getEndTime())
                    .append("】");

            RecordType type = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
            // Without a found type, the line shows only the time range.
            if (type == null) {
                dailyStatsBuilder.append("\n");
                continue;
            }

            RecordSubType subType = null;
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }

            dailyStatsBuilder.append(type.getTypeName());

            if (subType != null) {
                dailyStatsBuilder.append("•").append(subType.getTitle());
            }

            // The colon is written even when no comment follows it.
            dailyStatsBuilder.append("：");

            if (!TextUtils.isEmpty(record.getComment())) {
                dailyStatsBuilder.append(record.getComment());
            }

            dailyStatsBuilder.append(" ").append(TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

            dailyStatsBuilder.append("\n");

        }

        dailyStatsBuilder.append("\n");
        // 获取当前光标在 EditText 中的位置
        int cursorPosition = contentEditor.getSelectionStart();

        // 在当前光标位置插入字符串
        contentEditor.getText().insert(cursorPosition, dailyStatsBuilder.toString());
    }

    @Override
    protected void onDestroy() {
        // Disposing the pipeline drops any save request still queued.
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulled so onResume always builds a fresh container; a disposed CompositeDisposable would
        // dispose anything added to it right away.
        if (intervalDisposables != null && !intervalDisposables.isDisposed()) {
            intervalDisposables.dispose();
            intervalDisposables = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick comes 5 s after resuming, and every 5 s after that.
        intervalDisposables = new CompositeDisposable();
        // 每 5 秒自动保存一次
        Observable.interval(5000L, 5000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                intervalDisposables.add(d);
            }

            @Override
            public void onNext(Long tick) {
                // Autosave request; it never closes the screen.
                saveSubject.onNext(false);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_summary_memo, menu);

        // Sets the initial tint of the undo and redo buttons from the seeded history.
        updateUndoRedoButtons();

        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back saves through the pipeline and returns true, so the activity closes only after
            // a successful save, not at once.
            case KeyEvent.KEYCODE_BACK:
                requestSave();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home behaves like back and the save item: save, then close.
        if (id == android.R.id.home) {
            requestSave();
            return true;
        }if (id == ViewIds.action_share) {
            shareMemo();
            return true;
        }if (id == ViewIds.action_delete) {
            showDeleteDialog();
            return true;
        } else if (id == ViewIds.word_count) {
            showWordCount();
            return true;
        } else if (id == ViewIds.action_save) {
            requestSave();
            return true;
        } else if (id == ViewIds.action_course) {
            WebViewActivity.start(activity, "如何做好睡前复盘？", "https://guide.example/summary-review");
            return true;
        } else if (id == ViewIds.four_question) {
            FourQuestionActivity.start(activity);
            return true;
        } else if (id == ViewIds.action_copy) {
            // Copies the whole editor text.
            String content = contentEditor.getText().toString();
            ClipboardHelper.getInstance().copyText(activity, content);
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }


    private void requestSave() {
        saveSubject.onNext(true);
    }

    /**
     * For a new memo, blank text saves nothing. For an existing memo, it first compares with
     * lastContent to set contentChanged. Then it inserts a new memo, deletes an existing one that
     * is now blank, or updates it when it changed or when finishing. Any exception sets saveFailed
     * and shows a toast.
     */
    private void saveMemo(Boolean finishing) {
        saveFailed = false;
        if (isNewMemo) {
            if (contentEditor.getText().toString().trim().length() == 0) {
                return;
            }
        } else {
            // With no snapshot yet, the current text becomes the baseline and counts as unchanged.
            if (lastContent == null) {
                lastContent = contentEditor.getText().toString();
            } else if (!lastContent.equals(contentEditor.getText().toString())) {
                contentChanged = true;
                lastContent = contentEditor.getText().toString();
            }
        }

        try {

            // Reached with empty text only for an existing memo; the single space then trims to
            // empty, so the memo is deleted below.
            if (TextUtils.isEmpty(contentEditor.getText())) {
                contentEditor.setText(" ");
            }

            memo.setContent(contentEditor.getText().toString());

            if (isNewMemo) {
                // Cleared before the insert, so the next save updates this row instead of
                // inserting a second one.
                isNewMemo = false;
                SummaryMemoDbManager.getInstance().insert(memo);
                EventBus.getDefault().post(new SummaryMemoChangedEvent());
            } else {
                // An existing memo cleared to whitespace is deleted, and isNewMemo goes back to
                // true so new text is inserted again.
                if (contentEditor.getText().toString().trim().length() == 0) {
                    //直接删除
                    SummaryMemoDbManager.getInstance().delete(memo);
                    EventBus.getDefault().post(new SummaryMemoChangedEvent());
                    isNewMemo = true;
                    return;
                }


                if (contentChanged) {
                    // This value is replaced by the formatted date in the block below, which
                    // always runs when contentChanged is set.
                    memo.setUpdateDate(String.valueOf(System.currentTimeMillis()));
                }


                // A finishing save writes even without changes; autosaves write only when the text
                // changed.
                if (contentChanged || finishing) {
                    memo.updateDate = DateUtils.formatDate(new Date());
                    SummaryMemoDbManager.getInstance().update(memo);
                    EventBus.getDefault().post(new SummaryMemoChangedEvent());

                    contentChanged = false;
                }
            }
        } catch (Exception e) {
            // The emitter reads this flag, so a failed finishing save keeps the screen open.
            saveFailed = true;
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showWordCount() {

        // TextStatistics fills the three slots, shown in the dialog's three labelled lines in
        // order.
        int[] wordCount = new int[3];
        TextStatistics.count(contentEditor.getText().toString(), wordCount);

        StringBuilder sb = new StringBuilder();
        sb.append("字数：  ").append(wordCount[0]).append("\n");
        sb.append("\n");
        sb.append("字符数（不包含空格）：  ").append(wordCount[1]).append("\n");
        sb.append("\n");
        sb.append("字符数（包含空格）：  ").append(wordCount[2]).append("\n");

        wordCountDialog = new MaterialDialog(SummaryMemoActivity.this);
        wordCountDialog.setTitle("字数统计")
                .setMessage(sb.toString())
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wordCountDialog.dismiss();
                    }
                }).show();


    }


    // 启动入口
    public static void start(Context context, long memoId, int summaryType, int year, int month, int day) {
        // Pass memoId -1 to open a new memo; onCreate reads these same extra keys.
        Intent starter = new Intent(context, SummaryMemoActivity.class);
        starter.putExtra("memo", memoId);
        starter.putExtra("summary_type", summaryType);
        starter.putExtra("year", year);
        starter.putExtra("month", month);
        starter.putExtra("day", day);

        context.startActivity(starter);
    }


    //分享笔记
    private void shareMemo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.action_share));
        intent.putExtra(Intent.EXTRA_TEXT, contentEditor.getText().toString());
        // Sends plain text through the system chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share"));
    }


    //弹出删除笔记的确认对话框
    private void showDeleteDialog() {
        // Built once with its buttons; later calls just show it again.
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(this);
            deleteDialog.setTitle("提示").setMessage("确定删除笔记？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMemo();
                            deleteDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    }).show();
        } else {
            deleteDialog.show();
        }
    }

    //  删除笔记数据
    private void deleteMemo() {

        // Only a memo with a stored id is removed from the database; an unsaved memo just closes.
        if (memo.getId() != null && memo.getId() != 0) {
            SummaryMemoDbManager.getInstance().delete(memo);
            EventBus.getDefault().post(new SummaryMemoChangedEvent());
        }


        finish();
    }

    @Override
    public void finish() {
        // Every way of closing hides the keyboard first.
        hideKeyboard();
        super.finish();
    }



    private void hideKeyboard() {
        if (KeyboardUtils.isKeyboardVisible(this)) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    // ---------- 撤销/重做逻辑 ----------
    private void undo() {
        // The flag makes the coming setText skip the history push.
        skipTextWatch = true;
        history.undo();
        applyHistoryState();
    }

    private void redo() {
        skipTextWatch = true;
        history.redo();
        applyHistoryState();
    }

    /**
     * Shows the history's current state, including its cursor.
     */
    private void applyHistoryState() {
        // 应用历史记录中的文本与光标位置
        setEditorText(history.getCurrent().getText(), history.getCurrent().getCursor());
    }

    /**
     * A cursor past the end is clamped: text "abc" with cursor 5 gets selection 3.
     */
    private void setEditorText(String text, int cursorPos) {
        contentEditor.setText(text);
        if (text.length() >= cursorPos) {
            contentEditor.setSelection(cursorPos);
        } else {
            contentEditor.setSelection(text.length());
        }
    }

    private void updateUndoRedoButtons() {
        // Accent tint when a step is available, neutral tint otherwise.
        if (history.getUndoCount() > 0) {
            tintActive(undoButton);
        } else {
            tintInactive(undoButton);
        }

        if (history.getRedoCount() > 0) {
            tintActive(redoButton);
        } else {
            tintInactive(redoButton);
        }
    }

    /**
     * Uses the theme's accent color for buttons that can act.
     */
    private void tintActive(ImageView v) {
        int color = ThemeUtils.getAccentColor(activity);
        v.setColorFilter(color);
    }

    /**
     * Neutral tint for buttons with nothing to undo or redo.
     */
    private void tintInactive(ImageView v) {
        int color = ContextCompat.getColor(this, ColorRes.tintColor);
        v.setColorFilter(color);
    }

    // ---------- EditText 监听 ----------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!skipTextWatch) {
            // getSelectionEnd() returns -1 with no selection, which is stored as 0.
            int cursor = contentEditor.getSelectionEnd();
            if (-1 == cursor) cursor = 0;
            history.push(new EditorTextState(s.toString(), cursor));
        } else {
            // 程序触发的文本变更忽略掉，避免污染历史
            skipTextWatch = false;
        }
        // Runs on every change, including undo and redo, so the tints follow the history.
        updateUndoRedoButtons();
        // 每次文本改变后也顺带一次滚动（IME 打开或键盘动态变高时）
        if (KeyboardUtils.isKeyboardVisible(this)) {
            scheduleScrollToCursor();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the undo and redo buttons and the four insert buttons by view id.
        int id = v.getId();
        if (id == ViewIds.iv_action_undo) {
            undo();
        } else if (id == ViewIds.iv_action_redo) {
            redo();
        } else if (id == ViewIds.tv_time_daily) {
            insertDailyStats();
        } else if (id == ViewIds.tv_four_question) {
            insertFourQuestion();
        } else if (id == ViewIds.tv_overview) {
            insertOverview();
        } else if (id == ViewIds.tv_timeline) {
            insertTimeline();
        }
    }

}
