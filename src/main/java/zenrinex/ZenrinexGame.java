/*
 * Holds the state of one game on a grid of Counter cells, 5 rows by 5 columns by default, together
 * with a style, a listener, a status and tap counters. start sets the Gaming status, builds a
 * fresh shuffled grid from the current rows and columns, and then notifies the listener if one is
 * set. reset zeroes the counters and the last correct number, sets the CountDown status and drops
 * the grid. Rows and columns must be set before start, the only place the grid is built from them.
 */
package zenrinex;

import com.star.zenrinex.bean.ZenrinexStatus;

import animation.ShuffledGrid;

import callback3.ZenrinexGameListener;

public class ZenrinexGame {


    /**
     * Null before the first start and again after reset, so readers must check for null.
     */
    private Counter[][] cells;
    private int rows = 5;
    private int columns = 5;
    private BoardStyle style = new BoardStyle();
    private ZenrinexGameListener listener;
    private ZenrinexStatus status;
    private int correctTapCount;
    private int wrongTapCount;
    private int tapCount;
    private int lastCorrectNumber;

    public Counter[][] getCells() {
        return cells;
    }

    public int getColumns() {
        return columns;
    }

    public BoardStyle getStyle() {
        return style;
    }

    public int getLastCorrectNumber() {
        return lastCorrectNumber;
    }

    public ZenrinexGameListener getListener() {
        return listener;
    }

    public int getRows() {
        return rows;
    }

    public ZenrinexStatus getStatus() {
        return status;
    }

    public int getCorrectTapCount() {
        return correctTapCount;
    }

    public int getWrongTapCount() {
        return wrongTapCount;
    }

    public int getTapCount() {
        return tapCount;
    }

    public void setCells(Counter[][] cells) {
        this.cells = cells;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLastCorrectNumber(int lastCorrectNumber) {
        this.lastCorrectNumber = lastCorrectNumber;
    }

    public void setListener(ZenrinexGameListener listener) {
        this.listener = listener;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setStatus(ZenrinexStatus status) {
        this.status = status;
    }

    public void setCorrectTapCount(int correctTapCount) {
        this.correctTapCount = correctTapCount;
    }

    public void setWrongTapCount(int wrongTapCount) {
        this.wrongTapCount = wrongTapCount;
    }

    public void setTapCount(int tapCount) {
        this.tapCount = tapCount;
    }

    public void start(){
        setStatus(ZenrinexStatus.Gaming);
        // The grid is built before the listener is called, so onStart already sees the new cells.
        setCells(ShuffledGrid.createShuffledGrid(rows, columns));
        if (listener!=null){
            listener.onStart();
        }
    }

    public void reset(){
        this.wrongTapCount = 0;
        this.tapCount = 0;
        this.correctTapCount = 0;
        this.lastCorrectNumber = 0;
        setStatus(ZenrinexStatus.CountDown);
        // Dropping the grid means getCells returns null until the next start.
        setCells(null);
    }
}
