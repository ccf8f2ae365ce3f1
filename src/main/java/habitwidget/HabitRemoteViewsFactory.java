package habitwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.MemoTodoGroupDbManager;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.db.table.MemoTodoGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

/**
 * One row per habit due today, with its check-in state; a tap on a row checks it in or out
 * through the habit widget provider.
 */
public class HabitRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<MemoTodo> todos = new ArrayList<>();

    public HabitRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    private void loadTodos() {
        List<MemoTodo> list = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        for (MemoTodoGroup group : MemoTodoGroupDbManager.getInstance().getMemoTodoGroups()) {
            list.addAll(MemoTodoDbManager.getInstance().getMemoTodos(context, today, group.id, false));
        }
        // The list is assembled separately and assigned in one step, so if a query throws, the
        // previous rows stay in place.
        todos = list;
    }

    @Override
    public void onCreate() {
        loadTodos();
    }

    @Override
    public void onDataSetChanged() {
        loadTodos();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return todos.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), Layouts.habit_app_widget_item2);
        // A position past the current list, for example after a reload shrank it, gets the bare
        // item layout with no text or click.
        if (position < todos.size()) {
            MemoTodo todo = todos.get(position);
            rv.setTextViewText(ViewIds.tv_content, todo.content);
            // Any non-zero status shows as checked.
            rv.setImageViewResource(ViewIds.iv_check, todo.status != 0 ? DrawableIds.ic_checkbox_check : DrawableIds.ic_checkbox_normal);
            Intent fillIn = new Intent();
            fillIn.putExtra("com.mibenia.itime.widget.habit.EXTRA_ITEM", todo.id);
            rv.setOnClickFillInIntent(ViewIds.ll_item, fillIn);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and are declared unstable, so rows are not matched across
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
