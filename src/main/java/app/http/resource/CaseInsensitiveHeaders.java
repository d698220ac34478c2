package app.http.resource;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Represents a dictionary of case insensitive http requests or
 * http response headers.
 */
public class CaseInsensitiveHeaders implements HeaderLookup {

  /**
   * HTTP requests or HTTP response headers list.
   */
  private TreeMap<String, String> headers;

  /**
   * Initializes empty headers dictionary with case insensitive
   * key comparator.
   */
  public CaseInsensitiveHeaders() {
    // Case-insensitive ordering makes "Content-Type" and "content-type" the same key, so a later
    // put replaces the earlier value.
    headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  }

  /**
   * Retrieves header value by the given name.
   *
   * @param name The header name
   *
   * @return The header value
   */
  @Override
  public String getHeaderValue(final String name) {
    final String value = headers.get(name);
    // A missing header and a header stored with a null value both read as "", so use hasHeader to
    // tell them apart.
    return value == null ? "" : value;
  }

  /**
   * Detects is the header with the given name is exists.
   *
   * @param name The header name to detect
   *
   * @return The detection result
   */
  @Override
  public boolean hasHeader(final String name) {
    // Unlike getHeaderValue, this tells a missing header from an empty one; the name must be
    // non-null, or the comparator throws.
    return headers.containsKey(name);
  }

  /**
   * Retrieves unmodifiable header key names set.
   *
   * @return The key names iterator
   */
  public Iterator<String> headerNames() {
    // Names come back in case-insensitive sorted order, and the iterator cannot remove entries.
    return Collections.unmodifiableSet(headers.keySet()).iterator();
  }

  /**
   * Puts http header entity into header set.
   *
   * @param name The header name
   * @param value The header value
   */
  public void putHeader(final String name, final String value) {
    headers.put(name, value);
  }
}
