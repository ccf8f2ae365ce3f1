/*
 * Holds a name, a count and a long time value, with no behaviour.
 */
package app.growth.model;

public class NamedTimestamp {

    public String name;
    public int count;
    public long time;

}
