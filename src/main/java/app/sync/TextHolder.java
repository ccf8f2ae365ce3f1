/*
 * Carries one string in a public field set by the constructor.
 */
package app.sync;

public class TextHolder {
    public TextHolder(String text) {
        this.text = text;
    }

    public String text;

}
