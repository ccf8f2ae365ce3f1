package com.mibenia.itime.ui.habit;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event2.HabitChangeEvent;
import app.growth.model.MemoTodoItem;
import app.provider.HabitLabProvider;
import app.provider.HabitTitleProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;
import com.mibenia.itime.provider.decoration.ItemOffsetDecoration;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DensityUtils;

import com.mibenia.itime.utils.ToastUtils;

import habit.HabitLibrary;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class HabitLabFragment extends BaseLazyFragment {


    private MultiTypeAdapter adapter;
    private Items items;

    /**
     * Grid width in columns. Habit cells take 4, so three share a row.
     */
    private int spanCount = 12;

    /**
     * Keyed by content, so two library habits with the same text count as one pick, and unchecking
     * removes by the same key.
     */
    private final HashMap selectedTodos = new HashMap();

    /**
     * The group every saved habit is put in. It is set in initViews, which must run before
     * saveSelectedTodos.
     */
    private MemoTodoGroup group;

    @Override
    public int getLayoutId() {
        return Layouts.habit_fragment_habit_lab;
    }

    public static HabitLabFragment newInstance() {
        return new HabitLabFragment();
    }

    /**
     * 初始化组件
     */
    @Override
    public void initViews() {

        List<MemoTodoGroup> groups = MemoTodoGroupDbManager.getInstance().getMemoTodoGroups();
        // A missing or empty group list leads to a default group being stored; its id is the one
        // the insert returns.
        if (groups == null || groups.size() == 0) {
            group = new MemoTodoGroup();
            group.content = "任意时间";
            group.createDate = DateUtils.formatDateTime(new Date());
            group.color = "#4CAF50";
            long id = MemoTodoGroupDbManager.getInstance().insertTodoGroup(group);
            group.id = id;
        } else {
            group = groups.get(0);
        }

        RecyclerView recyclerView = findView(ViewIds.recyclerView);

        items = new Items();

        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Titles and any other item that is not a MemoTodoItem take the whole row.
                if (items.get(position) instanceof MemoTodoItem) {
                    return 4;
                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter(items);
        HabitLabProvider habitLabProvider = new HabitLabProvider(activity);

        habitLabProvider.setListener(new HabitLabProvider.OnHabitCheckListener() {
            @Override
            public void onCheckChanged(MemoTodo todo, boolean checked) {
                if (checked) {
                    selectedTodos.put(todo.getContent(), todo);
                } else {
                    selectedTodos.remove(todo.getContent());
                }
            }
        });
        adapter.register(MemoTodoItem.class, habitLabProvider);
        adapter.register(String.class, new HabitTitleProvider());

        recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtils.dp2px(activity, 6f)));
        recyclerView.setAdapter(adapter);
        items.addAll(HabitLibrary.buildHabitItems(activity));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initEvents() {

    }

    public void saveSelectedTodos() {
        // At least one pick is required; otherwise a toast is shown and nothing is saved or
        // closed.
        if (selectedTodos.size() < 1) {
            ToastUtils.show(activity, "请至少选择一个习惯");

            return;
        }
        Iterator iterator = selectedTodos.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            MemoTodo todo = (MemoTodo)entry.getValue();
            todo.setGroupId(group.getId());
            MemoTodoDbManager.getInstance().insertTodo(todo);
        }
        preferenceManager.setShowHabitGuide(false);
        EventBus.getDefault().post(new HabitChangeEvent());
        activity.finish();
    }

    @Override
    public void initData() {

    }


}
