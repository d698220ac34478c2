package netclient;

/**
 * What a network client sends for and reports the response to.
 */
public interface RequestTarget {
}
