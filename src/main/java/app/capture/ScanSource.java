/*
 * Pairs an image path, fixed at construction, with a list of page paths that stays null until
 * setPages.
 */
package app.capture;

import java.util.List;

public class ScanSource {

    protected final String path;
    protected List<String> pages;

    public ScanSource(String path) {
        this.path = path;
    }

    public List<String> getPages() {
        return pages;
    }

    public String getPath() {
        return path;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }
}
