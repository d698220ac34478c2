/*
 * Passed to PublishResponseCallback.onFailure when a publish request fails.
 */
package publish;

public class PublishError {
    public PublishError(final int errorCode, final String message) {

    }
}
