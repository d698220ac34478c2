package history;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the search in progress and the one before it: the query, where the search came from,
 * an id for the search and extra values that go along with the next request as the "extra" url
 * parameter. record() closes the current search, so its query becomes the previous one.
 */
public class QueryHistory {
    private static final QueryHistory INSTANCE = new QueryHistory();

    private volatile String query;
    private volatile String preQuery;
    private volatile String searchSource;
    private volatile String uid;
    private volatile WebWindowParams params;
    private final Map<String, String> extras = new ConcurrentHashMap<>();

    public static QueryHistory getInstance() {
        return INSTANCE;
    }

    /** A new query starts a new search, which gets a fresh id. */
    public void setQuery(String query) {
        this.query = query;
        this.uid = String.valueOf(System.currentTimeMillis());
    }

    public String getQuery() {
        return query;
    }

    /** Keeps the window params of the search; their group id tells where the search came from. */
    public void setParams(WebWindowParams params) {
        this.params = params;
        if (params != null && params.groupId != null && !params.groupId.isEmpty()) {
            this.searchSource = params.groupId;
        }
    }

    public WebWindowParams getParams() {
        return params;
    }

    public void setSearchSource(String source) {
        this.searchSource = source;
    }

    public String getSearchFrom() {
        return searchSource;
    }

    public String getFrom() {
        return getSearchFrom();
    }

    public String getUid() {
        return uid;
    }

    public String getPreQuery() {
        return preQuery;
    }

    public String getFromQuery() {
        return getPreQuery();
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }

    /**
     * Adds the stored extras and the given ones (the given ones win) to the url as one JSON
     * "extra" parameter, replacing any "extra" already there.
     */
    public String appendExtra(String url, JSONObject extra) throws JSONException {
        if (url == null) {
            return null;
        }
        JSONObject all = new JSONObject();
        for (Map.Entry<String, String> e : extras.entrySet()) {
            all.put(e.getKey(), e.getValue());
        }
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, extra.get(key));
            }
        }
        if (all.length() == 0) {
            return url;
        }
        return URLUtil.addParam(URLUtil.removeParam(url, "extra"), "extra", all.toString(), true);
    }

    /** Ends the current search: its query becomes the previous query and the extras are dropped. */
    public void record() {
        if (query != null && !query.isEmpty()) {
            preQuery = query;
        }
        query = null;
        extras.clear();
    }
}
