/*
 * Holds a year, a name and a count as three public fields.
 */
package app.growth.model;

public class NamedCount {

    public int year;
    public String name;
    public int count;

}
