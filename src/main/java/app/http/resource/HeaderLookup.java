package app.http.resource;

/** Provides generic header value lookup ability. */
public interface HeaderLookup {
  /**
   * Lookup is by header name; implementations decide how missing names and letter case are
   * handled.
   */
  String getHeaderValue(String headName);

  boolean hasHeader(String headName);
}
