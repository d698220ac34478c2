package urlfilter;

import app.search.window.SearchWindowParams;

/**
 * A url filter. filter() readies a search url before it is used outside a search window (a
 * pre-render prediction): it gets the same domain and parameter handling as a url opened in the
 * search window (SearchWindowParams.processUrl, not as a new page). Subclasses (UserAgentController's)
 * decide with accept() which urls they take; the shared instance takes every url.
 */
public class UrlFilter {

    private static final UrlFilter INSTANCE = new UrlFilter();

    public static UrlFilter getInstance() {
        return INSTANCE;
    }

    public boolean accept(String url) {
        return true;
    }

    /** from: the page the url comes from, or null. */
    public String filter(String from, String url) {
        return SearchWindowParams.processUrl(url, false, false, null);
    }
}
