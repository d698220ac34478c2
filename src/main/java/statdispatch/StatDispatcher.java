package statdispatch;

/**
 * Page-show referrer of the search web window: record() is called for each page shown, and the
 * referrer of that page is the url recorded before it (empty for the first page).
 */
public class StatDispatcher {

    private static final StatDispatcher INSTANCE = new StatDispatcher();

    private String lastUrl = "";
    private String referrer = "";

    public static StatDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String url) {
        referrer = lastUrl;
        lastUrl = url == null ? "" : url;
    }

    public synchronized String getReferrer() {
        return referrer;
    }
}
