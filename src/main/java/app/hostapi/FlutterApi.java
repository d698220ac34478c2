package app.hostapi;

/**
 * The host's Flutter module; callers cast it to the implementation that owns the engine set-up.
 */
public interface FlutterApi {
}
