package app.growth.model;

import com.mibenia.itime.db.table.MemoTodo;

public class MemoTodoItem {

    public MemoTodo todo;
    public boolean done;

}
