/*
 * Wraps one public string field, set through the constructor.
 */
package app.growth.model;

public class StringValue {
    public String text;

    public StringValue(String text) {
        this.text = text;
    }
}
