package app.hostapi;

/**
 * The host's office document module; callers cast it to the provider.
 */
public interface OfficeApi {
}
