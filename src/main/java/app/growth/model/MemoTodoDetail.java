package app.growth.model;

import com.mibenia.itime.db.table.MemoTodo;

import java.util.List;

public class MemoTodoDetail implements Cloneable {

    public MemoTodo todo;
    public List<app.model.CursorState> items;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
