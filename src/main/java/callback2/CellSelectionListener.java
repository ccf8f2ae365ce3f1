/*
 * Callback for a cell selected at a row and column, or a row deselected.
 */
package callback2;

public interface CellSelectionListener {
    void onSelect(int row, int column);
    void onDeselect(int row);
}
