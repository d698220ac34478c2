package net.client;

/**
 * An HTTP request handed to an HttpClient2.
 */
public interface Request2 {
}
