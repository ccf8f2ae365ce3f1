/*
 * Holds a name, size, position and path; the constructor takes size before position.
 */
package app.model;

public class TextItem {
    public String name;
    public int position;
    public int size;
    public String path;
    public TextItem(String name, int size, int position, String path) {
        this.name = name;
        this.size = size;
        this.position = position;
        this.path = path;
    }
}
