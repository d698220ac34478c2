package app.hostapi;

/**
 * The host's user-operation helper; callers cast it to the interceptor of the login flow.
 */
public interface UserOpHelper {
}
