/*
 * A mutable holder for one int count, used as a cell of the game grid.
 */
package zenrinex;

public class Counter {
    private int count;
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
