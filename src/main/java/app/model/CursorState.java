package app.model;

/**
 * Plain mutable holder. Nothing keeps start at or below end.
 */
public class CursorState {
    public int start;
    public  int end;
    public  boolean  checked;
    /** A habit's day: 0 due and not done, 1 done, 2 not due. */
    public int status;
    public boolean weekend;
    /** Monday 1 to Sunday 7. */
    public int dayOfWeek;
}
