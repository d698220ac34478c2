package app.hostapi;

/**
 * The host's JS API registry; callers cast it to the registrar that registers its handlers.
 */
public interface JSApiRegisterApi {
}
