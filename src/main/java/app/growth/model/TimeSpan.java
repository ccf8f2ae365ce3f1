/*
 * Pairs an int count with a long millis value as public fields.
 */
package app.growth.model;

public class TimeSpan {

    public int count;
    public long millis;

}
