package stat;

/**
 * Rewrites a request url before it is sent (the statistics module adds its parameters);
 * JsonRequest.buildUrl passes every url through it when the host supplies one.
 */
public interface UrlRewriter {
    String rewrite(String url);
}
