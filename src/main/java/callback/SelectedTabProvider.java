package callback;

/**
 * Supplies the position of the tab the main screen has selected.
 */
public interface SelectedTabProvider {
    int getSelectedTabIndex();

}
