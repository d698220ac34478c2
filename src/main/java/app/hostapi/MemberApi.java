package app.hostapi;

/**
 * The host's membership module; callers cast it to the implementation.
 */
public interface MemberApi {
}
