package netcore;

/**
 * Per-request options handed to a request when it is built; none are set by default.
 */
public class RequestOptions {
}
