/*
 * Interface for a handler that callers query for three separate flags: availability, readiness and
 * expiry.
 */
package veldavia;

public interface SignalHandler {

    boolean isAvailable();

    boolean isReady();

    boolean isExpired();

}
