/*
 * Wraps a single long time value in a mutable object.
 */
package app.growth.model;

public class Timestamp {

    public long time;

}
