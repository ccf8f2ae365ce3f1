/*
 * Pairs an int id with a text label, both set in the constructor.
 */
package app.growth.model;

public class IndexedLabel {

    public int id;
    public String label;

    public IndexedLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }

}
