/*
 * Holds a reminder's level, type, title, url string and description as plain fields.
 */
package app.growth.model;

public class ReminderInfo {

    public int level;
    public int type;
    public String title;
    public String url;
    public String description;

}
