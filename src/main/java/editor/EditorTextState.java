package editor;

/**
 * One snapshot of an editor: its text and the cursor position in it.
 */
public class EditorTextState {

    private final String text;
    private final int cursor;

    public EditorTextState(String text, int cursor) {
        this.text = text == null ? "" : text;
        this.cursor = cursor;
    }

    public String getText() {
        return text;
    }

    public int getCursor() {
        return cursor;
    }
}
