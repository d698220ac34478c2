package netcore;

/**
 * The listener a request tells when it starts and when it fails.
 */
public interface AssetCache<R> {
}
