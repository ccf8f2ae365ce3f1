/*
 * Holds one string value in a public field, null until set.
 */
package app.model;

public class Tag {
    public String value;
}
