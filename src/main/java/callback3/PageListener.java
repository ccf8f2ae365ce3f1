package callback3;

/**
 * Each item callback pairs a position with one int value.
 */
public interface PageListener {

    void onStart();

    void onTimeChanged(long active);

    void onItemScrolled(int position, int value);

    void onItemRemoved(int position, int value);

    void onItemSelected(int position, int value);
}
