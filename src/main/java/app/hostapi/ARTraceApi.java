package app.hostapi;

/**
 * The host's AR trace module; callers reach the implementation through a cast, so no members are declared here.
 */
public interface ARTraceApi {
}
