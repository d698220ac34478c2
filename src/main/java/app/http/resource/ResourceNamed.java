package app.http.resource;

/**
 * Wrapper for file-like resource namespace.
 */
public interface ResourceNamed extends HeaderLookup {
  /**
   * The file-like name this resource is known by.
   */
  String getResourceName();
}
