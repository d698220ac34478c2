package http;

/** What a template asks to fetch: the URL. */
public class HttpRequestData {
    public String url;
}
