package quicksearch;

import com.alrivik.feature.searchpage.velvalio.QuickSearchIntent;

import java.util.List;

/**
 * One quick search reply as SearchIntentParser and SearchVelvaLioCallback fill it: status and message
 * (the server's, or a transport/HTTP/parse failure), and for status 0 the intent and its data strings.
 */
public class QuickSearchResult {
    private int status;
    private String message;
    private QuickSearchIntent intent;
    private List<String> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIntent(QuickSearchIntent intent) {
        this.intent = intent;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
