/*
 * Pairs an int count with a long time value.
 */
package app.growth.model;

public class Timed {

    public int count;
    public long time;

}
