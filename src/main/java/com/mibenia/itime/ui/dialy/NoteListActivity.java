/*
 * Lists diary entries page by page in a RecyclerView, filtered by debounced search text and by tag
 * chips. onCreate creates the disposables, builds the views, attaches the listeners, then calls
 * initData, which picks a group, builds the chips and loads the first page. loadNotes is the
 * single query path: it reads page, pageSize, query and selectedTagIds, and its onNext either
 * replaces or appends items and then advances page. A search change, a chip toggle, a
 * NoteChangedEvent and a TagsChangedEvent each reset page to 1 before loading, while load-more
 * uses the page already advanced. Tapping a row opens NoteDetailActivity.
 */
package com.mibenia.itime.ui.dialy;

import android.content.Context;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.NoteGroupDbManager;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.db.table.NoteGroup;
import com.mibenia.itime.db.table.NoteTag;
import com.mibenia.itime.provider.NoteProvider;
import com.mibenia.itime.utils.ThemeTextUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.BallPulseFooter;

import com.mibenia.itime.utils.DateUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.StringIds;
import app.res.ViewIds;

import event.NoteChangedEvent;
import app.event2.TagsChangedEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class NoteListActivity extends BaseActivity {

    private long groupId;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter through setItems and changed in place, so notifyDataSetChanged is
     * enough to show updates.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The next page to fetch, starting at 1. onNext increments it after each delivered page, so
     * three loads in a row fetch pages 1, 2 and 3.
     */
    private int page = 1;
    /**
     * Page size. A page shorter than this passes true to refreshLayout.setNoMoreData, while a
     * full page passes false.
     */
    private int pageSize = 20;
    private TextView emptyTipView;
    private EditText searchEdit;
    private ImageButton searchClearButton;
    /**
     * The committed, trimmed search text. Empty selects getNotes; anything else selects
     * searchNotes.
     */
    private String query = "";
    private View tagFilterScroll;
    private LinearLayout tagFilterLayout;
    /**
     * Ids of the chips toggled on. Empty means no tag filter, and loadNotes then passes null.
     */
    private final Set selectedTagIds = new HashSet<>();
    /**
     * The last result of getAllTags, replaced on every refreshTagFilter call. The TagsChangedEvent
     * handler prunes the selection against it.
     */
    private List allTags = new ArrayList<>();
    /**
     * The layout animation plays on the first page delivered while this is true. Search and chip
     * reloads clear it first, so they never animate.
     */
    private boolean firstLoad = true;
    /**
     * Created in onCreate before initData, because loadNotes adds each subscription to it.
     */
    private CompositeDisposable disposables;
    /**
     * Bound to the main looper, so searchRunnable touches views on the UI thread.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 300 ms after the last edit. It reloads from page 1 only when the trimmed text
            // differs from query, so adding trailing spaces triggers no query.
            String newQuery = searchEdit.getText().toString().trim();
            if (!newQuery.equals(query)) {
                query = newQuery;
                page = 1;
                firstLoad = false;
                refreshLayout.setNoMoreData(false);
                loadNotes();
            }
        }
    };

    public static void launch(Context context) {
        Intent starter = new Intent(context, NoteListActivity.class);
        context.startActivity(starter);
    }

    /**
     * groupId gets the first group's id, or a newly created default group's id when none exist.
     * The event handlers compare groupId with -1L before reloading.
     */
    protected void initData() {
        // 日记组，没有的话新建一个默认组
        List<NoteGroup> noteGroups = NoteGroupDbManager.getInstance().getNoteGroups();
        // With no groups yet, a default group is inserted and its returned row id is used.
        // Otherwise the first listed group is used.
        if (noteGroups.size() == 0) {
            NoteGroup noteGroup = new NoteGroup();
            noteGroup.title = "默认";
            noteGroup.bgColor = "#f4b46f";
            noteGroup.createDate = DateUtils.format(new Date());
            long nid = NoteGroupDbManager.getInstance().insert(noteGroup);
            groupId = nid;
        } else {
            NoteGroup noteGroup = noteGroups.get(0);
            groupId = noteGroup.id;
        }

        // Chips are built before the first load. The selection is still empty at this point, so
        // the first page is unfiltered.
        refreshTagFilter();
        loadNotes();
    }

    protected void setListeners() {
        // 清除搜索
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged. The debounced run then commits an
                // empty query, and the list reloads through getNotes.
                searchEdit.setText("");
            }
        });

        // 搜索监听（带300ms防抖）
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Example: typing "abc" quickly posts three runs, and each post removes the one
            // before. Only a single search runs, 300 ms after "c".
            public void afterTextChanged(Editable editable) {
                // Uses the untrimmed length, so the clear button shows even when the field holds
                // only spaces.
                searchClearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                
                // 移除之前的搜索任务
                searchHandler.removeCallbacks(searchRunnable);
                
                // 设置新的延迟搜索任务（300ms防抖）
                searchHandler.postDelayed(searchRunnable, 300);
            }
        });
    }

    /**
     * Must run before setListeners and initData, because both use the views and adapter set up
     * here.
     */
    protected void initViews() {
        emptyTipView = findViewById(ViewIds.tv_empty_tip);
        searchEdit = findViewById(ViewIds.et_search);
        searchClearButton = findViewById(ViewIds.ib_search_clear);
        tagFilterScroll = findViewById(ViewIds.hsv_tag_filter);
        tagFilterLayout = findViewById(ViewIds.ll_tag_filter);

        recyclerView = findViewById(ViewIds.rv_note);
        refreshLayout = findViewById(ViewIds.refreshLayout);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The animation is only attached here. It plays when onNext calls scheduleLayoutAnimation.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);

        items = new Items();
        adapter = new MultiTypeAdapter();

        NoteProvider provider = new NoteProvider(activity);
        provider.setOnItemClickListener(new NoteProvider.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Note data) {
                NoteDetailActivity.launch(activity, data);
            }
        });

        // Only Note rows are registered, so items must hold Note objects alone.
        adapter.register(Note.class, provider);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Pull-to-refresh is off. New data comes from auto load-more at the bottom or from the
        // resets that set page back to 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        BallPulseFooter footer = new BallPulseFooter(activity);
        footer.setAnimatingColor(ThemeUtils.getPrimaryColor(activity));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more uses the current page, so the next page is appended to the list.
                loadNotes();
                // Closes the footer animation after a 1000 ms delay, on its own timer rather than
                // when the query delivers.
                refreshLayout.finishLoadMore(1000);
            }
        });
        refreshLayout.setFooterHeight(36);
    }

    private void loadNotes() {
        // 如果没有选中
        List<Long> tags = selectedTagIds.isEmpty() ? null : new ArrayList<>(selectedTagIds);
        Observable<List<Note>> listObservable;
        if (TextUtils.isEmpty(query)) {
            listObservable = NoteDbManager.getInstance().getNotes(page, pageSize, tags);
        } else {
            listObservable = NoteDbManager.getInstance().searchNotes(query, page, pageSize, tags);
        }
        listObservable.subscribe(new Observer<List<Note>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is added to disposables, so onDestroy disposes any that are
                // still open.
                disposables.add(d);
            }

            @Override
            public void onNext(List<Note> note) {
                // With pageSize = 20, a page of 20 rows leaves paging open and a page of 7 ends it.
                if (note.size() < pageSize) {
                    refreshLayout.setNoMoreData(true); //声明不能再加载更多数据
                } else {
                    refreshLayout.setNoMoreData(false);
                }
                // Page 1 replaces the list and later pages append. page then advances, so the next
                // call fetches the following page.
                if (page == 1) {
                    items.clear(); //第一页时清空数据
                }
                items.addAll(note);
                adapter.notifyDataSetChanged();
                page++;
                // With no rows, the list container is hidden and the message depends on the query.
                // An unmatched search shows note_search_empty rather than the plain empty text.
                if (items.size() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(query)) {
                        emptyTipView.setText(StringIds.empty);
                    } else {
                        emptyTipView.setText(StringIds.note_search_empty);
                    }
                } else { // 不为空
                    emptyTipView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }

                // 首次加载时显示动画
                if (firstLoad) {
                    firstLoad = false;
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Subscribe
    public void onEvent(NoteChangedEvent event) {
        // Posted by the detail screen after a delete. The next load replaces the whole list from
        // page 1.
        page = 1; //强制刷新
        if (groupId == -1L) {
            return;
        }
        loadNotes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_note_list);
        setTitle("日记");

        EventBus.getDefault().register(this);

        disposables = new CompositeDisposable();

        initViews();
        setListeners();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_note_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除搜索任务
        searchHandler.removeCallbacks(searchRunnable);
        EventBus.getDefault().unregister(this);
        // Disposes any subscriptions still open, so none reach views after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == ViewIds.action_add) {
            // No NoteChangedEvent is posted here. The list reloads only when one of the subscribed
            // events arrives.
            AddNoteActivity.start(activity);
            return true;
        }

        if (id == ViewIds.action_manage_tags) {
            NoteTagManagementActivity.open(activity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent(TagsChangedEvent event) {
        page = 1; //强制刷新
        refreshTagFilter();
        // Built from allTags after refreshTagFilter has replaced it. Example: if selected tag 5
        // was deleted, retainAll drops 5, so the reload does not filter on a tag that no longer
        // exists.
        Set existingIds = new HashSet<>();
        for (NoteTag tag : (List<NoteTag>) allTags) {
            existingIds.add(tag.id);
        }
        selectedTagIds.retainAll(existingIds);
        if (groupId == -1L) {
            return;
        }
        loadNotes();
    }

    private void refreshTagFilter() {
        // All chips are rebuilt from the database each time, and each chip's style is taken from
        // selectedTagIds. A toggle calls this again to restyle every chip.
        allTags = NoteTagDbManager.getInstance().getAllTags();
        // Old chips are removed first, so each call leaves exactly one chip per tag.
        tagFilterLayout.removeAllViews();
        if (allTags.isEmpty()) {
            tagFilterScroll.setVisibility(View.GONE);
            return;
        }
        tagFilterScroll.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final NoteTag tag : (List<NoteTag>) allTags) {
            TextView chip = new TextView(this);
            chip.setText("#" + tag.name);
            chip.setTextSize(13);
            chip.setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(6));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dpToPx(8);
            chip.setLayoutParams(lp);
            // Style comes from selectedTagIds, which is why a rebuild after a toggle shows the new
            // state.
            updateTagStyle(chip, selectedTagIds.contains(tag.id));

            // A click toggles the tag in selectedTagIds, then reloads from page 1 with the new
            // filter.
            chip.setOnClickListener(view -> {
                if (selectedTagIds.contains(tag.id)) {
                    selectedTagIds.remove(tag.id);
                } else {
                    selectedTagIds.add(tag.id);
                }
                refreshTagFilter();
                // Reset after the toggle, so the reload replaces the list rather than appending
                // filtered rows to rows from the old filter.
                page = 1;
                firstLoad = false;
                refreshLayout.setNoMoreData(false);
                loadNotes();
            });
            tagFilterLayout.addView(chip);
        }
    }

    /**
     * Selected chips get the solid style and others the outline style from ThemeTextUtils.
     */
    private void updateTagStyle(TextView chip, boolean selected) {
        if (selected) {
            ThemeTextUtils.applySolidTagStyle(chip);
        } else {
            ThemeTextUtils.applyTagStyle(chip);
        }
    }

    /**
     * Rounds dp times the screen density. At density 2.75, 12 dp gives 33 px, and 6 dp gives 16.5,
     * rounded to 17 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
