package app.model;

/**
 * Plain mutable holder. Nothing keeps start at or below end.
 */
public class CursorState {
    public int start;
    public  int end;
    public  boolean  checked;
}
