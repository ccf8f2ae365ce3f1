package app.media;

import java.util.ArrayList;

/**
 * Selection state for a list; selected stays null when the no-arg constructor is used.
 */
public class ListState {
    public boolean enabled = false;
    public ArrayList selected;

    public ListState() {
    }

    public ListState(boolean enabled, ArrayList selected) {
        this.enabled = enabled;
        this.selected = selected;
    }
}
