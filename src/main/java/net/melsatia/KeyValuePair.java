/*
 * Read-only view of one string key and its string value.
 */
package net.melsatia;

public interface KeyValuePair {
    String getKey();
    String getValue();
}
