/*
 * Pairs two strings, first and second, both assigned by the constructor.
 */
package app.growth.model;

public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
