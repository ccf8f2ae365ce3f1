/*
 * Listener for a cell moved between positions or tapped.
 */
package listener;

public interface CellActionListener {

    void onSwap(int fromPosition, int toPosition);

    void onTap(int position);
}
