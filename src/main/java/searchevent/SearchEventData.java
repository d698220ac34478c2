package searchevent;

/**
 * One search request as it travels through messages (search page, deep think, AI tools): the
 * query, whether it came from a web page or from voice, its source tag and any extra payload.
 */
public class SearchEventData {
    private boolean fromWeb;
    private final String query;
    private final boolean flag;
    private final boolean fromVoice;
    private String source;
    private final String tag;
    private final Object extra;

    public SearchEventData(boolean fromWeb, String query, boolean flag, boolean fromVoice,
                           String source, String tag, Object extra) {
        this.fromWeb = fromWeb;
        this.query = query;
        this.flag = flag;
        this.fromVoice = fromVoice;
        this.source = source;
        this.tag = tag;
        this.extra = extra;
    }

    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "SearchEventData{query=" + query + ", fromWeb=" + fromWeb + ", fromVoice=" + fromVoice
                + ", flag=" + flag + ", source=" + source + ", tag=" + tag + ", extra=" + extra + "}";
    }
}
