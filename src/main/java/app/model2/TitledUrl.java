/*
 * Mutable pair of a URL and a title, both null until set.
 */
package app.model2;

public class TitledUrl {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
