package editor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo for a text field: the current state, the states before it and the states undone.
 * A new state clears the redo states; a state equal in text to the current one is not recorded.
 */
public class EditorHistory {

    private final Deque<EditorTextState> undoStates = new ArrayDeque<>();
    private final Deque<EditorTextState> redoStates = new ArrayDeque<>();
    private EditorTextState current;

    public EditorHistory(EditorTextState initial) {
        current = initial;
    }

    public void push(EditorTextState state) {
        if (state.getText().equals(current.getText())) {
            current = state;
            return;
        }
        undoStates.push(current);
        current = state;
        redoStates.clear();
    }

    public void undo() {
        if (undoStates.isEmpty()) return;
        redoStates.push(current);
        current = undoStates.pop();
    }

    public void redo() {
        if (redoStates.isEmpty()) return;
        undoStates.push(current);
        current = redoStates.pop();
    }

    public EditorTextState getCurrent() {
        return current;
    }

    public int getUndoCount() {
        return undoStates.size();
    }

    public int getRedoCount() {
        return redoStates.size();
    }
}
