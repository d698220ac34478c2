package net.client;

/**
 * Header list of an HTTP request or response, as name/value entries.
 */
public interface Headers2 {

    interface Header {
        String name();

        String value();
    }
}
