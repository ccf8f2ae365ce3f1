/*
 * Mutable holder for one string key and its string value.
 */
package app.growth.model;

public class KeyValuePair {

    public String key;
    public String value;

}
