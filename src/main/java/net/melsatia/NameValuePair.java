/*
 * Read-only view of one string name and its string value.
 */
package net.melsatia;

public interface NameValuePair {
    String getName();
    String getValue();
}
