package app.hostapi;

/**
 * The host's photo request module; callers cast it to the handler that submits the request.
 */
public interface PhotoRequestApi {
}
