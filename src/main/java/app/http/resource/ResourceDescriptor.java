package app.http.resource;

/** Resource type descriptor wrapper. */
public interface ResourceDescriptor extends HeaderLookup {
  /**
   * Implementations may have a default value rather than null; the default one returns "*" until
   * set.
   */
  String getDescriptor();
}
