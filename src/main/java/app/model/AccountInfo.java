/*
 * Holds an account entry's author, title, subtitle and URL as plain strings with getters and
 * setters; every field starts null and no value is checked.
 */
package app.model;

public class AccountInfo {
    //作者
    private String author;
    private String title;
    private String subtitle;
    //URL
    private String url;
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }
    public String getAuthor() {
        return author;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
