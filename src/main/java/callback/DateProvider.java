package callback;

/**
 * Supplies the date a screen shows: year, 1-based month and day of the month.
 */
public interface DateProvider {
    int getYear();
    int getMonth();
    int getDay();
}
